/*
 * One followed user in a following list: user id, room id, nickname, avatar address and whether
 * the user has a space. Every field is a string, including the space flag, so it is compared as
 * text rather than read as a boolean.
 */
package com.sina.show.info;

/**
 * 个人空间->关注列表中的一个用户
 */
public class InfoStageSpaceMyAttentionItem {
	private String uid; // 用户id
	private String rid; // 房间id, 没有房间时为空
	private String nick; // 昵称
	private String avatar; // 头像地址
	private String isspace; // 是否开通空间

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getIsspace() {
		return isspace;
	}

	public void setIsspace(String isspace) {
		this.isspace = isspace;
	}
}
