/*
 * Photo list response for another user's space: response code, the space owner's id and the photo
 * items. Compare the code before reading the list, since whether the list is filled depends on it.
 */
package com.sina.show.info;

import java.util.List;

/**
 * 个人空间->他的照片列表
 */
public class InfoStageSpaceTaPhoto {
	private String code; // 返回码
	private String sid; // 空间用户id
	private List<InfoStageSpaceTaPhotoItem> spaceTaPhotoItemsList; // 相片列表, 返回码不是A00006时为null

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public List<InfoStageSpaceTaPhotoItem> getSpaceTaPhotoItemsList() {
		return spaceTaPhotoItemsList;
	}

	public void setSpaceTaPhotoItemsList(List<InfoStageSpaceTaPhotoItem> spaceTaPhotoItemsList) {
		this.spaceTaPhotoItemsList = spaceTaPhotoItemsList;
	}
}
