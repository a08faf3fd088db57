/*
 * Comment list response for one log entry, with the response code, the log id, comment and like
 * counts kept as strings, and the comment items. Counts have only setters here, and getList needs
 * a null check before iterating.
 */
package com.sina.show.info;

import java.util.List;

/**
 * 个人空间->日志评论列表
 */
public class InfoStageSpaceLogDetail {
	private String code; // 返回码
	private String bid; // 日志id
	private String cnum; // 评论数
	private String pnum; // 点赞数
	private List<InfoStageSpaceLogDetailItem> list; // 评论列表, 没有评论时为null

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getBid() {
		return bid;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public void setCnum(String cnum) {
		this.cnum = cnum;
	}

	public void setPnum(String pnum) {
		this.pnum = pnum;
	}

	public List<InfoStageSpaceLogDetailItem> getList() {
		return list;
	}

	public void setList(List<InfoStageSpaceLogDetailItem> list) {
		this.list = list;
	}
}
