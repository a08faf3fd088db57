/*
 * Holds a cheer from one user ID to another with a flower index; only the implicit no-arg
 * constructor exists, so setters fill every field.
 */
package com.sina.show.info;

/**
 * 鼓励包体
 */
public class InfoCheer  extends  InfoMsgBase{
	private long ai64From;
	private long ai64To;
	private int  alFlowerIndex;
	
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
	public int getAlFlowerIndex() {
		return alFlowerIndex;
	}
	public void setAlFlowerIndex(int alFlowerIndex) {
		this.alFlowerIndex = alFlowerIndex;
	}

	
	

}
