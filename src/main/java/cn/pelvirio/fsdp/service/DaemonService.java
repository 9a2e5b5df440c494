/*
 * Runs in the background to check for app upgrades and to handle logout. A local broadcast
 * receiver reads a "command" extra. The command "update" starts a version check on FDAsyncTask:
 * call() does the work on the task and callback() receives the result. An optional or required
 * upgrade shows a dialog and stores the download URL. download() later uses the static dialog,
 * context and object, and the stored URL. So it depends on an "update" broadcast having been
 * handled first. Any other command sends a quit request, and its callback stops the service and
 * ends the process.
 */
package cn.pelvirio.fsdp.service;

import android.app.ProgressDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.view.WindowManager;
import android.widget.Toast;

import cn.pelvirio.adcore.async.FDAsyncTask;
import cn.pelvirio.adcore.async.IAsyncObject;
import cn.pelvirio.adcore.common.Constant;
import cn.pelvirio.adcore.common.RequestCode;
import cn.pelvirio.api.dialog.MessageDialogHelper;
import cn.pelvirio.api.service.ServiceCallerTask;
import cn.pelvirio.api.update.UpdateManager;
import cn.pelvirio.common.domain.ReturnValueDomain;
import cn.pelvirio.fsdp.service.login.domain.LoginDomain;
import cn.pelvirio.fsdp.service.upgrade.domain.AppUpgrade;

import com.alibaba.fastjson.TypeReference;

/**
 * 后台服务：处理升级检查与退出广播
 * 
 */
public class DaemonService extends Service implements IAsyncObject {
	/**
	 * Static so that the static initProgress() and download() can reach it along with callback();
	 * a new dialog replaces it on each download.
	 */
	static ProgressDialog dialog;
	/**
	 * Set by the receiver when an "update" command arrives; initProgress() builds the dialog on
	 * it.
	 */
	private static Context context;
	private MyReceiver myReceiver;
	/**
	 * Cleared on every successful check and set only when an upgrade is offered; the
	 * DOWN_PRGRESS_CODE branch passes it to updateManager.update().
	 */
	private String mstrUpdateURL;
	/**
	 * 退出的请求编码
	 */
	private final int ExitService_REQUEST_CODE = 20081100;
	/**
	 * 升级管理器
	 */
	public UpdateManager updateManager;
	/**
	 * The service instance that the static download() hands to FDAsyncTask, set together with
	 * context by the receiver.
	 */
	private static IAsyncObject object;
	protected SharedPreferences preferences;
	/**
	 * Overwritten from the "userid" extra on every broadcast; a null or empty value makes the
	 * check skip the server call.
	 */
	private String mstrUserId;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients can only start this service, not bind to it.
		return null;
	}

	@Override
	public void onDestroy() {
		// 注销广播
		LocalBroadcastManager.getInstance(this).unregisterReceiver(myReceiver);
		super.onDestroy();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// 注册广播：只收本应用进程内的广播，其他应用发不到
		myReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.pelvirio.fsdp.receiver");
		LocalBroadcastManager.getInstance(this).registerReceiver(myReceiver, filter);
	}

	/**
	 * Sets a 0–100 horizontal bar to match the percentages in callback(); back can cancel it but
	 * an outside touch can't. The TYPE_SYSTEM_ALERT window type lets the dialog appear from a
	 * service context with no activity behind it.
	 */
	private static void initProgress() {
		dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setTitle("最新版本下载中...");
		dialog.setMax(100);
		dialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
	}

	/**
	 * 检查更新
	 */
	protected void checkUpdate() {
		// Each check replaces updateManager, so a later download uses the manager from the most
		// recent check.
		updateManager = new UpdateManager(this);
		updateManager.setAsyncObject(this);
		// The request code goes into both the task and execute(); call() reads it back as input[0]
		// to pick its branch.
		FDAsyncTask appListTask = new FDAsyncTask(this,
				RequestCode.CHECK_UPDATE_CODE);
		appListTask.execute(RequestCode.CHECK_UPDATE_CODE);
	}

	/**
	 * 升级
	 */
	public static void download() {
		initProgress();
		dialog.show();
		FDAsyncTask appListTask = new FDAsyncTask(object,
				RequestCode.DOWN_PRGRESS_CODE);
		appListTask.execute(RequestCode.DOWN_PRGRESS_CODE);
	}

	@Override
	public Object call(Object... input) {
		int requestCode = (Integer) input[0];
		switch (requestCode) {
		// 下载升级包
		case RequestCode.DOWN_PRGRESS_CODE:
			updateManager.update(mstrUpdateURL);
			break;
		// 检查是否有新版本
		case RequestCode.CHECK_UPDATE_CODE:
			// Stays 0 if the package lookup fails, and the check is still sent with that value.
			int versionCode = 0;
			// 获取包名
			String pkName = getPackageName();
			// 获取版本号
			try {
				versionCode = this.getPackageManager().getPackageInfo(pkName, 0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			if (mstrUserId != null && !"".equals(mstrUserId)) {
				updateManager.checkUpdate(pkName, versionCode, mstrUserId);
			}
			break;
		}

		return null;
	}

	@Override
	public void callback(int requestCode, Object object) {
		switch (requestCode) {
		case RequestCode.DOWN_PRGRESS_CODE:
			try {
				// p is a percentage, so 100 or more means done: a toast is posted and the dialog
				// closes. A non-Integer or null result throws and also closes the dialog.
				Integer p = (Integer) object;
				dialog.setProgress(p);
				if (p >= 100) {
					// progress arrives on the download thread; a toast needs the main thread
					new Handler(getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(), "下载完成！",
									Toast.LENGTH_SHORT).show();
						}
					});
					dialog.dismiss();
				}
			} catch (Exception e) {
				dialog.dismiss();
			}
			break;
		case RequestCode.CHECK_UPDATE_CODE:

			@SuppressWarnings("unchecked")
			ReturnValueDomain<AppUpgrade> returnValueDomain = (ReturnValueDomain<AppUpgrade>) object;
			// A null result ends the check silently; a non-SUCCESS code shows the server's
			// resultdesc as a toast instead.
			if (returnValueDomain == null) {
				return;
			}
			if (!returnValueDomain.getResultcode().equals("SUCCESS")) {
				Toast.makeText(this.getApplicationContext(),
						returnValueDomain.getResultdesc(), Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// 是否要升级
			AppUpgrade appUpgrade = returnValueDomain.getObject();
			// Reset before inspecting the result, so a check that offers no upgrade leaves an
			// empty URL for any later download.
			mstrUpdateURL = "";
			// 升级的url
			String strDownLoadURL = appUpgrade.getDownloadurl();
			if (strDownLoadURL != null && !strDownLoadURL.equals("")) {
				// 升级的方式
				String strDemand = appUpgrade.getDemand();
				if (strDemand != null && !strDemand.equals("")) {
					// "可选升级" asks through serviceAsk and "必选升级" uses serviceok. Any other demand
					// value shows nothing and keeps the URL empty. Empty content falls back to the
					// default prompt text.
					if (strDemand.equals("可选升级")) {
						// 升级的内容
						String strUpgradeContent = appUpgrade.getContent();
						MessageDialogHelper.serviceAsk(getApplicationContext(),
								"升级提示",
								strUpgradeContent == null || strUpgradeContent.length() == 0 ? "系统已有更新版本，是否升级？"
										: strUpgradeContent);
						mstrUpdateURL = strDownLoadURL;
					} else if (strDemand.equals("必选升级")) {
						// 升级的内容
						String strUpgradeContent = appUpgrade.getContent();
						MessageDialogHelper.serviceok(getApplicationContext(),
								"升级提示",
								strUpgradeContent == null || strUpgradeContent.length() == 0 ? "系统已有更新版本，是否升级？"
										: strUpgradeContent);
						mstrUpdateURL = strDownLoadURL;
					}
				}
			}
			break;
		// Reached when the quit request's result arrives; System.exit(0) ends the whole process
		// right after stopSelf(), not only this service.
		case ExitService_REQUEST_CODE:
			// 退出系统
			this.stopSelf();
			System.exit(0);
			break;
		}
	}

	/**
	 * Inner non-static class so it can write the service's mstrUserId and call checkUpdate()
	 * directly.
	 */
	class MyReceiver extends BroadcastReceiver {

		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("cn.pelvirio.fsdp.receiver")) {
				String type = intent.getStringExtra("command");
				mstrUserId = intent.getStringExtra("userid");
				// Only the exact string "update" starts a check; a missing or different command
				// sends the quit request.
				if ("update".equals(type)) {
					checkUpdate();
					object = DaemonService.this;
					DaemonService.context = getApplicationContext();
				} else {// 退出service
					ServiceCallerTask<LoginDomain> serviceCallerTask = new ServiceCallerTask<LoginDomain>(
							DaemonService.this, ExitService_REQUEST_CODE);
					serviceCallerTask
							.setContext(getApplicationContext());
					// 退出系统请求
					serviceCallerTask
							.setAction("service/pelvirio/login/quit?token="
									+ Constant.LOGIN_USER
											.getToken());
					serviceCallerTask
							.setGenerics(new TypeReference<ReturnValueDomain<LoginDomain>>() {
							});
					serviceCallerTask.setMessage("系统退出，请等待...");
					serviceCallerTask.setShowProcess(false);
					serviceCallerTask.execute();
				}
			}
		}
	}
}
