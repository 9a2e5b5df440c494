/*
 * Handles login. doLogin checks the typed account and password and sends them through a
 * ServiceCallerTask, and callback routes the answer by request code to dealLoginResult. On success
 * the user is stored in Constant.LOGIN_USER, the remembered credentials are saved or cleared
 * according to the checkbox, and PluginActivity opens with the user id. The fields userId,
 * password and saveUser carry the input from doLogin to that later result, and initValue reads the
 * same three stored keys at start to refill the form.
 */
package cn.pelvirio.fadp.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.pelvirio.adcore.common.Constant;
import cn.pelvirio.adcore.view.ActivitySupport;
import cn.pelvirio.api.logger.LoggerUtils;
import cn.pelvirio.api.service.ServiceCallerTask;
import cn.pelvirio.common.domain.ReturnValueDomain;
import cn.pelvirio.fsdp.service.login.domain.AccountDomain;
import cn.pelvirio.fsdp.service.login.domain.LoginDomain;

import com.alibaba.fastjson.TypeReference;

import org.apache.log4j.Logger;

public class LoginActivity extends ActivitySupport {

	private static Logger logger = null;
	private EditText useridEdit = null;
	private EditText passwordEdit = null;
	private CheckBox rempassword;
	private String userId;
	private String password;
	private boolean saveUser = false;
	private static final int LOGIN_REQUEST_CODE = 0;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		// 初始化
		this.getADApplication().initApplication(LoginActivity.this);
		// 初始化日志服务
		logger = LoggerUtils.getLogger(LoginActivity.class.getName());

		useridEdit = (EditText) findViewById(R.id.login_accounts);
		passwordEdit = (EditText) findViewById(R.id.login_password);
		rempassword = (CheckBox) findViewById(R.id.auto_save_password);

		initValue();
	}

	/**
	 * 初始化数据..
	 * */
	private void initValue() {
		String sp_userid = getStringValue("PELVIRIO_USERID", "");
		String sp_password = getStringValue("PELVIRIO_PASSWORD", "");
		boolean rempwd = getBoolValue("PELVIRIO_REMPASSWORD", false);
		// The form is filled only when the remember flag was stored as true; otherwise any stored
		// id and password are ignored.
		if (rempwd) {
			useridEdit.setText(sp_userid);
			passwordEdit.setText(sp_password);
			rempassword.setChecked(true);
		}
	}

	private void dealLoginResult(Object result) {
		@SuppressWarnings("unchecked")
		ReturnValueDomain<LoginDomain> ret = (ReturnValueDomain<LoginDomain>) result;
		// A null result stops here without a message, leaving the user on the login form.
		if(ret == null) { return; }
		
		// Any code other than the exact string "SUCCESS" shows the server's description and keeps
		// the form open.
		if (!ret.getResultcode().equals("SUCCESS")) {
			showToast(ret.getResultdesc());
			return;
		}
		Constant.LOGIN_USER = ret.getObject();
		// saveUser is the checkbox state captured when the request was sent, not its state now.
		if(saveUser){
			// 保存相关数据到本地
			setStringValue("PELVIRIO_USERID", userId);
			setStringValue("PELVIRIO_PASSWORD", password);
			setBoolValue("PELVIRIO_REMPASSWORD", true);
		}else{
			removeLocalValue("PELVIRIO_USERID");
			removeLocalValue("PELVIRIO_PASSWORD");
			removeLocalValue("PELVIRIO_REMPASSWORD");
		}

		Intent intent = new Intent();
		intent.setClass(this, PluginActivity.class);
		intent.putExtra("userid", userId);
		startActivity(intent);
		// finish() takes the login screen off the back stack, so Back from PluginActivity does not
		// return to it.
		finish();
	}

	public void doLogin(View v) {
		// Input is trimmed, so an entry made only of spaces counts as empty and is rejected below.
		userId = useridEdit.getText().toString().trim();
		password = passwordEdit.getText().toString().trim();
		saveUser = rempassword.isChecked();
		if ("".equals(userId)) {
			showToast("请输入登录账号！");
			return;
		}
		if ("".equals(password)) {
			showToast("请输入登录密码！");
			return;
		}

		// 调用接口查询是否有权限..
		AccountDomain account = new AccountDomain();
		account.setAccount(userId);
		account.setPasswd(password);

		// Request code 0 comes back in callback, which uses it to choose dealLoginResult.
		ServiceCallerTask<LoginDomain> task = new ServiceCallerTask<LoginDomain>(
				this, LOGIN_REQUEST_CODE);
		task.setContext(this);
		task.setAction("service/pelvirio/login/localauth");
		task.setGenerics(new TypeReference<ReturnValueDomain<LoginDomain>>(){});
		task.setMessage("登录中，请等待...");
		task.execute(new Object[] { account });
	}

	@Override
	public void callback(int requestCode, Object result) {
		switch (requestCode) {
		case LOGIN_REQUEST_CODE:
			dealLoginResult(result);
			break;
		// Results with any other request code are ignored.
		default:
			break;
		}
	}

}
