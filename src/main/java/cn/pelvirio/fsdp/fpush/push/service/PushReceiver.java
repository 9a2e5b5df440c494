/*
 * Receives pushed messages and the actions from its own notifications, and logs every call through
 * JPushInterface.addLog. A message broadcast carries a MessageDomain under "msg" and an "isnotice"
 * flag; its content is appended to the static msglist. The Android release number then picks one
 * notification style. Above 4.1 a single summary notification with id 1 lists the newest lines;
 * otherwise each message gets its own notification with a rising id. Tapping a notification sends
 * the clear action back here, which empties msglist and launches the app's main activity;
 * dismissing it sends the delete action, which empties msglist and cancels all notifications.
 */
package cn.pelvirio.fsdp.fpush.push.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import cn.pelvirio.fsdp.fpush.common.db.JPushInterface;
import cn.pelvirio.fsdp.fpush.common.db.LogInfo;
import cn.pelvirio.fsdp.fpush.push.domain.MessageDomain;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PushReceiver extends BroadcastReceiver {
	private static final String TAG = "PushReceiver";
	
	/**
	 * Stored on each onReceive and read by getActivities, so getActivities needs onReceive to have
	 * run first.
	 */
	private Context mContext;
    private  Notification mNotification;
    /**
     * Static and assigned only on the message path, so a delete action that arrives before any
     * message in this process finds it null; the null check before cancelAll covers that case.
     */
    public static NotificationManager mNotificationmanager ;
    private RemoteViews mContentView;
    /**
     * Holds the latest "isnotice" extra; when it is false, both builders add DEFAULT_SOUND.
     */
    private static Boolean isCurrentInTime = false;
    /**
     * Pre-incremented, so legacy notifications are numbered 1, 2, 3 and so on within a process.
     */
    private static int NotificationID=0;
    private String pushMessage;
    /**
     * Static, so request codes keep counting across receiver objects and each notification keeps
     * its own tap action.
     */
    private static int request = 1;
    /**
     * Shared by every receiver object in the process; content strings pile up until a clear or
     * delete action empties the list, and its size is the count shown in the summary text.
     */
    public static ArrayList<String>msglist = new ArrayList<String>();
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e("TAG", "PushReceiver：onReceive");
		Date now = new Date();
		// getYear() counts from 1900 and getMonth() from 0, hence the offsets; the first addition
		// is done on ints before the string concatenation starts, and no field is zero-padded.
		String timeInfo = now.getYear()+1900+"年"+(now.getMonth()+1)+"月"+now.getDate()+"日"+now.getHours()+"时"+now.getMinutes()+"分"+now.getSeconds()+"秒";
		LogInfo info = new LogInfo("onReceive", "info", "PushReceiver", timeInfo);
		JPushInterface.addLog(info);
		
		mContext = context;
		// Both actions come from the intents the builders below attach; they return before the
		// message path because they carry no "msg" extra.
		if (intent.getAction().equals("cn.push.android.service.deletePushReceiver")) {
			Log.e("TAG", "delete");
			msglist.clear();
			if (mNotificationmanager != null) {
				mNotificationmanager.cancelAll();
			}
			return;
		}else if(intent.getAction().equals("cn.push.android.service.ClearPushReceiver")){
			Log.e("TAG", "clear");
			msglist.clear();
	        
			Intent returnIntent = new Intent();
			//这里设置一下activity的路径
			try {
				// If no main activity resolves, getActivities returns "" and Class.forName throws,
				// so the catch only logs the error.
				returnIntent.setClass(context, Class.forName(getActivities()));
				Log.e("TAG", getActivities()+"");
				// NEW_TASK is needed because the activity is started from a receiver context, not
				// from an activity.
				returnIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(returnIntent);
				return;
			} catch (ClassNotFoundException e2) {
				 e2.printStackTrace();
				 LogInfo errorinfo = new LogInfo(""+e2, "error", "PushReceiver",timeInfo);
				 JPushInterface.addLog(errorinfo);
			}
			return;
		}
		
		isCurrentInTime = intent.getBooleanExtra("isnotice", false);
		MessageDomain msg = (MessageDomain)intent.getSerializableExtra("msg");
		pushMessage = msg.getContent();
		
		// Every message is appended, duplicates included; the list is never trimmed here.
		msglist.add(pushMessage);
		Log.e(TAG, msglist.size()+"");
   	 	mNotificationmanager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
   	 	//先尝试inboxstyle通知，如果当前android版本不支持这个通知，那么就使用普通的通知
   	 	showInboxStyleNitofication(isCurrentInTime, context);
   	 	showNotification(isCurrentInTime, context);
		
	}

	//获取应用图标
	public static Drawable getApkIcon(Context context) {
        // Returns null both when this app's own package cannot be found and when loading the icon
        // runs out of memory, so callers must handle null.
        PackageManager pm = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e1) {//找不到包
            e1.printStackTrace();
        }
        if (info != null) {
            ApplicationInfo appInfo = info.applicationInfo;
            try {
				return appInfo.loadIcon(pm);
			} catch (OutOfMemoryError e) {
				return null;
			}
        }else{
            return null;
        } 
    }
	//多条消息使用这个通知
	public void showInboxStyleNitofication(Boolean is,Context context){
		//在这里要判断一下当前系统的版本号，只有大于4.1的系统才有这个显示风格的通知
	        String systemcode = Build.VERSION.RELEASE ;
	        
	        // Releases with more than two parts are cut to major.minor so parseFloat can read
	        // them, e.g. "4.4.2" becomes "4.4"; "4.1" and "10" are parsed as they are.
	        String[] splitResult = systemcode.split("\\.");

    	    if (splitResult.length > 2) {
    	        systemcode = new StringBuilder(splitResult[0]).append(".").append(splitResult[1]).toString();
    	    }

    	    float systemVerion = Float.parseFloat(systemcode);
    	    // The float 4.1f widens to about 4.0999999 when compared with the double 4.1, so
    	    // release 4.1 itself fails this test and takes the legacy path; 4.2 and higher use the
    	    // inbox style.
    	    if (systemVerion > 4.1) {
    	    	Log.e(TAG, "systemVerion > 4.1");
			
 	    		Intent InboxStyleintent = new Intent(context,PushReceiver.class);
 	    		InboxStyleintent.setAction("cn.push.android.service.ClearPushReceiver");
            
            //设置一个删除的意图，这里是交给PushReceiver来处理的
            Intent deleteintent = new Intent(context,PushReceiver.class);
            deleteintent.setAction("cn.push.android.service.deletePushReceiver");   
	    	
	    	// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for taps; the
	    	// delete PendingIntent also uses code 0, but its different action keeps the two apart.
	    	PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, InboxStyleintent, PendingIntent.FLAG_UPDATE_CURRENT);
	    	
	    	NotificationCompat.InboxStyle mInboxstyle = new NotificationCompat.InboxStyle();
	    	// Lines are added newest first. With more than three messages, only the newest three
	    	// are shown, followed by an ellipsis line; e.g. with five messages the 5th, 4th and
	    	// 3rd appear.
	    	if(msglist.size() <= 3){
	    	Log.e(TAG, "msglist.size() <= 3");
	    	  for(int i=msglist.size()-1;i >= 0;i--){
	    	  	  Log.e(TAG, "for (int i ");
	    		  mInboxstyle.addLine(msglist.get(i));
	    		  Log.e(TAG, "msglist:"+i+"--------"+msglist.get(i));
	    	  }
	    	}else{
	    	    mInboxstyle.addLine(msglist.get(msglist.size()-1));
	    	    mInboxstyle.addLine(msglist.get(msglist.size()-2));
	    	    mInboxstyle.addLine(msglist.get(msglist.size()-3));
	    	    mInboxstyle.addLine("......");    	
	    	}
	    	        	
	    	Notification noti = new NotificationCompat.Builder(context)
 							.setTicker("新消息推送")
 							.setContentTitle("市场管家消息推送")
 							.setContentText("共收到"+msglist.size()+"条消息")
 							.setSmallIcon(2130837567)
 							.setContentIntent(pendingIntent)
	    					.setStyle(mInboxstyle)	    					
	    					.setDeleteIntent(PendingIntent.getBroadcast(context, 0, deleteintent, PendingIntent.FLAG_UPDATE_CURRENT))
	    					.build();

    	    // Reads the static field that onReceive set, not the parameter.
    	    if (!isCurrentInTime) {
    	    	noti.defaults = Notification.DEFAULT_SOUND;
    		}
    	    //下面这条设置点了以后通知栏的通知消失
    	    noti.flags    = Notification.FLAG_AUTO_CANCEL;
    		// The fixed id 1 makes each new message replace the previous summary instead of
    		// posting another notification.
    		mNotificationmanager.notify(1, noti);
    	    
    	    }
	}
	
	/**
	 * Works only for a BitmapDrawable; any other Drawable makes the cast throw ClassCastException.
	 */
	public static Bitmap drawableToBitmapByBD(Drawable drawable) {
        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
        return bitmapDrawable.getBitmap();
    }
	//单条消息使用这个通知，当前系统版本不大于4.1时通过这个通知发送
	public void showNotification(Boolean is,Context context) {
		String systemcode = Build.VERSION.RELEASE ;
        
        String[] splitResult = systemcode.split("\\.");

	    if (splitResult.length > 2) {
	        systemcode = new StringBuilder(splitResult[0]).append(".").append(splitResult[1]).toString();
	    }

	    float systemVerion = Float.parseFloat(systemcode);
	    // Mirrors the check above, so it runs for releases up to and including 4.1 as parsed.
	    if (systemVerion <= 4.1) {
	    	Log.e(TAG, "systemVerion <= 4.1");
            mNotification = new Notification(JPushInterface.getIcon(), "新消息推送", System.currentTimeMillis());
            
            //下面这条设置点了以后通知栏的通知消失
            mNotification.flags    = Notification.FLAG_AUTO_CANCEL ;
            
            mNotification.defaults = 0 ;
            mNotification.contentIntent =  null; 
            mNotification.contentView = null;
            
             // 构造PendingIntent
               Intent notiintent = new Intent(context,PushReceiver.class);
               notiintent.setAction("cn.push.android.service.ClearPushReceiver");
               
               //设置一个删除的意图，这里是交给PushReceiver来处理的
               Intent nomaldeleteintent = new Intent(context,PushReceiver.class);
               nomaldeleteintent.setAction("cn.push.android.service.deletePushReceiver");
                
               notiintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
               // Uses the current request value and then advances it, e.g. the first legacy
               // notification gets code 1 and the next gets 2, so FLAG_CANCEL_CURRENT never
               // cancels an earlier notification's PendingIntent.
               PendingIntent contentIntent = PendingIntent.getBroadcast(context,request++,notiintent,PendingIntent.FLAG_CANCEL_CURRENT);
               
               mContentView = new RemoteViews(context.getPackageName(), 2130903089);
               // pushMessage was set in onReceive before this runs and fills two text views of the
               // custom layout.
               mContentView.setTextViewText(2131230846, pushMessage);
               mContentView.setTextViewText(2131230845, "15:25");
               mContentView.setTextViewText(2131230844, pushMessage);
               mNotification.contentIntent = contentIntent;
               // Request code 0 with flags 0 shares one delete PendingIntent across all legacy
               // notifications.
               mNotification.deleteIntent = PendingIntent.getBroadcast(context, 0, nomaldeleteintent, 0);;
               mNotification.contentView = mContentView;
           
               if (!isCurrentInTime) {
            	   // Outside quiet time, sound only.
            	   mNotification.defaults = Notification.DEFAULT_SOUND;
       		   }
               //加之NotificationID的作用-防止每次都只推最后一条消息的问题
               NotificationID++;
               mNotificationmanager.notify(NotificationID, mNotification);
	    }
        
        
       
    }
	//这里获取程序的主activity名字的方法
	public String getActivities() {
        String result = "";
        // Returns the first activity in this package that resolves ACTION_MAIN, or "" if none
        // does; when there are several, the order from queryIntentActivities decides.
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.setPackage(mContext.getPackageName());
        List<ResolveInfo> infos = mContext.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo info : infos) {
            result = info.activityInfo.name;
            break;
        }
        return result;
    }
}
