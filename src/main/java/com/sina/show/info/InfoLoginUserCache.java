/*
 * Serializable cache entry for one login: user id, nickname, photo number, password, login time,
 * email and a flat value, each with a getter and setter. The VAR_ constants name seven columns of
 * a table called user, one per field, so a row maps field by field onto this object.
 */
package com.sina.show.info;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and adding or
 * changing a field makes older serialized copies unreadable.
 */
public class InfoLoginUserCache implements Serializable{

    private long aiUserId;

    private String apszNickName;

    private int ausPhotoNumber;

    private String password;

    private long loginTime;

    /**
     * The field is capitalised Email while its column is email and its accessors are getEmail and
     * setEmail.
     */
    private String Email;

    private int flat;

    public static final String TABLE_NAME = "user";

    public static final String VAR_AIUSERID = "aiUserId";

    public static final String VAR_APSZNICKNAME = "apszNickName";

    public static final String VAR_AUSPHOTONUMBER = "ausPhotoNumber";

    public static final String VAR_PASSWORD = "password";

    public static final String VAR_LOGINTIME = "loginTime";

    public static final String VAR_EMAIL = "email";

    public static final String VAR_FLAT = "flat";

    public long getAiUserId() {
        return aiUserId;
    }

    public void setAiUserId(long aiUserId) {
        this.aiUserId = aiUserId;
    }

    public String getApszNickName() {
        return apszNickName;
    }

    public void setApszNickName(String apszNickName) {
        this.apszNickName = apszNickName;
    }

    public int getAusPhotoNumber() {
        return ausPhotoNumber;
    }

    public void setAusPhotoNumber(int ausPhotoNumber) {
        this.ausPhotoNumber = ausPhotoNumber;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public int getFlat() {
        return flat;
    }

    public void setFlat(int flat) {
        this.flat = flat;
    }

}
