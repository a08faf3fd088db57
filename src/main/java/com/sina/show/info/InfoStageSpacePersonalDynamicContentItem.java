/*
 * One photo inside a photo feed item, holding its photo id, the id of the album it belongs to and
 * its address; all three are strings.
 */
package com.sina.show.info;

/**
 * 个人空间->相片动态中的一张相片
 */
public class InfoStageSpacePersonalDynamicContentItem {
	private String pid; // 相片id
	private String aid; // 相册id
	private String url; // 相片地址

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
