/*
 * Bean serialized by fastjson through its getters as the body of each comet POST, so each getter
 * becomes a JSON property, for example getImei gives "imei". cometserver is the URL that is posted
 * to, and because its getter is not excluded it also goes into the body. Only the callback is left
 * out, through the JSONField annotation.
 */
package cn.pelvirio.fsdp.fpush.push.client;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 长轮询连接的配置：服务地址、回调，及以JSON发给服务端的终端信息
 */
public class CometConfig {

	private String cometserver;
	/**
	 * Called once for each arrived message, on the thread that runs CometClient.connect.
	 */
	private ICometCallback cometCallback;
	private String appkey;
	private String appid;
	private String imei;
	private String imsi;
	private String packagename;
	private String platform;
	private String terminalid;
	private String userid;
	private String tags;

	public String getCometserver() {
		return cometserver;
	}

	public void setCometserver(String cometserver) {
		this.cometserver = cometserver;
	}

	// 回调不发给服务端
	@JSONField(serialize = false)
	public ICometCallback getCometCallback() {
		// Leaving this out also keeps fastjson from trying to serialize the callback object.
		return cometCallback;
	}

	public void setCometCallback(ICometCallback cometCallback) {
		this.cometCallback = cometCallback;
	}

	public String getAppkey() {
		return appkey;
	}

	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public String getPackagename() {
		return packagename;
	}

	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getTerminalid() {
		return terminalid;
	}

	public void setTerminalid(String terminalid) {
		this.terminalid = terminalid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}
}
