/*
 * One object serves both directions of an upgrade check: the request fills package name, version
 * and user id, and the answer fills download address, upgrade mode and change text.
 */
package cn.pelvirio.fsdp.service.upgrade.domain;

/**
 * 升级检查：请求带包名、版本号和用户，应答带下载地址、升级方式和升级内容
 */
public class AppUpgrade {

	private String packagename;
	/**
	 * Primitive int, so a version that was never set reads 0 rather than null.
	 */
	private int version;
	private String objid;
	private String downloadurl;
	private String demand;
	private String content;

	public String getPackagename() {
		return packagename;
	}

	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getObjid() {
		return objid;
	}

	public void setObjid(String objid) {
		this.objid = objid;
	}

	public String getDownloadurl() {
		return downloadurl;
	}

	public void setDownloadurl(String downloadurl) {
		this.downloadurl = downloadurl;
	}

	public String getDemand() {
		return demand;
	}

	public void setDemand(String demand) {
		this.demand = demand;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
