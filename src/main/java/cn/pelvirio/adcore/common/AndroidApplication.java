/*
 * Application subclass that holds a process-wide singleton, a list of live ActivitySupport screens
 * and one-time startup setup. onCreate stores the instance that getInstance returns, so
 * getInstance is null until the framework creates the application. Screens register and unregister
 * themselves; exit finishes each one, and sendMessage forwards a code and an object to every
 * screen that is not finishing. initApplication starts a repeating alarm broadcast, creates the
 * app's directories on external storage, and fills Constant's paths and XMPP settings from
 * config.xml on the classpath.
 */
package cn.pelvirio.adcore.common;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.SystemClock;

import cn.pelvirio.adcore.view.ActivitySupport;
import cn.pelvirio.api.file.FileManager;
import cn.pelvirio.api.logger.LoggerConfig;
import cn.pelvirio.api.receiver.Alarmreceiver;

import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class AndroidApplication extends Application{

	/**
	 * Registration order is kept, and duplicates are not filtered: an activity added twice is
	 * stored twice and receives each message twice.
	 */
	private List<ActivitySupport> list = new ArrayList<ActivitySupport>();
	public static String mLoginToken = "";
	
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
	
	private static AndroidApplication instance;
	
	public static AndroidApplication getInstance(){
		return instance;
	}
	
	public void addActivity(ActivitySupport activity){
		list.add(activity);
	}
	
	public void removeActivity(ActivitySupport activity){
		list.remove(activity);
	}
	
	public void exit(){
		// Activities are finished but not removed here; the list shrinks only through
		// removeActivity.
		for(ActivitySupport activity : list) {
			activity.finish();
		}
	}
	
	public void sendMessage(int requestCode,Object obj){
		for(ActivitySupport activity : list) {
			if( activity != null ){
				if( !activity.isFinishing() )
					activity.callback(requestCode,obj);
			}
		}
	}
	
	public void initApplication(ActivitySupport activity){
		Intent intent = new Intent(activity, Alarmreceiver.class);
		intent.setAction("cn.pelvirio.receiver.alarm");
		// Request code 0 and flags 0 yield the same PendingIntent on every call, so setRepeating
		// replaces any earlier alarm instead of adding a second one.
		PendingIntent sender = PendingIntent.getBroadcast(activity, 0, intent, 0);
		long firstime=SystemClock.elapsedRealtime();//获取开机到现在的毫秒数

		AlarmManager am=(AlarmManager)getSystemService(ALARM_SERVICE);//获得AlarmManager对象

		int alarmType = AlarmManager.ELAPSED_REALTIME_WAKEUP;//闹钟的类型，这个表示：闹钟在睡眠状态下会唤醒系统并执行提示功能，该状态下闹钟使用相对时间，相对于系统启动开始；状态值为2

		long interval = 10000;//该闹钟每隔10秒执行一次

		am.setRepeating(alarmType, firstime, interval, sender);//设置重复闹钟
		
		try
		{
			PackageInfo pkg = activity.getPackageManager().getPackageInfo(activity.getApplication().getPackageName(), 0);
			String pkgName = pkg.packageName;
			// The directories are APP_HOME, APP_HOME/logs and APP_HOME/update, each created only
			// when absent; the logger path is set to logs before that directory is made.
			Constant.SDCARD_DIR = FileManager.getExtSDCard();
			Constant.APP_HOME = Constant.SDCARD_DIR+File.separator+pkgName;
			File f = new File(Constant.APP_HOME);
			if (!f.exists())
			{
				f.mkdirs();
			}
			////////////////////////////////////////////////////////////////////
			Constant.LOG_DIR = Constant.APP_HOME+File.separator+"logs";
			LoggerConfig.log4j_log_path = Constant.LOG_DIR;
			f = new File(Constant.LOG_DIR);
			if (!f.exists())
			{
				f.mkdirs();
			}
			
			////////////////////////////////////////////////////////////////////
			Constant.UPDATE_DIR = Constant.APP_HOME+File.separator+"update";
			f = new File(Constant.UPDATE_DIR);
			if (!f.exists())
			{
				f.mkdirs();
			}
			////////////////////////////////////////////////////////////////////
			InputStream is = null;
			try {
				is = AndroidApplication.class.getResource("/"+Constant.CONFIG_FILE).openStream();
				SAXReader reader = new SAXReader();
				// 不解析外部实体
				reader.setEntityResolver(new EntityResolver() {
					@Override
					public InputSource resolveEntity(String publicId, String systemId) {
						return new InputSource(new StringReader(""));
					}
				});
				Document document = reader.read(is);
				Element root = document.getRootElement();
				// Fields are set in order, so a missing node (null from selectSingleNode) or a
				// non-numeric port throws and leaves every later field unset; for example, a bad
				// server_port leaves XMPP_SERVER_NAME null.
				Constant.XMPP_SERVER_HOST = root.selectSingleNode("/root/xmpp/server_host").getText().trim();
				Constant.XMPP_SERVER_PORT = Integer.parseInt(root.selectSingleNode("/root/xmpp/server_port").getText().trim());
				Constant.XMPP_SERVER_NAME = root.selectSingleNode("/root/xmpp/server_name").getText().trim();
				////////////////////////////////////////////////////////////////////
				
			} catch (Exception ee) {
				ee.printStackTrace();
			}finally{
				// An IOException from close goes to the outer catch, where it is only printed.
				if (is != null)
					is.close();
				is = null;
			}
		}catch( Exception e ){
			e.printStackTrace();
		}
	}
}
