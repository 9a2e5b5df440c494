/*
 * Plain holder for one list row: its display text and a flag telling GroupListAdapter whether to
 * draw it as a group header.
 */
package cn.pelvirio.api.ifcornerlist;

/**
 * 列表信息-角标实体类
 */
public class ListCornerContent {

	private String mstrItemContent;// 项目内容

	private Boolean mIsGroupName;// 是否为分组名称

	public String getMstrItemContent() {
		return mstrItemContent;
	}

	public void setMstrItemContent(String mstrItemContent) {
		this.mstrItemContent = mstrItemContent;
	}

	public Boolean getmIsGroupName() {
		return mIsGroupName;
	}

	public void setmIsGroupName(Boolean mIsGroupName) {
		this.mIsGroupName = mIsGroupName;
	}

}
