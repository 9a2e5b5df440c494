/*
 * Base page that adds itself to the AndroidApplication's page list when created and removes itself
 * when destroyed, so the application can close every open page at once. It also wraps one private
 * SharedPreferences file for string and boolean values, shows short toasts, and offers an exit
 * question. Subclasses must call super.onCreate and super.onDestroy, or the application's list
 * falls out of step with the pages that are really open.
 */
package cn.pelvirio.adcore.view;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import cn.pelvirio.adcore.async.IAsyncObject;
import cn.pelvirio.adcore.common.AndroidApplication;
import cn.pelvirio.adcore.common.RequestCode;
import cn.pelvirio.api.dialog.AlertDialog;

/**
 * 页面基类：登记到Application，提供本地存储、提示和退出询问
 */
public class ActivitySupport extends Activity implements IAsyncObject {

	/**
	 * Every subclass uses this one file name, so all pages read and write the same stored values.
	 */
	private static final String PREFERENCES_NAME = "pelvirio";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getADApplication().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		// Removal happens before super.onDestroy, the mirror of onCreate, where the page is added
		// only after super.onCreate.
		getADApplication().removeActivity(this);
		super.onDestroy();
	}

	public AndroidApplication getADApplication() {
		// Throws ClassCastException if the manifest's application class is not an
		// AndroidApplication.
		return (AndroidApplication) getApplication();
	}

	@Override
	public Object call(Object... args) {
		// The default IAsyncObject methods do nothing; pages that take part in async work override
		// them.
		return null;
	}

	@Override
	public void callback(int requestCode, Object result) {
	}

	private SharedPreferences getLocalValues() {
		return getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
	}

	public String getStringValue(String key, String defValue) {
		return getLocalValues().getString(key, defValue);
	}

	public boolean getBoolValue(String key, boolean defValue) {
		return getLocalValues().getBoolean(key, defValue);
	}

	public void setStringValue(String key, String value) {
		// commit writes to storage on the calling thread before it returns.
		getLocalValues().edit().putString(key, value).commit();
	}

	public void setBoolValue(String key, boolean value) {
		getLocalValues().edit().putBoolean(key, value).commit();
	}

	public void removeLocalValue(String key) {
		getLocalValues().edit().remove(key).commit();
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 询问是否退出，确定后关闭所有页面
	 */
	public void isExit() {
		// The request code is 0 because this callback serves only this one question.
		AlertDialog.ask(this, "退出", "确定要退出吗？", 0, new IAsyncObject() {
			@Override
			public Object call(Object... args) {
				return null;
			}

			@Override
			public void callback(int requestCode, Object result) {
				// ask passes the code as a boxed Integer, so it is compared with equals; the
				// cancel code and a null result both leave the app running.
				if (Integer.valueOf(RequestCode.MESSAGE_OK_CODE).equals(result)) {
					getADApplication().exit();
				}
			}
		});
	}
}
