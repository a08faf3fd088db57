/*
 * Message list response for a personal space: a response code, the space owner's id and the
 * message items. getLeaveMessageItemList can return null, so check it before iterating.
 */
package com.sina.show.info;

import java.util.List;

/**
 * 个人空间->留言列表
 */
public class InfoStageSpaceLeaveMessage {
	private String code; // 返回码
	private String sid; // 空间用户id
	private List<InfoStageSpaceLeaveMessageItem> leaveMessageItemList; // 留言列表, 没有留言时为null

	public void setCode(String code) {
		this.code = code;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public List<InfoStageSpaceLeaveMessageItem> getLeaveMessageItemList() {
		return leaveMessageItemList;
	}

	public void setLeaveMessageItemList(List<InfoStageSpaceLeaveMessageItem> leaveMessageItemList) {
		this.leaveMessageItemList = leaveMessageItemList;
	}
}
