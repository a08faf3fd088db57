/*
 * Holds a photo id, a return code and the list of entries for that photo. Only aid and code have
 * VAR_ key constants; the list has none.
 */
package com.sina.show.info;

import java.util.List;

/**
 * <pre>
 * *个人空间->相册集详情->点击相片评论
 * 此接口为个人空间图片点击图片详情，辅助字段
 * </pre>
*/
public class InfoStageSpacePhotoDetailList {
	private String aid; //相片id
    private String code; //返回码
    private List<InfoStageSpacePhotoDetailListItem> list; //用户相片留言列表

    public static final String VAR_AID = "aid";
    public static final String VAR_CODE = "code";
   
    public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public List<InfoStageSpacePhotoDetailListItem> getList() {
		return list;
	}

	/**
	 * The list is stored and returned as the same reference, so changes a caller makes to it also
	 * show up in this object.
	 */
	public void setList(List<InfoStageSpacePhotoDetailListItem> list) {
		this.list = list;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

}
