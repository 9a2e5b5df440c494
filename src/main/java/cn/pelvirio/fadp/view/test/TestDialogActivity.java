/*
 * Test screen whose four handlers each open one kind of AlertDialog (info, ask, warn, error) with
 * a fixed title and message.
 */
package cn.pelvirio.fadp.view.test;

import android.os.Bundle;
import android.view.View;

import cn.pelvirio.adcore.view.ActivitySupport;
import cn.pelvirio.api.dialog.AlertDialog;
import cn.pelvirio.fadp.view.R;

public class TestDialogActivity extends ActivitySupport {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_dialog_activity);
	}
	
	/**
	 * Public with a single View parameter, so the layout can bind it as a button's onClick
	 * handler.
	 */
	public void infoDialog(View v) {
		AlertDialog.info(this, "信息提示框", "信息提示框测试");
	}
	
	public void askDialog(View v) {
		AlertDialog.ask(this, "信息询问框", "信息询问框测试", 0, null);
	}
	
	public void warnDialog(View v) {
		AlertDialog.warn(this, "告警提示框", "告警提示框测试");
	}
	
	public void errorDialog(View v) {
		AlertDialog.error(this, "错误提示框", "错误提示框测试");
	}
}
