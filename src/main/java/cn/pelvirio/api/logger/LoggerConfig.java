/*
 * Static settings that LoggerUtils reads when it builds each logger: file encoding, roll-over
 * size, backup count, line pattern, log directory, level and the console switch.
 */
package cn.pelvirio.api.logger;

import cn.pelvirio.adcore.common.Constant;

import org.apache.log4j.Level;

public class LoggerConfig {

	public static String log4j_Encoding = "UTF-8";

	public static String log4j_MaxFileSize = "10MB";

	public static int log4j_MaxBackupIndex = 5;

	public static String log4j_ConversionPattern = "%d{yyyy-MM-dd HH:mm:ss} %p %C.%M[%L] %m%n";

	public static String log4j_log_path = Constant.LOG_DIR;

	public static Level log4j_log_level = Level.ALL;

	/**
	 * 是否输出控制台日志
	 */
	public static boolean log4j_console_log = true;
}
