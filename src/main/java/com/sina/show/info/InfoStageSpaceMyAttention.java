/*
 * Following-list response for a personal space: response code, the space owner's id and one item
 * per followed user. Only the list has a getter; code and sid are write-only here.
 */
package com.sina.show.info;

import java.util.List;

/**
 * 个人空间->我的关注
 */
public class InfoStageSpaceMyAttention {
	private String code; // 返回码
	private String sid; // 空间用户id
	private List<InfoStageSpaceMyAttentionItem> myAttentionItems; // 关注列表

	public void setCode(String code) {
		this.code = code;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public List<InfoStageSpaceMyAttentionItem> getMyAttentionItems() {
		return myAttentionItems;
	}

	public void setMyAttentionItems(List<InfoStageSpaceMyAttentionItem> myAttentionItems) {
		this.myAttentionItems = myAttentionItems;
	}
}
