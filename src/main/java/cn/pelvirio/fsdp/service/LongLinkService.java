/*
 * Polls the server for new messages and shows them as a notification. onCreate sends the first
 * request. Each successful NOTIFICATION_CODE callback posts a notification and sends the next
 * request, so the chain continues only while successful results come back. A null or non-SUCCESS
 * result ends polling.
 */
package cn.pelvirio.fsdp.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import cn.pelvirio.adcore.async.IAsyncObject;
import cn.pelvirio.adcore.common.Constant;
import cn.pelvirio.adcore.common.RequestCode;
import cn.pelvirio.api.service.ServiceCallerTask;
import cn.pelvirio.common.domain.ReturnValueDomain;
import cn.pelvirio.fsdp.service.message.domain.SysMessageListDomain;

import com.alibaba.fastjson.TypeReference;

public class LongLinkService extends Service implements IAsyncObject {	
	/**
	 * Fetched from the system on each successful callback before notify() is called.
	 */
	private NotificationManager mNotificationManager;	
	private String TAG = "LongLinkService";
	
	@Override
	public void onCreate() {
		super.onCreate();
		// The first poll; its result arrives in callback() under NOTIFICATION_CODE, which keeps
		// the loop going.
		ServiceCallerTask<SysMessageListDomain> callerTask = new ServiceCallerTask<SysMessageListDomain>(this, RequestCode.NOTIFICATION_CODE);
		callerTask.setContext(this);
		String action = "/service/pelvirio/message/send?token="+ Constant.LOGIN_USER.getToken();                 
		callerTask.setAction(action);          
		callerTask.setGenerics(new TypeReference<ReturnValueDomain<SysMessageListDomain>>() {}); 
		// No progress UI, since a service has no screen to show it on.
		callerTask.setShowProcess(false);
		callerTask.execute();	
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public Object call(Object... input) {
		
		return null;
	}	

	/**
	 * Builds a notification that clears itself when tapped and opens intent through a
	 * PendingIntent keyed by requestCode. FLAG_UPDATE_CURRENT reuses a matching PendingIntent and
	 * replaces its extras.
	 */
	private Notification genreNotification(Context context, int icon,
			String tickerText, String title, String content, Intent intent,
			int requestCode) {

		PendingIntent pendIntent = PendingIntent.getActivity(context,
				requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		return new Notification.Builder(context)
				.setSmallIcon(icon).setTicker(tickerText)
				.setWhen(System.currentTimeMillis())
				.setContentTitle(title).setContentText(content)
				.setContentIntent(pendIntent).setAutoCancel(true).build();
	}
	
	@Override
	public void callback(int requestCode, Object object) {
		switch (requestCode) {
		case RequestCode.NOTIFICATION_CODE:
			@SuppressWarnings("unchecked")
			ReturnValueDomain<SysMessageListDomain> returnValueDomain = (ReturnValueDomain<SysMessageListDomain>) object;

			// Returning here skips the re-request at the end, so a null or failed response stops
			// polling until the service is created again.
			if (returnValueDomain == null) {
				return;
			}
			if (!returnValueDomain.getResultcode().equals("SUCCESS")) {
				Log.e(TAG,returnValueDomain.getResultdesc());
				return;
			}
			
			Context app_context = this.getApplicationContext();

			mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

			Notification notification = new Notification();
			notification.flags = Notification.FLAG_AUTO_CANCEL;						
			// 应用图标资源
			notification.icon = 2130837574;			
			notification.tickerText = (returnValueDomain.getObject().getMessagelist().size()+ "");
			notification.defaults |= Notification.DEFAULT_VIBRATE; // 使用默认震动

			long[] vibrate = { 0, 100, 200, 300 };
			notification.vibrate = vibrate;

			notification.when = System.currentTimeMillis();		

			// MAIN action with LAUNCHER category; genreNotification wraps this intent, so a tap
			// starts an activity that matches it.
			Intent notificationIntent = new Intent();
			notificationIntent.setAction(Intent.ACTION_MAIN);
			notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);

			PendingIntent contentIntent = PendingIntent.getActivity(app_context,
					0, notificationIntent,
					PendingIntent.FLAG_CANCEL_CURRENT);
		
			notification.flags = Notification.FLAG_ONGOING_EVENT;

			// With notification id 1 every time, each post replaces the last. Three messages show
			// "fsdp有3消息", one message shows its own content, and zero posts nothing.
			if(returnValueDomain.getObject().getMessagelist().size()>1){
				mNotificationManager.notify(1, genreNotification(app_context,
						2130837574, "fsdp消息", "fsdp消息","fsdp有"+ 
								returnValueDomain.getObject().getMessagelist().size()
						+ "消息", notificationIntent,1));				
			}else if(returnValueDomain.getObject().getMessagelist().size()==0){
				// 本次没有新消息：不发通知，继续轮询
			}
			else{					
				mNotificationManager.notify(1, genreNotification(app_context,
						2130837574, "fsdp消息", "fsdp消息",returnValueDomain.getObject().getMessagelist().get(0).getContent(), notificationIntent,1));
			}
			
			stopForeground(true);

			// 继续轮询新消息
			ServiceCallerTask<SysMessageListDomain> callerTask = new ServiceCallerTask<SysMessageListDomain>(this, RequestCode.NOTIFICATION_CODE);
			callerTask.setContext(this);
			String action = "/service/pelvirio/message/send?token="+ Constant.LOGIN_USER.getToken();                 
			callerTask.setAction(action);          
			callerTask.setGenerics(new TypeReference<ReturnValueDomain<SysMessageListDomain>>() {}); 
			callerTask.setShowProcess(false);
			callerTask.execute();	
			break;
		default:
		}
	}
}
