/*
 * Carries one chat message: type, sender and receiver IDs, a mood template, a control string and
 * the text; it is serializable and built empty or with all six values.
 */
package com.sina.show.info;

import java.io.Serializable;

/**
 * 聊天
 */
public class InfoDanmuMessage extends  InfoMsgBase implements Serializable{

	/**
	 * Mood template with %1 and %2 placeholders; nothing in this class fills them in.
	 */
	public static final String VAR_MOOD="%1对%2说：";
	/**
	 * Chat types: 0 for open and 2 for private; no constant for 1 is declared here.
	 */
	public static final byte TYPE_CHAT_OPEN = 0;
	public static final byte TYPE_CHAT_PRIVATE = 2;
	
	private long ai64From;
	private long ai64To;

	private String apszContrl;
	private String apszMood;
	private byte byChatType;
	
	private String apszContent;
	
	public InfoDanmuMessage() {
		super();
	}

	/**
	 * Argument order is type, from, to, mood, control, content, which differs from field order, so
	 * match them by name when calling.
	 */
	public InfoDanmuMessage(byte byChatType, long ai64From, long ai64To,
			String apszMood, String apszContrl, String apszContent) {
		super();
		this.byChatType = byChatType;
		this.ai64From = ai64From;
		this.ai64To = ai64To;
		this.apszMood = apszMood;
		this.apszContrl = apszContrl;
		this.apszContent = apszContent;
	}

	public byte getByChatType() {
		return byChatType;
	}

	public void setByChatType(byte byChatType) {
		this.byChatType = byChatType;
	}

	public long getAi64From() {
		return ai64From;
	}

	public void setAi64From(long ai64From) {
		this.ai64From = ai64From;
	}

	public long getAi64To() {
		return ai64To;
	}

	public void setAi64To(long ai64To) {
		this.ai64To = ai64To;
	}

	public String getApszMood() {
		return apszMood;
	}

	public void setApszMood(String apszMood) {
		this.apszMood = apszMood;
	}

	public String getApszContrl() {
		return apszContrl;
	}
	public void setApszContrl(String apszContrl) {
		this.apszContrl = apszContrl;
	}
	public String getApszContent() {
		return apszContent;
	}
	public void setApszContent(String apszContent) {
		this.apszContent = apszContent;
	}

	/**
	 * Labelled InfoMsg rather than the class name.
	 */
	@Override
	public String toString() {
		return "InfoMsg [ai64From=" + ai64From + ", ai64To=" + ai64To
				+ ", apszContent=" + apszContent + ", apszContrl=" + apszContrl
				+ ", apszMood=" + apszMood + ", byChatType=" + byChatType + "]";
	}
}
