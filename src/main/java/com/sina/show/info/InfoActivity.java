/*
 * Holds one promotion entry for the home slideshow and the activity center; its natural order is
 * descending id.
 */
package com.sina.show.info;

/**
 * 活动(首页幻灯片和活动中心), 按 id 从大到小排列, 新活动在前
 */
public class InfoActivity implements Comparable {
	private int id; // 活动id
	private String name; // 活动名称
	private String url; // 活动页地址
	private String picUrl; // 幻灯片图片地址
	private String icon; // 图标地址
	private boolean showed; // 是否看过

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public boolean isShowed() {
		return showed;
	}

	public void setShowed(boolean showed) {
		this.showed = showed;
	}

	@Override
	public int compareTo(Object another) {
		InfoActivity o = (InfoActivity) another;
		// Subtracting this id from the other's puts larger ids first: comparing id 5 with id 9
		// gives 9 - 5 = 4, so 5 sorts after 9. Comparable is raw here, so comparing against any
		// other type throws ClassCastException.
		return o.getId() - this.getId();
	}
}
