/*
 * Gathers the messages received in one poll as a list of SysMessageDomain.
 */
package cn.pelvirio.fsdp.service.message.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次轮询收到的消息
 */
public class SysMessageListDomain {

	/**
	 * Starts as an empty list, so an object with no messages set still yields a list rather than
	 * null, unless a caller passes null to the setter.
	 */
	private List<SysMessageDomain> messagelist = new ArrayList<SysMessageDomain>();

	public List<SysMessageDomain> getMessagelist() {
		return messagelist;
	}

	public void setMessagelist(List<SysMessageDomain> messagelist) {
		this.messagelist = messagelist;
	}
}
