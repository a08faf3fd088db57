/*
 * Holds one advertising entry as strings: the constants name the advertising table and its
 * columns, and each private field, with its getter and setter, stores the value of the column of
 * the same name.
 */
package com.sina.show.info;

public class InfoAdvertisingImag {
	public static final String TABLE_NAME = "advertising";

	public static final String VAR_logourl = "logourl"; // 图片或者admod url
	public static final String VAR_method = "method"; // ios或者android
	public static final String VAR_status = "status"; // 是否开启展示（>0）
	public static final String  VAR_updatetime = "updatetime";//修改时间
	/**
	 * Column key for the click link; the matching field has no default and stays null until set.
	 */
	public static final String  VAR_clicklink = "clicklink";
	public static final String  VAR_siteUrlMd5 = "siteUrlMd5";
	
	
	private  String  logourl;
	private  String  method;
	/**
	 * Kept as a String, so a caller testing the above-zero rule in the column note must parse it
	 * first; null until set.
	 */
	private  String  status;
	private  String  updatetime;
	private  String  clicklink;
	private  String  siteUrlMd5;


	public String getClicklink() {
		return clicklink;
	}
	public void setClicklink(String clicklink) {
		this.clicklink = clicklink;
	}
	public String getMethod() {
		return method;
	}
	public void setMethod(String method) {
		this.method = method;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getLogourl() {
		return logourl;
	}
	public void setLogourl(String logourl) {
		this.logourl = logourl;
	}
	public String getUpdatetime() {
		return updatetime;
	}
	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
	

	public String getSiteUrlMd5() {
		return siteUrlMd5;
	}
	public void setSiteUrlMd5(String siteUrlMd5) {
		this.siteUrlMd5 = siteUrlMd5;
	}

	/**
	 * Prints all six fields, in an order unlike their declaration.
	 */
	@Override
	public String toString() {
		return "InfoAdvertisingImag [logourl=" + logourl + ", updatetime="
				+ updatetime + ", siteUrlMd5=" + siteUrlMd5 + ", clicklink="
				+ clicklink + ", method=" + method + ", status=" + status + "]";
	}


}
