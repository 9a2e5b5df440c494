/*
 * Starts the system camera app and delivers the result to the calling activity's onActivityResult.
 */
package cn.pelvirio.api.photo;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * 拍照：调用系统相机，照片经onActivityResult的"data"返回
 */
public class PhotoManager {

	public static void photoGraph(Activity context, int requestCode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// No output file is given, so the camera app returns the image inside the result intent,
		// which arrives under requestCode.
		context.startActivityForResult(intent, requestCode);
	}
}
