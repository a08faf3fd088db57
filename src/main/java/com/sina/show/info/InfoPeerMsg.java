/*
 * Serializable message naming one peer by user id, display name and level, plus an isOut flag that
 * starts false. It extends InfoMsgBase. The three-argument constructor fills every field except
 * isOut, which only setOut changes.
 */
package com.sina.show.info;

import java.io.Serializable;

public class InfoPeerMsg extends InfoMsgBase implements Serializable {

    public InfoPeerMsg() {
        super();
    }

    public InfoPeerMsg(long ai64From, String name, int peerLevel) {
        super();
        this.ai64From = ai64From;
        this.name = name;
        this.peerLevel = peerLevel;
    }

    public long getAi64From() {
        return ai64From;
    }

    public void setAi64From(long ai64From) {
        this.ai64From = ai64From;
    }

    public int getPeerLevel() {
        return peerLevel;
    }

    public void setPeerLevel(int peerLevel) {
        this.peerLevel = peerLevel;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private long ai64From;

    private int peerLevel;

    private String name;

    private boolean isOut = false;


    public boolean isOut() {
        return isOut;
    }

    public void setOut(boolean isOut) {
        this.isOut = isOut;
    }

    @Override
    public String toString() {
        // Labels itself RoomChatMsg and leaves isOut out, so two messages that differ only in
        // isOut print alike.
        return "RoomChatMsg [ai64From=" + ai64From + ", name=" + name
                + ", peerLevel=" + peerLevel + "]";
    }

}
