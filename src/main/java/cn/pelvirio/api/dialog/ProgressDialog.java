/*
 * Keeps a single static platform ProgressDialog: every show replaces the previous one, setProgress
 * updates whichever is current, and close dismisses it. Waiting and progress share this one slot,
 * so closeWaiting also closes a progress bar and the other way round.
 */
package cn.pelvirio.api.dialog;

import android.content.Context;

/**
 * 全局唯一的等待框/进度框
 */
public class ProgressDialog {

	/**
	 * The static reference holds on to the context of the last caller until close runs.
	 */
	private static android.app.ProgressDialog dialog;

	public static void showWaiting(Context context, String msg) {
		show(context, msg, android.app.ProgressDialog.STYLE_SPINNER);
	}

	public static void closeWaiting() {
		close();
	}

	/**
	 * 显示0-100的进度条
	 */
	public static void showProgress(Context context, String msg) {
		show(context, msg, android.app.ProgressDialog.STYLE_HORIZONTAL);
	}

	public static void setProgress(int progress) {
		if (dialog != null) {
			// The scale is 0 to 100 (see setMax), so 50 fills half the bar; the call does nothing
			// when no dialog is shown.
			dialog.setProgress(progress);
		}
	}

	public static void closeProgress() {
		close();
	}

	private static void show(Context context, String msg, int style) {
		// Closing first keeps an earlier dialog from staying on screen with no reference left to
		// dismiss it.
		close();
		dialog = new android.app.ProgressDialog(context);
		dialog.setProgressStyle(style);
		dialog.setMax(100);
		dialog.setMessage(msg);
		dialog.setCancelable(false);
		dialog.show();
	}

	private static void close() {
		if (dialog != null) {
			dialog.dismiss();
			// Setting it back to null makes a second close a no-op.
			dialog = null;
		}
	}
}
