/*
 * Sends an object as JSON by HTTP POST and returns a ResultDomain holding SUCCESS with the
 * response body, or FAIL with the exception text. The static block builds one parameter set and a
 * thread-safe connection manager. getHttpClient lazily wraps them in a single shared Apache
 * client, which httpPostJson uses. httpPostJson1 does the same job through a new HttpURLConnection
 * per call and shares only the timeout constants.
 */
package cn.pelvirio.api.http;

import cn.pelvirio.api.logger.LoggerUtils;
import cn.pelvirio.api.service.JSONUtils;
import cn.pelvirio.common.domain.ResultDomain;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;

public class HttpClientUtil {
	
	private static HttpClient httpClient;
	
	private static Logger logger = LoggerUtils.getLogger(HttpClientUtil.class.getName());

	/**
	 * Milliseconds, here 30 seconds, allowed to open a connection on both request paths;
	 * READ_TIMEOUT likewise limits each blocking read.
	 */
	private final static int CONNECTION_TIMEOUT = 30000; 
	
	private final static int READ_TIMEOUT = 30000; 
	
	private static ClientConnectionManager conMgr = null;
	
	private static HttpParams params = null;
	
	static{
		params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "UTF-8");
		HttpProtocolParams.setUseExpectContinue(params, true);
		HttpProtocolParams.setUserAgent(params, "Mozilla/5.0 (Linux; U; Android 2.2.3; en-us; Nexus One Build/FRG83) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1");
		// Waits at most 5000 ms to obtain a pooled connection from the manager, separate from the
		// connect and read limits.
		ConnManagerParams.setTimeout(params, 5000);
		HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, READ_TIMEOUT);
		SchemeRegistry schReg = new SchemeRegistry();
		// Only http and https URLs can be executed; URLs without an explicit port default to 80
		// and 443.
		schReg.register(new Scheme("http",PlainSocketFactory.getSocketFactory(), 80)); 
		schReg.register(new Scheme("https",SSLSocketFactory.getSocketFactory(), 443));
		conMgr = new ThreadSafeClientConnManager(params, schReg);
	}
	
	
	public static HttpClient getHttpClient() {
		if (httpClient == null) {
			httpClient = new DefaultHttpClient(
					conMgr, params);
		}
		return httpClient;
	}
	
	public static ResultDomain httpPostJson(String url,Object obj){
		ResultDomain result = new ResultDomain();
		String retjson = "";
		
		String json = "";
		// A null object is sent as an empty body.
		if(obj !=null){
			json = JSONUtils.parseJson(obj);
		}
		HttpPost post = null;
		try {
			logger.debug("httpRequestJson: " + url);
			post = new HttpPost(url);
			HttpEntity sentity = new StringEntity(json, "UTF-8");
			post.setEntity(sentity);
			HttpResponse response = getHttpClient().execute(post);

			// Any other status leaves retjson empty yet still ends in SUCCESS, so a SUCCESS result
			// does not mean the server answered 200.
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					 retjson = EntityUtils.toString(entity);
				}
			}
			logger.debug("httpResponseJson: " + retjson);
			result.setResultcode("SUCCESS");
			result.setResultdesc(retjson);
		} catch (Exception e) {
			logger.error("http/json请求失败",e);
			result.setResultcode("FAIL");
			result.setResultdesc(e.toString());
		} finally {
			if (post != null) {
				// Aborting runs after success and failure alike, releasing the request's
				// connection from the shared manager.
				post.abort();
			}
			post = null;
		}
		return result;
	}
	
	/**
	 * Same contract as httpPostJson, but with an explicit JSON content type; a status of 400 or
	 * above makes getInputStream throw, so here it ends in FAIL.
	 */
	public static ResultDomain httpPostJson1(String url,Object obj){
		ResultDomain result = new ResultDomain();
		HttpURLConnection connection = null;
		StringBuffer retjson = new StringBuffer("");
		
		String json = "";
		if(obj !=null){
			json = JSONUtils.parseJson(obj);
		}
		
		try{
			logger.debug("httpPostJson: " + url + " : " + json);
			
			URL callUrl = new URL(url);
			connection = (HttpURLConnection) callUrl.openConnection();
			
			connection.setConnectTimeout(CONNECTION_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setUseCaches(false);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Charset", "UTF-8");
			connection.setRequestProperty("Content-Type", "application/json");
			
			DataOutputStream out = new DataOutputStream(connection.getOutputStream());
			out.write(json.getBytes());
			
			// Asking for the input stream completes the request and blocks until the response
			// arrives.
			BufferedReader bReader = new BufferedReader(new InputStreamReader(connection.getInputStream(),"UTF-8"));

			
			String line ="";
			// Each line gets a trailing newline, so a non-empty result always ends in one, while
			// an empty body stays empty.
			while((line=bReader.readLine())!=null){
				retjson.append(line).append("\n");
			}
			bReader.close();
			out.close();
			
			logger.debug("httpPostJson: " + retjson.toString());
			result.setResultcode("SUCCESS");
			result.setResultdesc(retjson.toString());
		}catch(Exception e){
			logger.error("http/json请求失败",e);
			result.setResultcode("FAIL");
			result.setResultdesc(e.toString());
		}finally{
			if(connection!=null){
				// Disconnect releases the connection after either outcome.
				connection.disconnect();
				connection = null;
			}
		}
		return result;
	}
}
