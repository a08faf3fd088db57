/*
 * Serializable push-message payload built in one step from six strings. Only alert has a getter;
 * the other five fields are stored but cannot be read through this class.
 */
package com.sina.show.model;

import java.io.Serializable;

/**
 * 黄金矿工的推送消息(友盟自定义消息, mtype 101)
 */
public class GameCustomObject implements Serializable {
	private String alert; // 滚动提示文字
	private String mtype; // 消息类型
	private String ad;
	private String tp;
	private String ucount;
	private String an;

	public GameCustomObject(String alert, String mtype, String ad, String tp, String ucount, String an) {
		this.alert = alert;
		this.mtype = mtype;
		this.ad = ad;
		this.tp = tp;
		this.ucount = ucount;
		this.an = an;
	}

	public String getAlert() {
		return alert;
	}
}
