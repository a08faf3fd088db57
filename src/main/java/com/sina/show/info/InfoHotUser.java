/*
 * Mutable record of one listed user: nickname, room and user ids, picture, width and height,
 * applaud count, mic and baby values, and an Android Rect. The VAR_ strings are key names that
 * this class never reads itself. VAR_ROOMID is hid while the field is roomId, and VAR_URL matches
 * no field here, so each key must be mapped to its setter by hand.
 */
package com.sina.show.info;

import android.graphics.Rect;

public class InfoHotUser {
    public static final String VAR_WIDTH = "width";
    public static final String VAR_HEIGHT = "height";
    public static final String VAR_NICKNAME = "nickname";
    public static final String VAR_APPLAUD = "applaud";
    public static final String VAR_ROOMID = "hid";
    public static final String VAR_UID = "uid";
    public static final String VAR_UPIC = "upic";
    public static final String VAR_BABY = "baby";
    public static final String VAR_MIC = "mic";
    public static final String VAR_URL = "url";
    
    /**
     * Every field starts at 0 or null until its setter runs.
     */
    public InfoHotUser() {
    }
    
    public String getNickName() {
        return nickName;
    }
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
    
    public int getMic() {
        return mic;
    }
    public void setMic(int mic) {
        this.mic = mic;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public long getuId() {
        return uId;
    }

    public void setuId(long uId) {
        this.uId = uId;
    }

    public int getBaby() {
        return baby;
    }

    public void setBaby(int baby) {
        this.baby = baby;
    }

    public String getuPic() {
        return uPic;
    }

    public void setuPic(String uPic) {
        this.uPic = uPic;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Returns the stored Rect object itself, so changing its coordinates changes this user's rect
     * too.
     */
    public Rect getRect() {
        return rect;
    }

    public void setRect(Rect rect) {
        this.rect = rect;
    }

    public int getApplaud() {
        return applaud;
    }

    public void setApplaud(int applaud) {
        this.applaud = applaud;
    }

    private String nickName;
    private long roomId;
    private long uId;
    private int baby;
    private String uPic;
    private int width;
    private int height;
    /**
     * No VAR_ key names it, so within this class it is filled only by setRect.
     */
    private Rect rect;
    private int applaud;
    private int mic;

}
