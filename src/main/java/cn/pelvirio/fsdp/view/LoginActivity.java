/*
 * Login screen that prefills saved credentials, checks the entered account and password, and sends
 * them to the local auth service through an async ServiceCallerTask. Every async result comes back
 * through callback, which switches on the request code. The login code goes to dealLoginResult,
 * which stores the user, saves or clears the remembered credentials, starts the message service
 * and opens NineGridIndexActivity. The update flow spans three methods and must run in order:
 * checkUpdate creates updateManager and asks the server; the CHECK_UPDATE_CODE callback sets
 * mstrUpdateURL and shows a dialog; confirming it in onActivityResult starts the download task,
 * whose call uses both.
 */
package cn.pelvirio.fsdp.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.pelvirio.adcore.async.FDAsyncTask;
import cn.pelvirio.adcore.common.AndroidApplication;
import cn.pelvirio.adcore.common.Constant;
import cn.pelvirio.adcore.common.RequestCode;
import cn.pelvirio.adcore.view.ActivitySupport;
import cn.pelvirio.api.dialog.MessageDialogHelper;
import cn.pelvirio.api.dialog.ProgressDialog;
import cn.pelvirio.api.file.ResUtil;
import cn.pelvirio.api.logger.LoggerUtils;
import cn.pelvirio.api.service.ServiceCallerTask;
import cn.pelvirio.api.update.UpdateManager;
import cn.pelvirio.common.domain.ReturnValueDomain;
import cn.pelvirio.common.non.NonUtil;
import cn.pelvirio.fsdp.service.login.domain.AccountDomain;
import cn.pelvirio.fsdp.service.login.domain.LoginDomain;
import cn.pelvirio.fsdp.service.upgrade.domain.AppUpgrade;
import cn.pelvirio.fsdp.view.test.NineGridIndexActivity;

import com.alibaba.fastjson.TypeReference;

import org.apache.log4j.Logger;

/**
 * 
 * 登录界面
 * 可进行登录相关初始化工作
 * 初始化时，初始化用户名、密码（若存在）
 * 
 *
 */
public class LoginActivity extends ActivitySupport {
	/**
	 * Static, so it is shared by every instance; it is assigned in onCreate and is null before the
	 * first onCreate runs.
	 */
	private static Logger logger = null; 
	private EditText useridEdit = null;  //用户名
	private EditText passwordEdit = null;  //密码
	private CheckBox rempassword;  //自动保存密码
	/**
	 * Captured and trimmed in doLogin; saveLoginUser reads them only after the async login
	 * returns, so the values saved are those from when the user submitted.
	 */
	@SuppressWarnings("unused")
	private String userId, password ;
	/**
	 * Taken from the checkbox in doLogin, so unticking the box while the request is in flight does
	 * not change what gets saved.
	 */
	protected boolean saveUser = false;  //是否保存用户
  	
	//登录请求ID
	private static final int LOGIN_REQUEST_CODE = 0;  
	/**
	 * Created only in checkUpdate; call dereferences it when a download starts, so checkUpdate
	 * must have run first.
	 */
	private UpdateManager updateManager;

	/**
	 * Reset to "" on every successful update check and set only when a prompt is shown, so call
	 * downloads the URL from the latest prompt.
	 */
	private String mstrUpdateURL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout and every view id below are looked up by resource name through ResUtil, so
		// renaming an XML id breaks these lookups.
		this.setContentView(ResUtil.getLayout(this, "login_activity"));
		//Application全局初始化
		getADApplication().initApplication(this);
		//获取登录日志
		logger = LoggerUtils.getLogger(LoginActivity.class.getName());
		//登录用户名
		useridEdit = (EditText)this.findViewById(ResUtil.getID(this, "login_accounts"));	
		//登录密码
		passwordEdit = (EditText)this.findViewById(ResUtil.getID(this, "login_password"));
		//记住密码
		rempassword=(CheckBox)this.findViewById(ResUtil.getID(this, "auto_save_password"));	
		//初始化	
		this.initValue();
	} 
	
	/**
	 * The fields are filled only when the stored remember flag is true. Otherwise they stay empty
	 * and the box stays unticked, even if an id or password is still stored.
	 */
	protected void initValue(){
		String sp_userid=getStringValue("PELVIRIO_USERID","");
		String sp_password=getStringValue("PELVIRIO_PASSWORD","");
		boolean rempwd=getBoolValue("PELVIRIO_REMPASSWORD",false);
		if(rempwd){
			useridEdit.setText(sp_userid);
			passwordEdit.setText(sp_password);
			rempassword.setChecked(true);
		}
	}
	
	//ASYNC: LOGIN_REQUEST_CODE
	protected void dealLoginResult(Object result){
		// This unchecked cast relies on the TypeReference given to the caller in doLogin; a null
		// result is dropped without any message.
		@SuppressWarnings("unchecked")
		ReturnValueDomain < LoginDomain > ret  = (ReturnValueDomain<LoginDomain>)result;
		if ( ret == null ) {
 		  return;
		}
		// Any result code other than exactly "SUCCESS" shows the server's description and stays on
		// this screen.
		if (!ret.getResultcode().equals("SUCCESS")) {
			showToast(ret.getResultdesc());
			return;
		}
		
		//用户信息获取完成
		Constant.LOGIN_USER = ret.getObject();
		Log.i("LoginActivity", "USER=" + Constant.LOGIN_USER );
		// The token message is logged only when NonUtil reports the user object as non-empty.
		if ( NonUtil.isNotNon(Constant.LOGIN_USER) ) {
			Log.i("LoginActivity", "token received" );
		}

		//保存用户
		this.saveLoginUser();
		
		//启动消息服务
		Intent messageService = new Intent();
		// The service is started with an implicit intent that carries only an action string.
		messageService.setAction("cn.pelvirio.fsdp.service.LongLinkService");
		this.startService(messageService);
		
		//页面切换
		Intent intent = new Intent();
		intent.setClass(this,NineGridIndexActivity.class);
	    this.startActivity(intent); 
	    // Finishing removes the login screen from the back stack, so pressing back on the index
	    // screen does not return here.
	    this.finish();
	}
	
	/**
	 * 保存新建用户
	 */
	protected void saveLoginUser() {
		// When the box is ticked, the id, the password, the flag and the token are all stored.
		// When it is not, only the three credential keys are removed and any stored token is left
		// in place.
		if ( this.saveUser ) {
			this.setStringValue("PELVIRIO_USERID", userId);
			this.setStringValue("PELVIRIO_PASSWORD", password);
			this.setBoolValue("PELVIRIO_REMPASSWORD", true);
			//保存TOKEN
			this.setStringValue("PELVIRIO_TOKEN", AndroidApplication.mLoginToken);
		} else {
			//清除本地信息
			this.removeLocalValue("PELVIRIO_USERID");
			this.removeLocalValue("PELVIRIO_PASSWORD");
			this.removeLocalValue("PELVIRIO_REMPASSWORD");
		}
	}
	
	/**
	 * 用户登录
	 * 
	 * @param v
	 */
	public void doLogin(View v){
		// Trimming means an entry of only spaces counts as empty, so the matching prompt below is
		// shown.
		this.userId = useridEdit.getText().toString().trim();
		this.password =passwordEdit.getText().toString().trim();
		this.saveUser = rempassword.isChecked();
		if("".equals(userId)){
			showToast("请输入登录账号！");
			return;
		}
		if("".equals(password)){
			showToast("请输入登录密码！");
			return;
		}
		AccountDomain account=new AccountDomain();
		account.setAccount(userId);
		account.setPasswd(password);
		//目前登录目标为本机
		ServiceCallerTask<LoginDomain> caller=new ServiceCallerTask<LoginDomain>(this,LOGIN_REQUEST_CODE);
		// This activity is both the context and the callback target, so the result arrives in
		// callback under LOGIN_REQUEST_CODE.
		caller.setContext(this);
		caller.setAction("service/pelvirio/login/localauth");
		// The anonymous TypeReference subclass keeps the full generic type
		// ReturnValueDomain<LoginDomain> at runtime for fastjson, which matches the cast in
		// dealLoginResult.
		caller.setGenerics(new TypeReference<ReturnValueDomain<LoginDomain>>(){});
		caller.setMessage("登录中，请等待...");
		caller.execute(account);
	}
	
	/**
	 * APK升级服务
	 * 
	 * @param strPackageName
	 * @param versionCode
	 * @param strUserId
	 */
	protected void checkUpdate(String strPackageName, int versionCode, String strUserId) {
		// A new UpdateManager replaces any earlier one on each check, and it is told to report
		// back to this activity.
		updateManager = new UpdateManager(this);
		updateManager.setAsyncObject(this);
		AppUpgrade appUpgrade = new AppUpgrade();
		appUpgrade.setPackagename(strPackageName);
		appUpgrade.setVersion(versionCode);
		appUpgrade.setObjid(strUserId);
		// RequestCode.CHECK_UPDATE_CODE sends the server reply to the update branch of callback.
		ServiceCallerTask<AppUpgrade> caller=new ServiceCallerTask<AppUpgrade>(this,RequestCode.CHECK_UPDATE_CODE);
		caller.setContext(this);
		caller.setAction("service/pelvirio/app/check");
		caller.setGenerics(new TypeReference<ReturnValueDomain<AppUpgrade>>(){});
		caller.setMessage("检测更新中，请等待...");
		caller.execute(appUpgrade);
	}
	
	/**
	 * 获取当前应用的版本号
	 * 
	 * @param context
	 * @return
	 */
	public static String getVersion(Context context) {
		// Returns the installed versionName, or "" if the package manager cannot find this
		// package.
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);   
            return packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {  
            e.printStackTrace();  
            return "";  
		}  
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the message-dialog result is handled. Any other request code falls through and does
		// nothing.
		switch (requestCode) {
		case RequestCode.MESSAGE_DIALOG_CODE:
			// Only a confirm result starts the download. The progress dialog is shown before the
			// task runs, so callback progress updates have a dialog to update.
			if (resultCode == RequestCode.MESSAGE_OK_CODE) {
				ProgressDialog.showProgress(this, "最新版本下载中...");
				FDAsyncTask asyncTask = new FDAsyncTask(this,RequestCode.DOWN_PRGRESS_CODE);
				asyncTask.execute(RequestCode.DOWN_PRGRESS_CODE); 				
			}
			break;
		}
	}

	@Override
	public Object call(Object... params) {
		// The request code must be an Integer in the first parameter, or this cast fails.
		int requestCode = (Integer)params[0];
		switch (requestCode) {
			case RequestCode.DOWN_PRGRESS_CODE://Download APK
	            // Downloads the URL saved by the latest update-check callback.
	            updateManager.update(mstrUpdateURL); 
				break;
		}
		return null ;
	}


	@Override
	public void callback(int requestCode, Object result) {
		switch (requestCode) {
			case LOGIN_REQUEST_CODE:
				this.dealLoginResult(result); 
				break ;
			case RequestCode.DOWN_PRGRESS_CODE:
				try {
					// The result is treated as a percentage, and 100 or more closes the dialog. A
					// null or non-Integer result throws here and is caught, and the dialog is
					// closed anyway.
					int value = (Integer)result;
					ProgressDialog.setProgress(value);
					if (value >= 100) ProgressDialog.closeProgress();
				} catch (Exception e) {
					ProgressDialog.closeProgress();
				}
				break ;
			case RequestCode.CHECK_UPDATE_CODE: {
				@SuppressWarnings("unchecked")
				ReturnValueDomain<AppUpgrade> ret = (ReturnValueDomain<AppUpgrade>)result;
				if ( ret == null ) {
					return;
				}
				if (!ret.getResultcode().equals("SUCCESS")) {
					showToast(ret.getResultdesc());
					return;
				}
			
			    AppUpgrade appUpgrade = ret.getObject();
			    // Cleared first, so a reply without a prompt leaves no stale URL for the download.
			    mstrUpdateURL = "";
			    String strDownLoadURL = appUpgrade.getDownloadurl();
			    // A null or empty download URL means no prompt at all.
			    if (strDownLoadURL !=null && !strDownLoadURL.equals("") ) {
			    	String strDemand = appUpgrade.getDemand();
			    	// A null or empty demand falls to the else branch, which is handled like
			    	// "可选升级". Any other value matches neither branch, so no dialog is shown and
			    	// the URL stays "".
			    	if (strDemand !=null && !strDemand.equals("") ) {
			    		// The optional case uses MessageDialogHelper.ask, while "必选升级" below uses
			    		// MessageDialogHelper.ok. Both use the server's content, or the default
			    		// question when the content is null or empty.
			    		if (strDemand.equals("可选升级")) {
				    		//可选升级提示
				    		StringBuilder upgradeContent = new StringBuilder();
				    		String strUpgradeContent = appUpgrade.getContent();
				    		if (strUpgradeContent == null || strUpgradeContent.length() == 0) {
				    			upgradeContent.append("系统已有更新版本，是否升级？");
				    		} else {
				    			upgradeContent.append(strUpgradeContent);
				    		}
				    		MessageDialogHelper.ask(this, "升级提示" ,upgradeContent.toString());
				    		mstrUpdateURL = strDownLoadURL ;
			    		}else if (strDemand.equals("必选升级") ) {
			    			//必选升级提示
				    		StringBuilder upgradeContent = new StringBuilder();
				    		String strUpgradeContent = appUpgrade.getContent();
				    		if (strUpgradeContent == null || strUpgradeContent.length() == 0) {
				    			upgradeContent.append("系统已有更新版本，是否升级？");
				    		} else {
				    			upgradeContent.append(strUpgradeContent);
				    		}
				    		MessageDialogHelper.ok(this, "升级提示" ,upgradeContent.toString());
				    		mstrUpdateURL = strDownLoadURL ;
			    		}
			    	} else {//默认按可选升级提示
			    		StringBuilder upgradeContent = new StringBuilder();
			    		String strUpgradeContent = appUpgrade.getContent();
			    		if (strUpgradeContent == null || strUpgradeContent.length() == 0) {
			    			upgradeContent.append("系统已有更新版本，是否升级？");
			    		} else {
			    			upgradeContent.append(strUpgradeContent);
			    		}
			    		MessageDialogHelper.ask(this, "升级提示" ,upgradeContent.toString());
			    		mstrUpdateURL = strDownLoadURL ;
			    	}
			    } 
			}
		}
	}

}
