/*
 * Process-wide static settings: paths start empty and XMPP values unset until
 * AndroidApplication.initApplication fills them from config.xml.
 */
package cn.pelvirio.adcore.common;

import cn.pelvirio.fsdp.service.login.domain.LoginDomain;

public class Constant {
	
	public static LoginDomain LOGIN_USER;
	
	public static String SDCARD_DIR = "";
	public static String APP_HOME = "";
	
	public static String LOG_DIR = "";
	public static String UPDATE_DIR = "";
	
	public static final String CONFIG_FILE = "config.xml";
	public static int XMPP_SERVER_PORT;
	public static String XMPP_SERVER_HOST;
	public static String XMPP_SERVER_NAME;
	
}
