/*
 * Serializable chat message between two user ids, carrying a chat-type byte and mood, control and
 * content strings. It extends InfoMsgBase and is filled either by the six-argument constructor or
 * by setters. toString prints all six fields.
 */
package com.sina.show.info;

import java.io.Serializable;

public class InfoMsg extends InfoMsgBase implements Serializable{
    /**
     * Contains %1 and %2 placeholders that this class never substitutes.
     */
    public static final String VAR_MOOD = "%1对%2说：";

    /**
     * Only type values 0 and 2 are defined here; byChatType accepts any byte, so other values pass
     * through unchecked.
     */
    public static final byte TYPE_CHAT_OPEN = 0; // 公聊

    public static final byte TYPE_CHAT_PRIVATE = 2; // 私聊

    public InfoMsg() {
        super();
    }

    /**
     * Fields are stored as passed; no check ties byChatType to the two TYPE_ constants or requires
     * non-null strings.
     */
    public InfoMsg(byte byChatType, long ai64From, long ai64To, String apszMood, String apszContrl, String apszContent) {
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

    private byte byChatType;

    private long ai64From;

    private long ai64To;

    private String apszMood;

    private String apszContrl;

    private String apszContent;

    @Override
    public String toString() {
        // Prints the fields in alphabetical order, not declaration order, with null strings shown
        // as null.
        return "InfoMsg [ai64From=" + ai64From + ", ai64To=" + ai64To
                + ", apszContent=" + apszContent + ", apszContrl=" + apszContrl
                + ", apszMood=" + apszMood + ", byChatType=" + byChatType + "]";
    }

}
