/*
 * Static entry point that keeps push settings in static fields and SharedPreferences, forwards
 * silence-time, message and log storage to a single DBManager, and starts or stops the push
 * service by intent action. init must run first: it stores the Context and opens the database, and
 * setDebugMode and setTags dereference that stored Context. Before init the storage methods do
 * nothing or return an empty list or null. The device tag and server path live in the "pushConfig"
 * preferences and the user id in "loginname", and both are read back when the service is started.
 */
package cn.pelvirio.fsdp.fpush.common.db;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import cn.pelvirio.adcore.common.Constant;
import cn.pelvirio.api.logger.LoggerConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Level;

@SuppressLint("InlinedApi")
public class JPushInterface {

	/**
	 * Stays ALL until setDebugMode is called.
	 */
	private static Level mDebugMode = Level.ALL;
	private static Context mContext = null;
	private static DBManager db = null;
	private static String mDeviceTAG = "";
	/**
	 * Defaults to 3; it is only stored and returned here.
	 */
	private static int showNumber = 3;
	private static int icon;

	private static String tags = "";

	private static String serverPath = "";

	public static int getIcon() {
		return icon;
	}

	public static void setIcon(int icon) {
		JPushInterface.icon = icon;
	}

	public static int getShowNumber() {
		return showNumber;
	}

	public static void setShowNumber(int showNumber) {
		JPushInterface.showNumber = showNumber;
	}

	/**
	 * Calling this again replaces the stored Context and opens a new DBManager.
	 */
	public static void init(Context context) {
		mContext = context;
		db = new DBManager(mContext);
	}

	public static void setDebugMode(Level mode) {
		mDebugMode = mode;
		try {
			PackageInfo pkg = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0);
			String pkgName = pkg.packageName;
			// Example: for package a.b, the home is <external storage>/a.b and logs go to
			// <external storage>/a.b/logs; the log path is set before the level.
			Constant.APP_HOME = Environment.getExternalStorageDirectory()
					+ File.separator + pkgName;
			File f = new File(Constant.APP_HOME);
			if (!f.exists()) {
				f.mkdirs();
			}
			Constant.LOG_DIR = Constant.APP_HOME + File.separator + "logs";
			LoggerConfig.log4j_log_path = Constant.LOG_DIR;
			f = new File(Constant.LOG_DIR);
			if (!f.exists()) {
				f.mkdirs();
			}
			LoggerConfig.log4j_log_level = mDebugMode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	public static Level getDebugMode() {
		return mDebugMode;
	}

	@SuppressLint("InlinedApi")
	public static void setTAG(Context context, String tag) {
		mDeviceTAG = tag;
		SharedPreferences sp = context.getSharedPreferences("pushConfig",
				Context.MODE_MULTI_PROCESS);
		// commit writes synchronously, so getTAG in the same process sees the new value right
		// away.
		sp.edit().putString("device_tag", mDeviceTAG).commit();
	}

	public static String getTAG(Context context) {
		SharedPreferences sp = context.getSharedPreferences("pushConfig",
				Context.MODE_MULTI_PROCESS);
		// An unset tag reads as "test" here, while onResume and setTags fall back to "acme".
		mDeviceTAG = sp.getString("device_tag", "test");
		Log.i("tag", "getTag: " + mDeviceTAG);
		return mDeviceTAG;
	}

	/**
	 * Stops the service by action only; no extras are needed.
	 */
	public static void onPause(Context context) {
		Intent stopservice = new Intent();
		stopservice.setAction("cn.pelvirio.push.android.service.PushService");
		context.stopService(stopservice);
		Log.e("TAG", "stopservice");
	}

	public static void onResume(Context context) {
		Log.i("tag", "public static void onResume(Context context){");
		Intent resumeservice = new Intent();
		SharedPreferences sps = context.getSharedPreferences("loginname",
				Context.MODE_MULTI_PROCESS);
		// The service receives the saved user id and device tag, each defaulting to "acme" when
		// unset.
		resumeservice.putExtra("userid", sps.getString("username", "acme"));
		SharedPreferences sps2 = context.getSharedPreferences("pushConfig",
				Context.MODE_MULTI_PROCESS);
		resumeservice.putExtra("tags", sps2.getString("device_tag", "acme"));
		resumeservice.setAction("cn.pelvirio.push.android.service.PushService");
		context.startService(resumeservice);
	}

	public static void setSilenceTime(ArrayList<SilenceTimeInfo> list) {
		if (null == db) {
			return;
		}
		db.add(list);
	}

	/**
	 * Returns an empty list rather than null before init.
	 */
	public static List<SilenceTimeInfo> getSlientTime() {
		if (null == db) {
			return new ArrayList<SilenceTimeInfo>();
		}
		return db.query();
	}

	public static void updateSilenceTime(SilenceTimeInfo info) {
		if (null == db) {
			return;
		}

		db.updateSilenceTime(info);
	}

	public static void deleteSilenceTimeById(SilenceTimeInfo info) {
		if (null == db) {
			return;
		}

		db.deleteSilenceTime(info);
	}

	public static void addMsg(MsgItemInfo item) {
		if (null == db) {
			return;
		}
		db.addMsg(item);
	}

	public static void addLog(LogInfo info) {
		if (null == db) {
			return;
		}
		db.addLogInfo(info);
	}
	
	/**
	 * Unlike getSlientTime, returns null before init, so callers must check.
	 */
	public static List<LogInfo> getAllLog() {
		if (null == db) {
			return null;
		}
		return db.queryLog();
		
	}

	public static List<MsgItemInfo> getAllMsg() {
		if (null == db) {
			return null;
		}
		return db.queryMsg();
	}

	/**
	 * Gives the last count messages in table order; see DBManager.queryLastMsg for the slicing.
	 */
	public static List<MsgItemInfo> getLastMsgOfCount(int count) {
		if (null == db) {
			return null;
		}
		return db.queryLastMsg(count);
	}

	public static String getTags() {
		return tags;
	}

	/**
	 * Saves the user id on the calling thread, then a background thread saves it again and
	 * restarts the push service with the user id and device tag as extras.
	 */
	public static void setTags(String tags) {
		JPushInterface.tags = tags;
		Intent initintent = new Intent();
		initintent.setAction("cn.pelvirio.push.android.service.PushService");

		initintent.putExtra("userid", tags);

		SharedPreferences sp = mContext.getSharedPreferences("loginname",
				Context.MODE_PRIVATE);
		// commit reports whether the write succeeded; the result is only logged.
		Boolean fal = sp.edit().putString("username", tags).commit();
		if (!fal) {
			Log.i("TAG", "fal false");
		} else {
			Log.i("TAG", "fal true");
		}
		SharedPreferences sps2 = mContext.getSharedPreferences("pushConfig",
				Context.MODE_PRIVATE);
		initintent.putExtra("tags", sps2.getString("device_tag", "acme"));
		new Thread(new Runnable() {
			@Override
			public void run() {

				Intent initintent = new Intent();
				initintent.setAction("cn.pelvirio.push.android.service.PushService");

				// Reads the static field when the thread runs, so a newer setTags value made
				// before then is the one sent.
				initintent.putExtra("userid", JPushInterface.tags);

				SharedPreferences sp = mContext.getSharedPreferences(
						"loginname", Context.MODE_PRIVATE);
				Boolean fal = sp.edit().putString("username", JPushInterface.tags).commit();
				if (!fal) {
					Log.i("TAG", "fal false");
				} else {
					Log.i("TAG", "fal true");
				}
				SharedPreferences sps2 = mContext.getSharedPreferences(
						"pushConfig", Context.MODE_PRIVATE);
				initintent
						.putExtra("tags", sps2.getString("device_tag", "acme"));
				// If that service class is found running, it is stopped first, so startService
				// starts it anew instead of sending another start to the running instance.
				if (isServiceWork(mContext,
						"cn.pelvirio.fsdp.fpush.push.service.PushService")) {
					mContext.stopService(initintent);
					Log.i("Auto-generated", "isServiceWork true");
				} else {
					Log.i("Auto-generated", "isServiceWork false");
				}
				mContext.startService(initintent);
			}
		}).start();
	}

	public static String getServerPath(Context context) {
		SharedPreferences sp = context.getSharedPreferences("pushConfig",
				Context.MODE_MULTI_PROCESS);
		// Defaults to "test" when no server path was saved.
		serverPath = sp.getString("serverpath", "test");
		return serverPath;
	}

	public static void setServerPath(Context context, String serverPath) {
		JPushInterface.serverPath = serverPath;
		SharedPreferences sp = context.getSharedPreferences("pushConfig",
				Context.MODE_MULTI_PROCESS);
		sp.edit().putString("serverpath", JPushInterface.serverPath).commit();
	}

	private static boolean isServiceWork(Context mContext, String serviceName) {
		boolean isWork = false;
		ActivityManager myAM = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Inspects at most 40 running services and matches the exact class name; an empty list
		// returns false.
		List<ActivityManager.RunningServiceInfo> myList = myAM.getRunningServices(40);
		if (myList.size() <= 0) {
			return false;
		}
		for (int i = 0; i < myList.size(); i++) {
			String mName = myList.get(i).service.getClassName();
			if (mName.equals(serviceName)) {
				isWork = true;
				break;
			}
		}
		return isWork;
	}

}
