/*
 * Plain holder for one silence time range row, which DBManager maps to the info_id, starttime,
 * stoptime and enable columns. info_id selects the rows to update or delete, and the other three
 * fields are what updateSilenceTime rewrites.
 */
package cn.pelvirio.fsdp.fpush.common.db;

public class SilenceTimeInfo {
	public String info_id;
	public String strStartTime;
	public String strEndTime;
	/**
	 * Kept in an INTEGER column and read back with getInt, so a loaded row always has a non-null
	 * value here.
	 */
	public Integer bEnable;

	public SilenceTimeInfo() {
	}

	public SilenceTimeInfo(String id, String start, String end, Integer enable) {
		this.info_id = id;
		this.strStartTime = start;
		this.strEndTime = end;
		this.bEnable = enable;
	}

	public String getInfo_id() {
		return info_id;
	}

	public void setInfo_id(String info_id) {
		this.info_id = info_id;
	}

	public String getStrStartTime() {
		return strStartTime;
	}

	public void setStrStartTime(String strStartTime) {
		this.strStartTime = strStartTime;
	}

	public String getStrEndTime() {
		return strEndTime;
	}

	public void setStrEndTime(String strEndTime) {
		this.strEndTime = strEndTime;
	}

	public Integer getbEnable() {
		return bEnable;
	}

	public void setbEnable(Integer bEnable) {
		this.bEnable = bEnable;
	}
}
