/*
 * Mutable profile of one local user: id, nickname, photo number, sex, online time, birthday parts,
 * country, place, intro, mood and blood type. It also holds a password, a value sum, two flags, a
 * power level, a room and two norvitec info objects. The VAR_ constants give column names for the
 * first fourteen fields under the infolocaluser table name, and the later fields have no column
 * constant. The fourteen-argument constructor fills exactly those columned fields, and everything
 * else is set afterwards through setters.
 */
package com.sina.show.info;

import norvitec.info.AvsInfo;
import norvitec.info.UserValueInfo;

public class InfoLocalUser {

    public static final String TABLE_NAME = "infolocaluser";

    public static final String VAR_AIUSERID = "aiUserId";

    public static final String VAR_APSZNICKNAME = "apszNickName";

    public static final String VAR_AUSPHOTONUMBER = "ausPhotoNumber";

    public static final String VAR_MBSEX = "mbSex";

    public static final String VAR_MLTOTALONLINETIME = "mlTotalOnlineTime";

    public static final String VAR_MWBIRTHDAYYEAR = "mwBirthdayYear";

    public static final String VAR_MBYBIRTHDAYMONTH = "mbyBirthdayMonth";

    public static final String VAR_MBYBIRTHDAYDAY = "mbyBirthdayDay";

    /**
     * The column string is mbyCountry, matching the field, though the constant is VAR_MBYCOUNTRYD.
     */
    public static final String VAR_MBYCOUNTRYD = "mbyCountry";

    public static final String VAR_MACPROVINCE = "macProvince";

    public static final String VAR_MACCITY = "macCity";

    public static final String VAR_MACUSERINTRO = "macUserIntro";

    public static final String VAR_MACUSEREMOTION = "macUserEmotion";

    public static final String VAR_MACUSERBLOODTYPE = "macUserBloodType";

    /**
     * Leaves every field at 0, false or null, including infoRoom and both norvitec objects, so
     * their getters return null until set.
     */
    public InfoLocalUser() {
    };

    /**
     * Month, day and country arrive as bytes, so callers must cast; a Java byte holds -128 to 127,
     * which is enough for 12 months and 31 days.
     */
    public InfoLocalUser(long aiUserId, String apszNickName, int ausPhotoNumber, boolean mbSex,
            int mlTotalOnlineTime, int mwBirthdayYear, byte mbyBirthdayMonth, byte mbyBirthdayDay, byte mbyCountry,
            String macProvince, String macCity, String macUserIntro, String macUserEmotion, String macUserBloodType) {
        // Strings are stored as given; null is accepted for any of them.
        this.aiUserId = aiUserId;
        this.apszNickName = apszNickName;
        this.ausPhotoNumber = ausPhotoNumber;
        this.mbSex = mbSex;
        this.mlTotalOnlineTime = mlTotalOnlineTime;
        this.mwBirthdayYear = mwBirthdayYear;
        this.mbyBirthdayMonth = mbyBirthdayMonth;
        this.mbyBirthdayDay = mbyBirthdayDay;
        this.mbyCountry = mbyCountry;
        this.macProvince = macProvince;
        this.macCity = macCity;
        this.macUserIntro = macUserIntro;
        this.macUserEmotion = macUserEmotion;
        this.macUserBloodType = macUserBloodType;
    }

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

    public boolean isMbSex() {
        return mbSex;
    }

    public void setMbSex(boolean mbSex) {
        this.mbSex = mbSex;
    }

    public int getMlTotalOnlineTime() {
        return mlTotalOnlineTime;
    }

    public void setMlTotalOnlineTime(int mlTotalOnlineTime) {
        this.mlTotalOnlineTime = mlTotalOnlineTime;
    }

    public int getMwBirthdayYear() {
        return mwBirthdayYear;
    }

    public void setMwBirthdayYear(int mwBirthdayYear) {
        this.mwBirthdayYear = mwBirthdayYear;
    }

    public byte getMbyBirthdayMonth() {
        return mbyBirthdayMonth;
    }

    /**
     * No range check is made, so any byte from -128 to 127 is kept as given, including 0 or 13 for
     * a month.
     */
    public void setMbyBirthdayMonth(byte mbyBirthdayMonth) {
        this.mbyBirthdayMonth = mbyBirthdayMonth;
    }

    public byte getMbyBirthdayDay() {
        return mbyBirthdayDay;
    }

    public void setMbyBirthdayDay(byte mbyBirthdayDay) {
        this.mbyBirthdayDay = mbyBirthdayDay;
    }

    public byte getMbyCountry() {
        return mbyCountry;
    }

    public void setMbyCountry(byte mbyCountry) {
        this.mbyCountry = mbyCountry;
    }

    public String getMacProvince() {
        return macProvince;
    }

    public void setMacProvince(String macProvince) {
        this.macProvince = macProvince;
    }

    public String getMacCity() {
        return macCity;
    }

    public void setMacCity(String macCity) {
        this.macCity = macCity;
    }

    public String getMacUserIntro() {
        return macUserIntro;
    }

    public void setMacUserIntro(String macUserIntro) {
        this.macUserIntro = macUserIntro;
    }

    public String getMacUserEmotion() {
        return macUserEmotion;
    }

    public void setMacUserEmotion(String macUserEmotion) {
        this.macUserEmotion = macUserEmotion;
    }

    public String getMacUserBloodType() {
        return macUserBloodType;
    }

    public void setMacUserBloodType(String macUserBloodType) {
        this.macUserBloodType = macUserBloodType;
    }

    private long aiUserId; // 用户id

    private String apszNickName; // 昵称

    private int ausPhotoNumber; // 头像id

    private boolean mbSex; // 性别

    /**
     * Held as an int, so the largest storable total is 2147483647.
     */
    private int mlTotalOnlineTime; // 总时长

    private int mwBirthdayYear; // 年

    private byte mbyBirthdayMonth; // 月

    private byte mbyBirthdayDay; // 日

    private byte mbyCountry; // 国家

    private String macProvince; // 省

    private String macCity; // 城市

    private String macUserIntro; // 简介

    private String macUserEmotion; // 心情

    private String macUserBloodType; // 血型

    /**
     * Kept as a plain String field beside the profile; no column constant names it.
     */
    private String password;
    
    /**
     * valuesum, isGad and isHide have no column constants and are not set by either constructor;
     * they start at 0 and false.
     */
    private int valuesum;

    public String getPassword() {
        return password;
    }

    /**
     * Overwrites the previous value with no check; null is allowed.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    private boolean isGad;
    private boolean isHide;

    public int getValuesum() {
        return valuesum;
    }

    public void setValuesum(int valuesum) {
        this.valuesum = valuesum;
    }

    public boolean isGad() {
        return isGad;
    }

    public void setGad(boolean isGad) {
        this.isGad = isGad;
    }

    public boolean isHide() {
        return isHide;
    }

    public void setHide(boolean isHide) {
        this.isHide = isHide;
    }

    /**
     * Returns the shared reference; this object holds the room and the two norvitec infos
     * as references, not copies.
     */
    public InfoRoomLocal getInfoRoom() {
        return infoRoom;
    }

    /**
     * Replaces the reference with no check; passing null clears it.
     */
    public void setInfoRoom(InfoRoomLocal infoRoom) {
        this.infoRoom = infoRoom;
    }

    public short getMbyPower() {
        return mbyPower;
    }

    /**
     * Accepts any short from -32768 to 32767; no range is enforced.
     */
    public void setMbyPower(short mbyPower) {
        this.mbyPower = mbyPower;
    }

    public UserValueInfo getUserValueInfo() {
        return userValueInfo;
    }

    /**
     * No null check is made; a null here makes getUserValueInfo return null.
     */
    public void setUserValueInfo(UserValueInfo userValueInfo) {
        this.userValueInfo = userValueInfo;
    }

    public AvsInfo getAvsInfo() {
        return avsInfo;
    }

    public void setAvsInfo(AvsInfo avsInfo) {
        this.avsInfo = avsInfo;
    }

    /**
     * Set only through setInfoRoom; neither constructor touches it.
     */
    private InfoRoomLocal infoRoom;

    /**
     * mbyPower is a short while the other mby fields are bytes, so it holds values above 127
     * without a cast.
     */
    private short mbyPower;

    private UserValueInfo userValueInfo;

    private AvsInfo avsInfo;

}
