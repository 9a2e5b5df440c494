/*
 * Serializable bean for one pushed message; CometClient builds these with fastjson from the
 * response's JSON array, matching property names to setters, and toString lists every field for
 * logging.
 */
package cn.pelvirio.fsdp.fpush.push.domain;

import java.io.Serializable;

/**
 * 推送消息
 */
public class MessageDomain implements Serializable {

	/**
	 * The fixed serialVersionUID keeps serialized messages readable while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String messageid;
	private String appid;
	private String title;
	private String content;
	private String platform;
	/**
	 * Kept as the string received from the server; nothing here parses it.
	 */
	private String yymm;

	public String getMessageid() {
		return messageid;
	}

	public void setMessageid(String messageid) {
		this.messageid = messageid;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getYymm() {
		return yymm;
	}

	public void setYymm(String yymm) {
		this.yymm = yymm;
	}

	@Override
	public String toString() {
		return "MessageDomain [messageid=" + messageid + ", appid=" + appid + ", title=" + title
				+ ", content=" + content + ", platform=" + platform + ", yymm=" + yymm + "]";
	}
}
