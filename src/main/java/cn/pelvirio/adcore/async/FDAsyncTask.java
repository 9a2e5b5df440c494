/*
 * Runs IAsyncObject.call with the execute arguments on AsyncTask's background thread. It then
 * passes the returned value and the construction-time requestCode to callback on the UI thread.
 */
package cn.pelvirio.adcore.async;

import android.os.AsyncTask;

public class FDAsyncTask extends AsyncTask<Object,Integer,Object> {

	private IAsyncObject asyncObject;
	private int requestCode;
	
	public FDAsyncTask(IAsyncObject asyncObject,int requestCode){
		this.asyncObject = asyncObject;
		this.requestCode = requestCode;
	}
	
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		return asyncObject.call(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		asyncObject.callback(requestCode, result);
	}
	
}
