/*
 * Activity feed response for a personal space: response code, owner id and nickname, and the feed
 * items. Only code and the list have getters. Each item's type decides which of its content fields
 * a reader uses.
 */
package com.sina.show.info;

import java.util.List;

/**
 * 个人空间->动态列表
 */
public class InfoStageSpacePersonalDynamic {
	private String code; // 返回码
	private String sid; // 空间用户id
	private String nick; // 空间用户昵称
	private List<InfoStageSpacePersonalDynamicItem> list; // 动态列表

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public List<InfoStageSpacePersonalDynamicItem> getList() {
		return list;
	}

	public void setList(List<InfoStageSpacePersonalDynamicItem> list) {
		this.list = list;
	}
}
