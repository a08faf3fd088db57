/*
 * Carries one fireworks gift event: sender ID, gift ID, item count and the coin change,
 * serializable and built empty or with all four values.
 */
package com.sina.show.info;

import java.io.Serializable;

public class InfoFireWorks extends InfoMsgBase implements Serializable {

	private long ai64UserFrom; /* /<送礼包发送端 */
	private int aiGiftID; /* /<礼物ID */
	private int aiUseCount; /* /<道具数量 */
	/**
	 * Signed, so the sign alone tells apart the two cases in the trailing note, own coins versus
	 * others' coins.
	 */
	private long ai64GainPoint; /* /<金币 -自己，负数-他人 */

	public InfoFireWorks() {
		super();
	}

	/**
	 * Arguments follow field order: sender, gift, count, coin change.
	 */
	public InfoFireWorks(long ai64UserFrom, int aiGiftID, int aiUseCount,
			long ai64GainPoint) {
		super();
		this.ai64UserFrom = ai64UserFrom;
		this.aiGiftID = aiGiftID;
		this.aiUseCount = aiUseCount;
		this.ai64GainPoint = ai64GainPoint;
	}

	public long getAi64UserFrom() {
		return ai64UserFrom;
	}

	public void setAi64UserFrom(long ai64UserFrom) {
		this.ai64UserFrom = ai64UserFrom;
	}

	public int getAiGiftID() {
		return aiGiftID;
	}

	public void setAiGiftID(int aiGiftID) {
		this.aiGiftID = aiGiftID;
	}

	public int getAiUseCount() {
		return aiUseCount;
	}

	public void setAiUseCount(int aiUseCount) {
		this.aiUseCount = aiUseCount;
	}

	public long getAi64GainPoint() {
		return ai64GainPoint;
	}

	public void setAi64GainPoint(long ai64GainPoint) {
		this.ai64GainPoint = ai64GainPoint;
	}
}
