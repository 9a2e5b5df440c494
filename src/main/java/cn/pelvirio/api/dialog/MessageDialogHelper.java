/*
 * Two kinds of message dialog. The activity dialogs send the choice back to the same activity's
 * onActivityResult through a pending result. The service dialogs are system alert windows whose OK
 * button starts DaemonService.download(). The ask variants add a cancel button and the ok variants
 * show only OK; none of them can be closed with the back key, so the user always has to press a
 * button.
 */
package cn.pelvirio.api.dialog;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.WindowManager;

import cn.pelvirio.adcore.common.RequestCode;
import cn.pelvirio.fsdp.service.DaemonService;

/**
 * 消息对话框。页面中的选择结果经onActivityResult(MESSAGE_DIALOG_CODE, MESSAGE_OK_CODE或MESSAGE_CANCEL_CODE)回传；
 * 服务中的对话框为系统提示框，确定后由DaemonService下载升级包
 */
public class MessageDialogHelper {

	public static void ask(Activity activity, String title, String msg) {
		show(activity, title, msg, true);
	}

	public static void ok(Activity activity, String title, String msg) {
		show(activity, title, msg, false);
	}

	public static void serviceAsk(Context context, String title, String msg) {
		showService(context, title, msg, true);
	}

	public static void serviceok(Context context, String title, String msg) {
		showService(context, title, msg, false);
	}

	private static void show(final Activity activity, String title, String msg, boolean cancel) {
		// setCancelable(false) stops the back key from closing the dialog without sending a
		// result.
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity)
				.setTitle(title).setMessage(msg).setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						sendResult(activity, RequestCode.MESSAGE_OK_CODE);
					}
				});
		if (cancel) {
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					sendResult(activity, RequestCode.MESSAGE_CANCEL_CODE);
				}
			});
		}
		builder.show();
	}

	/**
	 * For example, pressing OK ends with onActivityResult(MESSAGE_DIALOG_CODE, MESSAGE_OK_CODE,
	 * intent) on the same activity.
	 */
	private static void sendResult(Activity activity, int resultCode) {
		try {
			// createPendingResult makes a PendingIntent aimed at this activity's onActivityResult;
			// sending it with resultCode delivers that code, and FLAG_ONE_SHOT lets it fire only
			// once.
			activity.createPendingResult(RequestCode.MESSAGE_DIALOG_CODE, new Intent(),
					PendingIntent.FLAG_ONE_SHOT).send(resultCode);
		} catch (PendingIntent.CanceledException e) {
			// If the PendingIntent was cancelled, the choice never reaches the activity and is
			// only printed.
			e.printStackTrace();
		}
	}

	private static void showService(Context context, String title, String msg, boolean cancel) {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context)
				.setTitle(title).setMessage(msg).setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DaemonService.download();
					}
				});
		if (cancel) {
			// Cancel only closes the dialog; nothing is downloaded.
			builder.setNegativeButton("取消", null);
		}
		android.app.AlertDialog dialog = builder.create();
		// A service context has no window of its own, so the dialog is made a system alert window;
		// this must be set before show() and needs the system-alert-window permission.
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
	}
}
