/*
 * connect() loops on the calling thread: it posts the config as JSON, requires a "SUCCESS" code,
 * parses resultdesc as an array of MessageDomain and passes each message to the callback in order.
 * Any failure is logged and followed by a RETRY_PAUSE wait before the next request. closeComet
 * sets a flag that is checked only at the top of the loop, so the loop stops once the current
 * request and any pause are over. setConfig must be called before connect.
 */
package cn.pelvirio.fsdp.fpush.push.client;

import android.util.Log;

import cn.pelvirio.api.http.HttpClientUtil;
import cn.pelvirio.common.domain.ResultDomain;
import cn.pelvirio.fsdp.fpush.push.domain.MessageDomain;

import com.alibaba.fastjson.JSON;

/**
 * 长轮询客户端：把配置以JSON POST到cometserver，应答的每条消息交给回调，直到closeComet
 */
public class CometClient {
	private static final String TAG = "CometClient";

	// 出错后等待多久再连（毫秒）
	private static final long RETRY_PAUSE = 5000;

	private CometConfig config;
	/**
	 * volatile because closeComet runs on another thread while connect holds its own thread.
	 */
	private volatile boolean closed = false;

	public void setConfig(CometConfig config) {
		this.config = config;
	}

	/**
	 * 在调用线程上一直轮询，直到closeComet
	 */
	public void connect() {
		while (!closed) {
			// If ret is null, the NullPointerException from the check below is caught and retried
			// like any other error.
			ResultDomain ret = HttpClientUtil.httpPostJson1(config.getCometserver(), config);
			try {
				if (!"SUCCESS".equals(ret.getResultcode())) {
					// A failure code is turned into an exception so it takes the same
					// log-and-pause path.
					throw new Exception(ret.getResultdesc());
				}
				// An exception thrown by a callback skips the rest of this batch and causes a
				// pause; after a successful round the next request is sent at once.
				for (MessageDomain msg : JSON.parseArray(ret.getResultdesc(), MessageDomain.class)) {
					config.getCometCallback().onMsgArrived(msg);
				}
			} catch (Exception e) {
				Log.e(TAG, "comet: " + e);
				try {
					Thread.sleep(RETRY_PAUSE);
				} catch (InterruptedException ie) {
					// Interrupting the thread ends connect for good, just as closing does.
					return;
				}
			}
		}
	}

	public void closeComet() {
		closed = true;
	}
}
