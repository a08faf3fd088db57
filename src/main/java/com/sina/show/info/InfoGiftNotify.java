/*
 * Serializable message carrying one gift event between two user ids: the gift id and name, use and
 * receive counts, three pack values, a secret flag and a destination name. It extends InfoMsgBase
 * like the other message classes here. Its fields are filled by one of two constructors, each
 * covering a different subset, or by setters afterwards.
 */
package com.sina.show.info;

import java.io.Serializable;

public class InfoGiftNotify extends InfoMsgBase implements Serializable{

    /**
     * Sender and receiver are plain long user ids, not user objects.
     */
    private long ai64UserFrom;

    private long ai64UserTo;

    private int aiGiftID;

    private String apszGiftName;

    private int aiUseCount;

    private int aiPackMark;

    private int aiPackBeginNum;

    private int aiPackUseNum;

    private int aiRecvCount;

    /**
     * Set only through setAszDestName; both constructors leave it null.
     */
    private String aszDestName;



    public InfoGiftNotify() {
        super();
    }

    /**
     * Pack-aware form: sets the three pack fields but leaves isSecret false and aszDestName null.
     */
    public InfoGiftNotify(long ai64UserFrom, long ai64UserTo, int aiGiftID,
            String apszGiftName, int aiUseCount, int aiPackMark,
            int aiPackBeginNum, int aiPackUseNum, int aiRecvCount) {
        super();
        this.ai64UserFrom = ai64UserFrom;
        this.ai64UserTo = ai64UserTo;
        this.aiGiftID = aiGiftID;
        this.apszGiftName = apszGiftName;
        this.aiUseCount = aiUseCount;
        this.aiPackMark = aiPackMark;
        this.aiPackBeginNum = aiPackBeginNum;
        this.aiPackUseNum = aiPackUseNum;
        this.aiRecvCount = aiRecvCount;
    }

    /**
     * Secret-aware form: sets isSecret but leaves aiPackMark, aiPackBeginNum and aiPackUseNum at 0
     * and aszDestName null, so a zero in those fields can mean either unset or a real zero.
     */
    public InfoGiftNotify(long ai64UserFrom, long ai64UserTo, int aiGiftID,
            String apszGiftName, int aiUseCount, int aiRecvCount, boolean isSecret) {
        super();
        this.ai64UserFrom = ai64UserFrom;
        this.ai64UserTo = ai64UserTo;
        this.aiGiftID = aiGiftID;
        this.apszGiftName = apszGiftName;
        this.aiUseCount = aiUseCount;
        this.aiRecvCount = aiRecvCount;
        this.isSecret = isSecret;
    }

    public long getAi64UserFrom() {
        return ai64UserFrom;
    }

    public void setAi64UserFrom(long ai64UserFrom) {
        this.ai64UserFrom = ai64UserFrom;
    }

    public long getAi64UserTo() {
        return ai64UserTo;
    }

    public void setAi64UserTo(long ai64UserTo) {
        this.ai64UserTo = ai64UserTo;
    }

    public int getAiGiftID() {
        return aiGiftID;
    }

    public void setAiGiftID(int aiGiftID) {
        this.aiGiftID = aiGiftID;
    }

    public String getApszGiftName() {
        return apszGiftName;
    }

    public void setApszGiftName(String apszGiftName) {
        this.apszGiftName = apszGiftName;
    }

    public int getAiUseCount() {
        return aiUseCount;
    }

    public void setAiUseCount(int aiUseCount) {
        this.aiUseCount = aiUseCount;
    }

    public int getAiPackMark() {
        return aiPackMark;
    }

    public void setAiPackMark(int aiPackMark) {
        this.aiPackMark = aiPackMark;
    }

    public int getAiPackBeginNum() {
        return aiPackBeginNum;
    }

    public void setAiPackBeginNum(int aiPackBeginNum) {
        this.aiPackBeginNum = aiPackBeginNum;
    }

    public int getAiPackUseNum() {
        return aiPackUseNum;
    }

    public void setAiPackUseNum(int aiPackUseNum) {
        this.aiPackUseNum = aiPackUseNum;
    }

    public int getAiRecvCount() {
        return aiRecvCount;
    }

    public void setAiRecvCount(int aiRecvCount) {
        this.aiRecvCount = aiRecvCount;
    }

    /**
     * Declared among the methods but serialized like any other instance field; it defaults to
     * false.
     */
    private boolean isSecret;

    public boolean isSecret() {
        return isSecret;
    }

    public void setSecret(boolean isSecret) {
        this.isSecret = isSecret;
    }

    /**
     * Lists only the nine values from the first constructor; isSecret and aszDestName are left
     * out, so two notices that differ only in those print alike. The output starts with
     * GiftNotify, not the class name.
     */
    @Override
    public String toString() {
        return "GiftNotify [ai64UserFrom=" + ai64UserFrom + ", ai64UserTo="
                + ai64UserTo + ", aiGiftID=" + aiGiftID + ", aiPackBeginNum="
                + aiPackBeginNum + ", aiPackMark=" + aiPackMark
                + ", aiPackUseNum=" + aiPackUseNum + ", aiRecvCount="
                + aiRecvCount + ", aiUseCount=" + aiUseCount
                + ", apszGiftName=" + apszGiftName + "]";
    }

    public String getAszDestName() {
        return aszDestName;
    }

    public void setAszDestName(String aszDestName) {
        this.aszDestName = aszDestName;
    }

}
