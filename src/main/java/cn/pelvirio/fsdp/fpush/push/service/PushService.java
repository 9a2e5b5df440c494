/*
 * Keeps a push connection open for the app and passes each pushed message on to the app's own
 * receivers. onCreate logs the start, prepares the JPushInterface store, reads the stored user
 * name, builds a main-thread handler and then opens a CometClient on a worker thread. Each message
 * reaches MyCometCallback, which logs and stores it, reports receipt to the server and queues it
 * on the handler. The handler checks the enabled silence windows and broadcasts the message with
 * an "isnotice" flag. The handler is created before the connection thread starts, and both it and
 * the client are static, so they are shared by every instance of the service.
 */
package cn.pelvirio.fsdp.fpush.push.service;

import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.format.Time;
import android.util.Log;
import android.widget.Toast;

import cn.pelvirio.adcore.async.IAsyncObject;
import cn.pelvirio.api.http.HttpClientUtil;
import cn.pelvirio.common.domain.ResultDomain;
import cn.pelvirio.fsdp.fpush.common.db.JPushInterface;
import cn.pelvirio.fsdp.fpush.common.db.LogInfo;
import cn.pelvirio.fsdp.fpush.common.db.MsgItemInfo;
import cn.pelvirio.fsdp.fpush.common.db.SilenceTimeInfo;
import cn.pelvirio.fsdp.fpush.push.client.CometClient;
import cn.pelvirio.fsdp.fpush.push.client.CometConfig;
import cn.pelvirio.fsdp.fpush.push.client.ICometCallback;
import cn.pelvirio.fsdp.fpush.push.domain.MessageDomain;

import java.util.Date;
import java.util.UUID;

public class PushService extends Service implements IAsyncObject{
	private static final String TAG = "PushService";
	private static String HttpIP;
	private static String Port;
	protected static final int LOGIN_REQUEST_CODE = 1000;

	
	private int avoidtime = 0;
	private int avoidtimemin = 0;
	private int avoidendtime = 0;
	private int avoidendtimemin = 0;
	
	public static void setHttpPort(String http, String port)
	{
		HttpIP = http;
		Port = port;
	}

	@Override
	public void onCreate() {
		
			super.onCreate();
			Log.e("Auto-generated", "PushService:oncreate");

			AlarmManager am;
			Context c = getApplicationContext();

			Intent i = new Intent(c, AlarmReceiver.class);
			i.setAction("cn.pelvirio.push.android.service.AlarmReceiver");
			PendingIntent sender = PendingIntent.getBroadcast(c, 0, i, 0);

			long firstime = SystemClock.elapsedRealtime();
			am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
			
			initPushService();

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}


	@Override
	public void onStart(Intent intent, int startid) {
		super.onStart(intent, startid);

	}

	/**
	 * Local counter for stored message ids, starting at 1 and raised once per arrived message
	 * while this instance lives.
	 */
	private int MsgId = 1;

	/**
	 * True when the current time falls inside an enabled silence window; recomputed by the handler
	 * for every message before it is broadcast.
	 */
	private boolean isNotice = false;

	private int request = 1;

	private int NotificationID = 1;

	/**
	 * Must run before any message can arrive: the handler is assigned first, then the thread that
	 * connects is started.
	 */
	private void initPushService() {

		Date now = new Date();

		// Date counts years from 1900 and months from zero, hence the adjustments; the fields are
		// not zero-padded.
		String strNow = (now.getYear() + 1900) + "年" + (1 + now.getMonth())
				+ "月" + now.getDate() + "日" + now.getHours() + "时"
				+ now.getMinutes() + "分" + now.getSeconds() + "秒";
		LogInfo info = new LogInfo("onStart", "info", "PushService", strNow);
		JPushInterface.addLog(info);
		JPushInterface.getAllLog();
		JPushInterface.init(getApplicationContext());
		JPushInterface.setServerPath(getApplicationContext(), JPushInterface
				.getServerPath(getApplicationContext()));
		
		JPushInterface.setIcon(2130837567);
		// Reading with a default of "" replaces the field's "demouser" value whenever no user name
		// has been saved.
		SharedPreferences sp = getSharedPreferences("loginname", Context.MODE_PRIVATE);
		strUserId = sp.getString("username", "");
		Log.e("TAG", "onStart-------userid=" + strUserId);

		// Bound to the main looper, so messages posted from the push callback are handled on the
		// main thread.
		pushHandler = new Handler(getMainLooper()) {
			@Override
			public void handleMessage(Message msg) { // handle message

				super.handleMessage(msg);
				
				// Each message is judged afresh: only enabled rules are checked, and the loop stops
				// at the first one that covers now.
				isNotice = false;
				int c = JPushInterface.getSlientTime().size();
				if (c != 0) 
				{
					
					 for (SilenceTimeInfo sti : JPushInterface.getSlientTime()) 
					 {
				
						 if (sti.getbEnable().intValue() == 1) 
						 {
					
							 // Times are read as "HH:mm"; a value with no colon leaves the fields
							 // as the previous rule or message set them.
							 String[] starttimes = sti.getStrStartTime().split(":");
							 String[] endtimes = sti.getStrEndTime().split(":");
					
						if (starttimes.length >=  2 ) {
							avoidtime = Integer.parseInt(starttimes[0]);
							avoidtimemin = Integer.parseInt(starttimes[1]);
						}
						if (endtimes.length >= 2) {
							avoidendtime = Integer.parseInt(endtimes[0]);
							avoidendtimemin = Integer.parseInt(endtimes[1]);
						}

						// For example, an enabled rule "22:00" to "08:00" at 23:30 gives true and
						// stops the loop, so later rules are not checked.
						isNotice = isCurrentInTimeScope(avoidtime,
								avoidtimemin, avoidendtime, avoidendtimemin);
						if (isNotice == true)
							{  
							 break;
							}
						}
					 }
				}else
				{
						isNotice = false;
				}
					// what 0 means the screen was locked when the message arrived, what 1 means it
					// was not; each goes to its own broadcast action.
					if (msg.what == 0) {
						// already lock screen
						Intent sendbroadcastintent = new Intent();
						sendbroadcastintent.putExtra("isnotice", isNotice);
						sendbroadcastintent.putExtra("msg", msg.getData()
								.getSerializable("msg"));
						sendbroadcastintent
								.setAction("cn.jpush.android.service.LockScreenPushReceiver");
						// Limiting the broadcast to this package keeps other apps from receiving
						// the message and flag.
						sendbroadcastintent.setPackage(getPackageName());
						sendBroadcast(sendbroadcastintent);

					} else if (msg.what == 1) { // not lock screen
						Log.e("TAG", "msg.what == 1");
						Notification mNotification = new Notification(
								JPushInterface.getIcon(), "新消息推送",
								System.currentTimeMillis());
						// set intent's flag FLAG_AUTO_CANCEL
						mNotification.flags = Notification.FLAG_AUTO_CANCEL;

						// sound, vibration and lights
						mNotification.defaults = Notification.DEFAULT_ALL;

						mNotification.contentIntent = null;
						mNotification.contentView = null;
						Intent notiintent = new Intent(
								getApplicationContext(), PushReceiver.class);
						notiintent
								.setAction("cn.push.android.service.ClearPushReceiver");
						Intent nomaldeleteintent = new Intent(
								getApplicationContext(), PushReceiver.class);
						nomaldeleteintent
								.setAction("cn.push.android.service.deletePushReceiver");

						notiintent
								.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TOP);

						Intent sendbroadcastintent = new Intent();
						sendbroadcastintent.putExtra("isnotice", isNotice);
						sendbroadcastintent.putExtra("msg", msg.getData()
								.getSerializable("msg"));
						sendbroadcastintent
								.setAction("cn.jpush.android.service.PushReceiver");
						sendbroadcastintent.setPackage(getPackageName());
						sendBroadcast(sendbroadcastintent);
						Log.e("TAG", "after sendBroadcast..........");
		
					}
			}

			;
		};

		// Network setup runs off the main thread because connect and close talk to the server.
		Thread thread = new Thread( // new runnable
				new Runnable() {
					public void run() {
						// mClient is static and can outlive a destroyed instance, so an older
						// connection is closed before a new one replaces it.
						if (mClient != null)
						{
							mClient.closeComet();
						}
						

						mClient = new CometClient();

						CometConfig conf = new CometConfig();
						String serverpath = JPushInterface
								.getServerPath(PushService.this
										.getApplicationContext());
						// The comet endpoint is the stored server path with
						// "/push_service/PushServer" appended.
						conf.setCometserver(serverpath
								+ "/push_service/PushServer");
						conf.setCometCallback(new MyCometCallback());
						TelephonyManager mTelephonyMgr;

						// get the imsi & imei
						mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

						String imsi = mTelephonyMgr.getSubscriberId();
						String imei = mTelephonyMgr.getDeviceId();
						String packagename = getApplication()
								.getPackageName();
						ApplicationInfo appInfo = null;
						try {
							appInfo = getApplication().getPackageManager()
									.getApplicationInfo(getPackageName(),
											PackageManager.GET_META_DATA);
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
						// get the Appkey & appid
						String Appkey = appInfo.metaData.getString("JPUSH_APPKEY");
						String appid = appInfo.metaData
						.getString("JPUSH_APPID");

						conf.setAppkey(Appkey);
						conf.setAppid(appid);
						conf.setImei(imei);
						conf.setImsi(imsi);
						conf.setPackagename(packagename);
						conf.setPlatform("android");
						// A fresh random terminal id is generated on every connect, so it changes
						// each time the service is created.
						conf.setTerminalid(UUID.randomUUID().toString());
						conf.setUserid(strUserId);
						
						Context tmpContext = getApplicationContext();
						Log.e("tag", "tag=" + JPushInterface.getTAG(tmpContext) + ",");
						// Tags are sent only when a non-empty tag string is stored.
						if(!"".equals(JPushInterface.getTAG(tmpContext))){
							conf.setTags(JPushInterface.getTAG(tmpContext));
						}
						
						Log.e("tag", "userid=" + conf.getUserid() + ",");
						mClient.setConfig(conf);
						mClient.connect();
					}
				});

		thread.start();
	}

	private static CometClient mClient = null;
	private String strUserId = "demouser";
	private String tags = "";
	private static Handler pushHandler;

	/**
	 * Inner class so it can reach the service's context, user id and counters when the client
	 * reports a message.
	 */
	public class MyCometCallback implements ICometCallback {

		@Override
		public void onMsgArrived(MessageDomain msg) {
			Log.e("TAG", "onMsgArrived:" + msg.toString() + "");

			Date now = new Date();

			String strNow = (now.getYear() + 1900) + "年"
					+ (1 + now.getMonth()) + "月" + now.getDate() + "日"
					+ now.getHours() + "时" + now.getMinutes() + "分"
					+ now.getSeconds() + "秒";
			LogInfo info = new LogInfo(msg.toString(), "info", "PushService",
					strNow);
			JPushInterface.addLog(info);

			String title = msg.getTitle();
			String strContent = msg.getContent();
			String platform = msg.getPlatform();

			// The stored item pairs the next local id with the content and the arrival time text.
			MsgItemInfo msginfo = new MsgItemInfo(MsgId++ + "", strContent
					+ "", strNow);

			JPushInterface.addMsg(msginfo);
			// Only a message whose text form is non-empty is acknowledged and forwarded; otherwise
			// it is just logged and stored.
			if (msg.toString() != null && !msg.toString().equals("")) {

				String userid = strUserId;
				String appid = msg.getAppid();
				String messageid = msg.getMessageid();
				String yymm = msg.getYymm();
				String serverpath = JPushInterface.getServerPath(getApplicationContext());

				// Each query value is URL-encoded so ids or names with reserved characters reach
				// the server intact.
				String getURL = serverpath+"/push_service/service/pelvirio/push/recvstate"
						+ "?appid=" + Uri.encode(appid) + "&userid=" + Uri.encode(userid) + "&messageid="
						+ Uri.encode(messageid) + "&yymm=" + Uri.encode(yymm);

				ResultDomain ret = HttpClientUtil.httpPostJson1(getURL, null);
				// With no reply from the receipt call, the message is not forwarded to the handler
				// at all.
				if (ret == null) {
					return;
				}
				LogInfo retinfo = new LogInfo(ret.toString(), "info",
						"PushService", strNow);
				JPushInterface.addLog(retinfo);
				Log.i("TAG", "ResultDomain:" + ret.toString());

				// A reply other than "SUCCESS" only shows its description; the message is still
				// forwarded.
				if (!ret.getResultcode().equals("SUCCESS")) {
					Toast.makeText(getApplicationContext(), ret.getResultdesc(),
							Toast.LENGTH_LONG).show();
				}

				KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);

				// The lock state is sampled here, at arrival, and carried to the handler as
				// msg.what.
				if (mKeyguardManager.inKeyguardRestrictedInputMode() == true) {
					// already lock screen
					Log.e("TAG",
							"mKeyguardManager.inKeyguardRestrictedInputMode");
					Message mmg = new Message();

					Bundle bundle = new Bundle();

					bundle.putSerializable("msg", msg);
					mmg.setData(bundle);
					mmg.what = 0;
					// Posted with a one second delay; the same delay is used for the unlocked
					// case.
					pushHandler.sendMessageDelayed(mmg, 1 * 1000);

				} else { // not lock screen
					Log.e("TAG",
							"mKeyguardManager.inKeyguardRestrictedInputMode else");
					Message mg = new Message();
					Bundle bundle = new Bundle();
					bundle.putSerializable("msg", msg);
					mg.setData(bundle);
					mg.what = 1;
					pushHandler.sendMessageDelayed(mg, 1 * 1000);

				}

			} else {
				Log.e("TAG", "msg is null");
			}

		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		Log.i("Auto-generated", "onDestroy()");

		// make sure the client closed: this service's own, not one that a new service made since
		final CometClient client = mClient;
		// Closing runs on a new thread so onDestroy returns without waiting on the network; any
		// exception is only printed.
		Thread thread = new Thread( // new Runnable
				new Runnable() {
					public void run() {

						try {
							if (client != null) {
								client.closeComet();
								if (mClient == client) {
									mClient = null;
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});

		thread.start();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	

	/**
	 * Tells whether now lies within a daily window given as start and end hour and minute, both
	 * ends included. Only hour and minute are replaced; date and seconds come from the current
	 * time.
	 */
	public static boolean isCurrentInTimeScope(int avoidtime,
			int avoidtimemin, int avoidendtime, int avoidendtimemin) {
		boolean result = false;
		final long aDayInMillis = 1000 * 60 * 60 * 24;
		final long currentTimeMillis = System.currentTimeMillis();

		Time now = new Time();
		now.set(currentTimeMillis);
		Time startTime = new Time();
		startTime.set(currentTimeMillis);
		startTime.hour = avoidtime;
		startTime.minute = avoidtimemin;

		Time endTime = new Time();
		endTime.set(currentTimeMillis);
		endTime.hour = avoidendtime;
		endTime.minute = avoidendtimemin;

		// A start not before the end is treated as a window crossing midnight; equal start and end
		// therefore covers the whole day.
		if (!startTime.before(endTime)) {
			// 跨天的特殊情况（比如22:00-8:00）
			startTime.set(startTime.toMillis(true) - aDayInMillis);
			result = !now.before(startTime) && !now.after(endTime); // startTime
																	// <= now <=
																	// endTime
			Time startTimeInThisDay = new Time();
			// Back to today's 22:00: at 23:30 the first test failed (after 08:00), but now is not
			// before 22:00, so the result becomes true; at 12:00 both tests fail.
			startTimeInThisDay.set(startTime.toMillis(true) + aDayInMillis);
			if (!now.before(startTimeInThisDay)) {
				result = true;
			}
		} else {
			// 普通情况(\05:30-13:30)
			result = !now.before(startTime) && !now.after(endTime); // startTime
																	// <= now <=
																	// endTime
		}
		return result;
	}

	@Override
	public void callback(int code, Object obj) {
		switch(code)
		{
		case 0:
		case 1:
		}
		
		
	}

	@Override
	public Object call(Object... parameters) {
		// Required by IAsyncObject; it always returns null.
		return null;
	}

}
