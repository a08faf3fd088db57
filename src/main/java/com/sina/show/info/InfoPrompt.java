/*
 * Serializable message with a text, a manager user id, a property type code and a boolean value,
 * filled by the four-argument constructor or by setters after the no-argument one.
 */
package com.sina.show.info;

import java.io.Serializable;

public class InfoPrompt extends InfoMsgBase implements Serializable {

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public long getAi64ManagerID() {
        return ai64ManagerID;
    }

    public void setAi64ManagerID(long ai64ManagerID) {
        this.ai64ManagerID = ai64ManagerID;
    }

    public int getAusPropType() {
        return ausPropType;
    }

    public void setAusPropType(int ausPropType) {
        this.ausPropType = ausPropType;
    }

    public boolean isAbValue() {
        return abValue;
    }

    public void setAbValue(boolean abValue) {
        this.abValue = abValue;
    }

    private String msg;

    private long ai64ManagerID;

    private int ausPropType;

    private boolean abValue;

    /**
     * Stores the four values as given; msg may be null, and ausPropType is not checked against any
     * set of codes.
     */
    public InfoPrompt(String msg, long ai64ManagerID, int ausPropType, boolean abValue) {
        super();
        this.msg = msg;
        this.ai64ManagerID = ai64ManagerID;
        this.ausPropType = ausPropType;
        this.abValue = abValue;
    }

    /**
     * Leaves msg null, the id and type at 0, and abValue false.
     */
    public InfoPrompt() {
        super();
    }

}
