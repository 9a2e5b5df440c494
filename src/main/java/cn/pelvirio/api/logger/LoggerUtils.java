/*
 * Builds a log4j logger for a class name and replaces its appenders with a size-rolling file
 * appender that writes trace.log in the configured directory. When the console switch is on, it
 * also adds a console appender, and both appenders share one pattern layout.
 */
package cn.pelvirio.api.logger;

import java.io.File;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

public class LoggerUtils {
	public static Logger getLogger(String className) {
		Logger logger = Logger.getLogger(className);
		// Clearing first means calling getLogger twice for the same name leaves one set of
		// appenders, not duplicates.
		logger.removeAllAppenders();
		logger.setLevel(LoggerConfig.log4j_log_level);
		// With additivity on, events also reach the appenders of parent loggers, such as the root
		// logger.
		logger.setAdditivity(true); // appender累加
		RollingFileAppender appender = new RollingFileAppender();// 按文件大小滚动的日志文件

		// 定义Appender的格式
		PatternLayout layout = new PatternLayout();
		String conversionPattern = LoggerConfig.log4j_ConversionPattern;
		layout.setConversionPattern(conversionPattern);
		// 为Appender设置消息格式
		appender.setLayout(layout);
		// 设定文件名称
		appender.setFile(LoggerConfig.log4j_log_path + File.separator + "trace.log");
		// 设定输出编码格式
		appender.setEncoding(LoggerConfig.log4j_Encoding);
		// 设置为追加到文件结尾
		appender.setAppend(true);
		// 激活Appander的配置
		appender.activateOptions();
		appender.setMaxBackupIndex(LoggerConfig.log4j_MaxBackupIndex);
		// With the defaults the file rolls at 10MB and keeps up to five backups, named trace.log.1
		// to trace.log.5.
		appender.setMaxFileSize(LoggerConfig.log4j_MaxFileSize);// 设置文件大小
		logger.addAppender(appender);

		// 面向控制台打印
		if (LoggerConfig.log4j_console_log) {
			ConsoleAppender cAppender = new ConsoleAppender();

			// 设置格式
			cAppender.setLayout(layout);
			cAppender.setTarget("System.out");

			// 显示,执行激活
			cAppender.activateOptions();

			// 将控制台Appender加入当前logger
			logger.addAppender(cAppender);
		}
		return logger;
	}
}
