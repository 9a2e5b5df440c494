/*
 * Handles two kinds of broadcast. The repeating "arui.alarm.action" alarm scheduled in
 * BootCompletedReceiver asks the daemon service to start. Any other action re-runs JPushInterface
 * setup, using the saved server path and the stored login name as the tag. isServiceWork is a
 * standalone helper that scans the running services for a class name.
 */
package cn.pelvirio.fsdp.fpush.push.service;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import cn.pelvirio.fsdp.fpush.common.db.JPushInterface;

import java.util.List;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e("Auto-generated","onReceive");
		// This action matches the PendingIntent built in BootCompletedReceiver, so every firing of
		// that 10-second alarm lands here; startService on a service that is already running just
		// delivers another start request.
		if (intent.getAction().equals("arui.alarm.action")) {
			
			Log.e("Auto-generated","arui.alarm.action");
			Intent i = new Intent();  
            i.setClass(context, cn.pelvirio.fsdp.service.DaemonService.class);  
            context.startService(i);
		}else{
			Intent restart = new Intent();

			//设置推送服务的Action
			restart.setAction("cn.pelvirio.push.android.service.PushService");

			//读取登录用户名和设备标签
			SharedPreferences sps = context.getSharedPreferences("loginname",Context.MODE_PRIVATE);
			// Both preference reads fall back to "pushdemo" when the key is absent.
			restart.putExtra("userid", sps.getString("username","pushdemo"));
			SharedPreferences sps2 = context.getSharedPreferences("pushConfig", Context.MODE_PRIVATE);
			restart.putExtra("tags", sps2.getString("device_tag", "pushdemo"));

			// Runs init first, then writes back the server path that JPushInterface itself
			// reports, then sets the tag from the same login-name preference read above.
			JPushInterface.init(context);
			JPushInterface.setServerPath(context, JPushInterface.getServerPath(context));
			JPushInterface.setIcon(2130837567);
			JPushInterface.setTags(sps.getString("username", "pushdemo"));
		}

	}
	
	
    /**
     * 判断服务是否开启
 */
	public boolean isServiceWork(Context mContext, String serviceName) {
         boolean isWork = false;
         ActivityManager myAM = (ActivityManager) mContext
                 .getSystemService(Context.ACTIVITY_SERVICE);
         // Only the first 40 running services returned are checked, and the match is on the full
         // class name, so serviceName must be fully qualified, e.g.
         // "cn.pelvirio.fsdp.service.DaemonService".
         List<ActivityManager.RunningServiceInfo> myList = myAM.getRunningServices(40);
         if (myList.size() <= 0) {
             return false;
         }
         for (int i = 0; i < myList.size(); i++) {
             String mName = myList.get(i).service.getClassName();
             if (mName.equals(serviceName)) {
                 // Stops at the first match, so duplicate entries change nothing.
                 isWork = true;
                 break;
             }
         }
         return isWork;
     }


}
