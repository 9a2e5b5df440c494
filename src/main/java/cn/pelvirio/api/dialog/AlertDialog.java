/*
 * Static dialog helpers: info, warn and error differ only by icon and share show(), while ask adds
 * a cancel button and reports the choice through IAsyncObject.callback with the caller's own
 * request code. The dialogs are shown but not returned, so the caller cannot dismiss them.
 */
package cn.pelvirio.api.dialog;

import android.content.Context;
import android.content.DialogInterface;

import cn.pelvirio.adcore.async.IAsyncObject;
import cn.pelvirio.adcore.common.RequestCode;

/**
 * 提示框：信息、告警、错误（单按钮）和询问（是/否）
 */
public class AlertDialog {

	public static void info(Context context, String title, String message) {
		show(context, android.R.drawable.ic_dialog_info, title, message);
	}

	public static void warn(Context context, String title, String message) {
		show(context, android.R.drawable.ic_dialog_alert, title, message);
	}

	public static void error(Context context, String title, String message) {
		show(context, android.R.drawable.stat_notify_error, title, message);
	}

	/**
	 * 询问框，选择结果经async.callback(requestCode, MESSAGE_OK_CODE或MESSAGE_CANCEL_CODE)回传
	 */
	public static void ask(Context context, String title, String message,
			final int requestCode, final IAsyncObject async) {
		// The dialog keeps the builder's default cancelability, so closing it with the back key
		// calls neither callback.
		new android.app.AlertDialog.Builder(context)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// async may be null; the buttons then just close the dialog.
						if (async != null) {
							// The int code is boxed to an Integer, which ActivitySupport.isExit
							// compares with Integer.valueOf.
							async.callback(requestCode, RequestCode.MESSAGE_OK_CODE);
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (async != null) {
							async.callback(requestCode, RequestCode.MESSAGE_CANCEL_CODE);
						}
					}
				}).show();
	}

	private static void show(Context context, int icon, String title, String message) {
		new android.app.AlertDialog.Builder(context)
				.setIcon(icon)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton("确定", null)
				.show();
	}
}
