/*
 * On each broadcast it receives, sets up JPushInterface and starts the push service by action
 * string, passing the stored user id and device tag. It then schedules a repeating wake-up alarm
 * that sends "arui.alarm.action" to AlarmReceiver every 10 seconds.
 */
package cn.pelvirio.fsdp.fpush.push.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;

import cn.pelvirio.fsdp.fpush.common.db.JPushInterface;

public class BootCompletedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		Log.e("Auto-generated","BootCompletedReceiver");
		JPushInterface.init(context);
		JPushInterface.setServerPath(context, JPushInterface.getServerPath(context));
		JPushInterface.setIcon(2130837567);
		
		Intent i = new Intent();

    	SharedPreferences sp = context.getSharedPreferences("loginname",Context.MODE_PRIVATE);
        // Unlike AlarmReceiver, this uses an empty string as the default user id, while the tag
        // still defaults to "pushdemo".
        String userName = sp.getString("username", "");
    	
		i.putExtra("userid", userName);
		SharedPreferences sps2 = context.getSharedPreferences("pushConfig", Context.MODE_PRIVATE);
		i.putExtra("tags", sps2.getString("device_tag", "pushdemo"));
		// The service is addressed by action only, with no component or package set on the intent.
		i.setAction("cn.pelvirio.push.android.service.PushService");
		context.startService(i);
		
		
		Intent alarmIntent = new Intent(context, AlarmReceiver.class);
        alarmIntent.setAction("arui.alarm.action");
        // Request code 0 and flags 0 make getBroadcast return a PendingIntent equal to any earlier
        // one for the same intent, so setRepeating replaces the earlier alarm instead of adding a
        // second one.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);
        // Starting at the current elapsed time makes the first broadcast fire at once;
        // ELAPSED_REALTIME_WAKEUP counts time since boot, including sleep, and wakes the device.
        long firstime = SystemClock.elapsedRealtime();
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        //10秒一个周期，不停的发送广播
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstime, 10 * 1000,
                sender);
		
		
	}
	
}
