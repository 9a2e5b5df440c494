/*
 * Runs one ServiceCaller.call off the UI thread and hands the result to an IAsyncObject, together
 * with the request code given at construction. The action, result type, context and dialog options
 * are set through the setters before execute(). onPreExecute shows a waiting dialog,
 * doInBackground posts the first execute argument or null, and onPostExecute closes the dialog and
 * delivers the result.
 */
package cn.pelvirio.api.service;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import cn.pelvirio.adcore.async.IAsyncObject;
import cn.pelvirio.api.dialog.ProgressDialog;
import cn.pelvirio.common.domain.ReturnValueDomain;

import com.alibaba.fastjson.TypeReference;

/**
 * 继承AsyncTask，异步调用远程服务
 */
public class ServiceCallerTask<T> extends AsyncTask<Object, Integer, ReturnValueDomain<T>> {

	private Context context;
	private IAsyncObject async;
	private int requestCode;
	private String action;// 服务方法路径
	/**
	 * Defaults to true. When false, no dialog is opened or closed, and context is used only for
	 * the null-result toast.
	 */
	private boolean showProcess = true;
	private String message;
	private TypeReference<ReturnValueDomain<T>> type;

	/**
	 * 构造方法，传入参数
	 * 
	 * @param async
	 *            回调接口，用于执行完毕后将结果回传。
	 * @param requestCode
	 *            自定义RequestCode，用于后续方便回传时区分。
	 */
	public ServiceCallerTask(IAsyncObject async, int requestCode) {
		super();
		this.async = async;
		this.requestCode = requestCode;
	}

	/**
	 * 上下文对象
	 * 
	 * @param context
	 *            调用AsyncTask的Activity的上下文环境
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * 服务请求时是否显示进度,默认显示。
	 */
	public void setShowProcess(boolean showProcess) {
		// Read in both onPreExecute and onPostExecute, so set it before execute() and leave it
		// unchanged until the task finishes.
		this.showProcess = showProcess;
	}

	/**
	 * 设置服务方法路径
	 * 
	 * @param action
	 */
	public void setAction(String action) {
		this.action = action;
	}

	/**
	 * 服务请求时显示的消息
	 * 
	 * @param msg
	 *            消息内容
	 */
	public void setMessage(String msg) {
		this.message = msg;
	}

	/**
	 * 设置返回结果的对象类型
	 * 
	 * @param t
	 */
	public void setGenerics(TypeReference<ReturnValueDomain<T>> t) {
		this.type = t;
	}

	/**
	 * 展示进度条
	 */
	public void showProcess() {
		// 不显示进度条
		if (!showProcess) {
			return;
		}
		// 显示带消息内容的等待框
		ProgressDialog.showWaiting(context, message);
	}

	/* (非 Javadoc) 
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
	protected void onPreExecute() {
		// 显示进度条
		showProcess();
		super.onPreExecute();
	}

	/*
	 * 核心计算方法，只取第一个参数作为请求参数
	 * 
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected ReturnValueDomain<T> doInBackground(Object... params) {
		// 调用HTTP服务
		return ServiceCaller.<T> call(action, params.length == 0 ? null : params[0], type);
	}

	/*
	 * (非 Javadoc) 
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(ReturnValueDomain<T> result) {
		super.onPostExecute(result);
		// 关闭进度条
		if (showProcess) {
			ProgressDialog.closeWaiting();
		}

		// 异常处理
		if (result == null) {
			// A null result shows this generic toast, but the callback below still runs with null,
			// so receivers must handle it.
			Toast.makeText(context, "请求异常，请联系系统管理员！", Toast.LENGTH_SHORT).show();
		}
		// 将对象回传给接口
		async.callback(requestCode, result);
	}
}
