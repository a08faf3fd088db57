/*
 * Holds a broadcast: sender ID and text content, built empty or with both values, and
 * serializable.
 */
package com.sina.show.info;

import java.io.Serializable;

/**
 * 广播
 */
public class InfoBoradCast  extends  InfoMsgBase  implements Serializable{

	
	private long ai64From;
	private String apszContent;
	public InfoBoradCast() {
		super();
		
	}
	
	public InfoBoradCast(long ai64From, String apszContent) {
		super();
		this.ai64From = ai64From;
		this.apszContent = apszContent;
	}
	public long getAi64From() {
		return ai64From;
	}
	public void setAi64From(long ai64From) {
		this.ai64From = ai64From;
	}
	public String getApszContent() {
		return apszContent;
	}
	public void setApszContent(String apszContent) {
		this.apszContent = apszContent;
	}
	/**
	 * The printed label is RoomChatMsg, not the class name, so search logs for that text.
	 */
	@Override
	public String toString() {
		return "RoomChatMsg [ai64From=" + ai64From + ", apszContent="
				+ apszContent + "]";
	}
	
	
	
	
}
