/*
 * Called by CometClient.connect on its polling thread, once for each message in a successful
 * response, in the order received.
 */
package cn.pelvirio.fsdp.fpush.push.client;

import cn.pelvirio.fsdp.fpush.push.domain.MessageDomain;

/**
 * 推送消息到达的回调
 */
public interface ICometCallback {

	void onMsgArrived(MessageDomain msg);
}
