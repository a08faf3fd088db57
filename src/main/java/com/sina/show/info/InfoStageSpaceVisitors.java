/*
 * Visitor list response for a personal space: response code, the owner's id and one item per
 * visitor. code and the list have getters; sid is write-only here.
 */
package com.sina.show.info;

import java.util.List;

/**
 * 个人空间->访客列表
 */
public class InfoStageSpaceVisitors {
	private String code; // 返回码
	private String sid; // 空间用户id
	private List<InfoStageSpaceVisitorsItem> list; // 访客列表

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public List<InfoStageSpaceVisitorsItem> getList() {
		return list;
	}

	public void setList(List<InfoStageSpaceVisitorsItem> list) {
		this.list = list;
	}
}
