package cn.pelvirio.api.qrcode;

import android.app.Activity;
import android.content.Intent;

/**
 * Android集成二维码组件封装类
 * 
 */
public class QRCodeManager {

	/**
	 * 打开二维码识别界面。
	 * @param context 发起调用QRCode的Activity
	 * @param requestCode 自定义RequestCode，用于后续回调时判断。
	 */
	public static void qrCode(Activity context,int requestCode){
		// Both methods open the same CaptureActivity, so only requestCode tells onActivityResult
		// whether a QR code or a bar code was asked for.
		Intent intent = new Intent();
		intent.setClass(context, CaptureActivity.class);
		context.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * 打开条形码识别界面（与二维码使用同一识别界面）。
	 * @param context 发起调用BarCode的Activity
	 * @param requestCode 自定义RequestCode，用于后续回调时判断。
	 */
	public static void barCode(Activity context,int requestCode){
		Intent intent = new Intent();
		intent.setClass(context, CaptureActivity.class);
		context.startActivityForResult(intent, requestCode);
	}
}
