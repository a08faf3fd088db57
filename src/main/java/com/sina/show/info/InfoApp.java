/*
 * Holds one recommended-app entry whose natural order is ascending asc; id and asc have setters
 * but no getters.
 */
package com.sina.show.info;

/**
 * 推荐应用, 按 asc 从小到大排列
 */
public class InfoApp implements Comparable {
	private int id; // 应用id
	private int asc; // 排序
	private String app_name; // 应用名称
	private String pic_url; // 图标地址
	private String down_url; // 下载地址
	private String intro; // 简介

	public void setId(int id) {
		this.id = id;
	}

	public void setAsc(int asc) {
		this.asc = asc;
	}

	public String getApp_name() {
		return app_name;
	}

	public void setApp_name(String app_name) {
		this.app_name = app_name;
	}

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public String getDown_url() {
		return down_url;
	}

	public void setDown_url(String down_url) {
		this.down_url = down_url;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	@Override
	public int compareTo(Object another) {
		InfoApp o = (InfoApp) another;
		// With asc 3 against asc 1 this returns 2, so the entry with asc 1 comes first; equal asc
		// values compare as 0 and keep their relative order under a stable sort.
		return this.asc - o.asc;
	}
}
