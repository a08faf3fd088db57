/*
 * Carries a lucky-gift award: winner ID and name, gift ID, reward multiple and an extra-data
 * array, all set by the only constructor and open to setters.
 */
package com.sina.show.info;

/**
 * LIVE_CMD_AWARDME 结构包
 */
public class InfoAwardMe extends InfoMsgBase {
    private long ai64UserID; /* /<幸运用户ID */
    private int aiGiftID; /* /<礼物ID */
    /**
     * Elements are untyped Objects and their count is not checked here, so readers must test the
     * length and cast each element.
     */
    private Object[] apExtraDataArray; /* /<礼物数据列表,仅1个或2个或4个元素 */
    private String apszUserName; /* /<幸运用户姓名 */
    private int aiMaxTimes; /* /<奖励倍数 */

    /**
     * No no-arg constructor exists, so all five values are needed to create one.
     */
    public InfoAwardMe(long ai64UserID, int aiGiftID, Object[] apExtraDataArray, String apszUserName, int aiMaxTimes) {
        this.ai64UserID = ai64UserID;
        this.aiGiftID = aiGiftID;
        this.apExtraDataArray = apExtraDataArray;
        this.apszUserName = apszUserName;
        this.aiMaxTimes = aiMaxTimes;
    }

    public long getAi64UserID() {
        return ai64UserID;
    }

    public void setAi64UserID(long ai64UserID) {
        this.ai64UserID = ai64UserID;
    }

    public int getAiGiftID() {
        return aiGiftID;
    }

    public void setAiGiftID(int aiGiftID) {
        this.aiGiftID = aiGiftID;
    }

    /**
     * Returns the stored array itself, so writing into it changes this object.
     */
    public Object[] getApExtraDataArray() {
        return apExtraDataArray;
    }

    public void setApExtraDataArray(Object[] apExtraDataArray) {
        this.apExtraDataArray = apExtraDataArray;
    }

    public String getApszUserName() {
        return apszUserName;
    }

    public void setApszUserName(String apszUserName) {
        this.apszUserName = apszUserName;
    }

    public int getAiMaxTimes() {
        return aiMaxTimes;
    }

    public void setAiMaxTimes(int aiMaxTimes) {
        this.aiMaxTimes = aiMaxTimes;
    }
}
