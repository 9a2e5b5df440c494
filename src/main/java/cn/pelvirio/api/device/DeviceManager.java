/*
 * Static helpers that read the IMEI and the line-1 number from the TelephonyManager.
 */
package cn.pelvirio.api.device;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 设备信息：IMEI和本机号码
 */
public class DeviceManager {

	public static String getImei(Context context) {
		return getTelephony(context).getDeviceId();
	}

	public static String getPhoneno(Context context) {
		return getTelephony(context).getLine1Number();
	}

	private static TelephonyManager getTelephony(Context context) {
		// The service is looked up on every call; nothing is cached.
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}
}
