/*
 * Holds the text of one system message; SysMessageListDomain gathers several of them.
 */
package cn.pelvirio.fsdp.service.message.domain;

/**
 * 系统消息
 */
public class SysMessageDomain {

	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
