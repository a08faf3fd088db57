/*
 * Public chat message sent by the current user, adding only the text to show to the InfoMsgBase
 * fields.
 */
package com.sina.show.info;

import java.io.Serializable;

/**
 * 本人发出的公聊消息, 直接显示 msg
 */
public class InfoMsgI extends InfoMsgBase implements Serializable {
	private String msg; // 显示的文字

	public InfoMsgI() {
		super();
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
