/*
 * Comment list response for one photo: response code, the photo id, comment and like counts as
 * strings, and the comment items. The list can be null, and the counts must be parsed before any
 * arithmetic.
 */
package com.sina.show.info;

import java.util.List;

/**
 * 个人空间->相片评论列表
 */
public class InfoStageSpacePhotoDetail {
	private String code; // 返回码
	private String aid; // 相片id
	private String cnum; // 评论数
	private String pnum; // 点赞数
	private List<InfoStageSpacePhotoDetailItem> list; // 评论列表, 没有评论时为null

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setAid(String aid) {
		this.aid = aid;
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

	public List<InfoStageSpacePhotoDetailItem> getList() {
		return list;
	}

	public void setList(List<InfoStageSpacePhotoDetailItem> list) {
		this.list = list;
	}
}
