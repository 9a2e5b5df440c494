/*
 * Plain holder for one push message row: info_id, sTitle and sTime map to the info_id, title and
 * time columns, and info_id is the key DBManager uses to update or delete the message.
 */
package cn.pelvirio.fsdp.fpush.common.db;

public class MsgItemInfo {
	public String info_id;
	public String sTitle;
	public String sTime;

	public String getInfo_id() {
		return info_id;
	}

	public void setInfo_id(String info_id) {
		this.info_id = info_id;
	}

	public String getsTitle() {
		return sTitle;
	}

	public void setsTitle(String sTitle) {
		this.sTitle = sTitle;
	}

	public String getsTime() {
		return sTime;
	}

	public void setsTime(String sTime) {
		this.sTime = sTime;
	}

	public MsgItemInfo() {
	}

	public MsgItemInfo(String id, String title, String time) {
		this.info_id = id;
		this.sTitle = title;
		this.sTime = time;
	}
}
