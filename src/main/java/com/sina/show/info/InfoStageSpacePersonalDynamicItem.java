/*
 * One entry in a personal-space feed, holding its type, id, content, time, comment and like
 * counts, and the liked flag. Readers branch on type before choosing between the photo list and
 * the log text, since each kind of entry uses only one of them. Counts, time and the liked flag
 * are strings, so numeric use needs parsing first.
 */
package com.sina.show.info;

import java.util.List;

/**
 * 个人空间->一条动态
 * type "1" 日志(内容在 logContent), "2" 相片(内容在 content)
 */
public class InfoStageSpacePersonalDynamicItem {
	private String type; // 动态类型
	private String id; // 日志或相片id
	private List<InfoStageSpacePersonalDynamicContentItem> content; // 相片列表
	private String logContent; // 日志内容
	private String time; // 发布时间
	private String cnum; // 评论数
	private String pnum; // 点赞数
	private String ispraised; // 是否已点赞 "0"/"1"

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<InfoStageSpacePersonalDynamicContentItem> getContent() {
		return content;
	}

	public void setContent(List<InfoStageSpacePersonalDynamicContentItem> content) {
		this.content = content;
	}

	public String getLogContent() {
		return logContent;
	}

	public void setLogContent(String logContent) {
		this.logContent = logContent;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getCnum() {
		return cnum;
	}

	public void setCnum(String cnum) {
		this.cnum = cnum;
	}

	public String getPnum() {
		return pnum;
	}

	public void setPnum(String pnum) {
		this.pnum = pnum;
	}

	public String getIspraised() {
		return ispraised;
	}

	public void setIspraised(String ispraised) {
		this.ispraised = ispraised;
	}

	@Override
	public String toString() {
		// Lists every field in declaration order; content prints through its list's toString, and
		// the photo items there use Object's default form because they define no toString.
		return "InfoStageSpacePersonalDynamicItem [type=" + type + ", id=" + id
				+ ", content=" + content + ", logContent=" + logContent
				+ ", time=" + time + ", cnum=" + cnum + ", pnum=" + pnum
				+ ", ispraised=" + ispraised + "]";
	}
}
