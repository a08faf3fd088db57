/*
 * Detail of one log entry: response code, log id, author nickname, body text, like and comment
 * counts, and whether the viewer has liked it. Every value is kept as a string, so counts must be
 * parsed before any arithmetic and the liked flag compared as text rather than tested as a
 * boolean.
 */
package com.sina.show.info;

/**
 * 个人空间->日志内容
 */
public class InfoStageSpaceLogDetailContent {
	private String code; // 返回码
	private String bid; // 日志id
	private String nick; // 作者昵称
	private String content; // 日志内容
	private String pnum; // 点赞数
	private String cnum; // 评论数
	private String ispraised; // 是否已点赞 "0"/"1"

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPnum() {
		return pnum;
	}

	public void setPnum(String pnum) {
		this.pnum = pnum;
	}

	public String getCnum() {
		return cnum;
	}

	public void setCnum(String cnum) {
		this.cnum = cnum;
	}

	public String getIspraised() {
		return ispraised;
	}

	public void setIspraised(String ispraised) {
		this.ispraised = ispraised;
	}
}
