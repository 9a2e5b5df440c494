/*
 * Broadcast receiver that only records the Context of the last onReceive. It also serves as an
 * async callback target for login results: on success it stores the returned user in the shared
 * Constant.LOGIN_USER, and on failure it toasts the server's description using that recorded
 * Context.
 */
package cn.pelvirio.api.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import cn.pelvirio.adcore.async.IAsyncObject;
import cn.pelvirio.adcore.common.Constant;
import cn.pelvirio.common.domain.ReturnValueDomain;
import cn.pelvirio.fsdp.service.login.domain.LoginDomain;

/**
 * 广播接收器，同时处理登录结果的回调
 * 
 */
public class Alarmreceiver extends BroadcastReceiver implements IAsyncObject {

	/**
	 * broadcast父方法中的Context
	 */
	private Context mContext;

	// 回调标识
	private final static int LOGIN_REQUEST_CODE = 0;

	// 接收广播的方法
	public void onReceive(Context context, Intent intent) {
		// 设置需要父方法中的Context
		mContext = context;
	}

	@Override
	public Object call(Object... args) {
		return null;
	}

	@Override
	public void callback(int requestCode, Object result) {
		// 根据回调事件标识
		switch (requestCode) {
		case LOGIN_REQUEST_CODE:
			@SuppressWarnings("unchecked")
			ReturnValueDomain<LoginDomain> ret = (ReturnValueDomain<LoginDomain>) result;
			// A null result is dropped without any message or change to the stored user.
			if (ret == null) {
				return;
			}
			// Any result code other than the exact string "SUCCESS" counts as failure and leaves
			// Constant.LOGIN_USER as it was.
			if (!ret.getResultcode().equals("SUCCESS")) {
				Toast.makeText(mContext, ret.getResultdesc(), Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// 把当前用户放到全局对象中
			Constant.LOGIN_USER = ret.getObject();
			break;

		// Other request codes are ignored.
		default:
			break;
		}
	}

}
