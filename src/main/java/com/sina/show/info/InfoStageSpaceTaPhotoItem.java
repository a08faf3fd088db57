/*
 * One photo in another user's photo list: album id, photo id, description, address, comment count
 * and upload time, all strings. description and comments can be set but have no getters, so only
 * aid, pid, photo_path and upload_dt are readable from this class.
 */
package com.sina.show.info;

/**
 * 个人空间->他的照片中的一张相片
 */
public class InfoStageSpaceTaPhotoItem {
	private String aid; // 相册id
	private String pid; // 相片id
	private String description; // 相片描述
	private String photo_path; // 相片地址
	private String comments; // 评论数
	private String upload_dt; // 上传时间

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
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

	public String getUpload_dt() {
		return upload_dt;
	}

	public void setUpload_dt(String upload_dt) {
		this.upload_dt = upload_dt;
	}
}
