/*
 * One photo in an album view: space owner id, photo id, description, address, comment count and
 * upload time, all as strings. Only pid and photo_path can be read back; the other four fields can
 * be set but have no getters.
 */
package com.sina.show.info;

/**
 * 个人空间->相册集中的一张相片
 */
public class InfoStageSpacePhotoDetailListItem {
	private String sid; // 空间用户id
	private String pid; // 相片id
	private String description; // 相片描述
	private String photo_path; // 相片地址
	private String comments; // 评论数
	private String upload_dt; // 上传时间

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPhoto_path() {
		return photo_path;
	}

	public void setPhoto_path(String photo_path) {
		this.photo_path = photo_path;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public void setUpload_dt(String upload_dt) {
		this.upload_dt = upload_dt;
	}
}
