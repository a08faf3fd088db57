/*
 * Describes one anchor for lists and a database table: the constants name the table and its
 * columns, and the fields hold ID, nickname, photo URL, room, mic position, audience size, online
 * and recommended flags, class and section. Identity rests on the anchor ID alone, which equals
 * and hashCode both use.
 */
package com.sina.show.info;

/**
 * 主播包体信息
 */
public class InfoAnchor extends InfoLatest {
    /**
     * Column names differ from the field names, so these constants are the link between them.
     */
    public static final String TABLE_NAME = "lateanchor"; // 数据库TABLE名称

    public static final String VAR_ANCHOR_ID = "anchor_id"; // 主播ID
    public static final String VAR_ANCHOR_NAME = "anchor_name"; // 昵称
    public static final String VAR_ANCHOR_PICURL = "anchor_picurl"; // 头像URL
    public static final String VAR_ANCHOR_ROOM_ID = "room_id"; // 主播所在房间ID
    public static final String VAR_ANCHOR_MICINDEX = "anchor_micindex"; // 主播在房间所在麦序 -1则为未加入房间
    public static final String VAR_ANCHOR_USER_NUM = "anchor_user_num"; // 房间有多少人
    public static final String VAR_ANCHOR_LOGINTIME = "loginTime"; // 上次登录时间
    public static final String VAR_ANCHOR_USERID = "userid"; // 规则 id

    private long m_i64AnchorID; // 主播ID
    private String mNickName; // 昵称
    private String mPhotoUrl; // 头像URL
    private int mRoomID; // 主播所在房间ID
    /**
     * An anchor built with the no-arg constructor keeps -1 and so counts as not in a room; the
     * six-value constructor overwrites it.
     */
    private int mMicIndex = -1; // 主播在房间所在麦序 -1则为未加入房间
    private int mAudienceNum; // 房间有多少人
    /**
     * Set only through its setter; neither constructor nor toString touches it.
     */
    private boolean mIsOnline; // 主播是否在房间
    private int mIsRecom; // 主播是否推荐
    private int mClassID; // 主播类别ID
    private int mSection;

    public InfoAnchor() {
    }

    /**
     * Sets six of the fields; online, recommended, class and section stay at their defaults of
     * false or 0.
     */
    public InfoAnchor(long anchorID, String nickName, String photoUrl, int roomID, int micIndex, int audienceNum) {
        this.m_i64AnchorID = anchorID;
        this.mNickName = nickName;
        this.mPhotoUrl = photoUrl;
        this.mRoomID = roomID;
        this.mMicIndex = micIndex;
        this.mAudienceNum = audienceNum;
    }

    public long getM_i64AnchorID() {
        return m_i64AnchorID;
    }

    public void setM_i64AnchorID(long anchorID) {
        this.m_i64AnchorID = anchorID;
    }

    public String getmNickName() {
        return mNickName;
    }

    public void setmNickName(String nickName) {
        this.mNickName = nickName;
    }

    public String getmPhotoUrl() {
        return mPhotoUrl;
    }

    public void setmPhotoUrl(String photoUrl) {
        this.mPhotoUrl = photoUrl;
    }

    public int getmRoomID() {
        return mRoomID;
    }

    public void setmRoomID(int roomID) {
        this.mRoomID = roomID;
    }

    public int getmMicIndex() {
        return mMicIndex;
    }

    public void setmMicIndex(int micIndex) {
        this.mMicIndex = micIndex;
    }

    public int getmAudienceNum() {
        return mAudienceNum;
    }

    public void setmAudienceNum(int audienceNum) {
        this.mAudienceNum = audienceNum;
    }

    public boolean getmIsOnline() {
        return mIsOnline;
    }

    public void setmIsOnline(boolean isOnline) {
        this.mIsOnline = isOnline;
    }

    public int getmIsRecom() {
        return mIsRecom;
    }

    public void setmIsRecom(int isRecom) {
        this.mIsRecom = isRecom;
    }

    public int getmClassID() {
        return mClassID;
    }

    public void setmClassID(int classID) {
        this.mClassID = classID;
    }

    /**
     * Equality uses only the anchor ID; a null or non-InfoAnchor argument is not equal. hashCode
     * is derived from the anchor ID so hash-based collections match equal anchors.
     */
    @Override
    public boolean equals(Object obj) {
        // Because of this, List.contains or remove finds an anchor by ID even when its room, mic
        // index or other fields differ.
        return obj instanceof InfoAnchor && this.m_i64AnchorID == ((InfoAnchor) obj).m_i64AnchorID;

    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits into the low 32 as Long.hashCode does; ID 0x100000002 gives
        // 0x100000002 ^ 1, which truncates to 3.
        return (int) (m_i64AnchorID ^ (m_i64AnchorID >>> 32));
    }

    public int getmSection() {
        return mSection;
    }

    public void setmSection(int mSection) {
        this.mSection = mSection;
    }

    @Override
    public String toString() {
        // StringBuffer builds the text, labelled AnchorInfo; the online flag, class ID and section
        // are left out.
        StringBuffer sb = new StringBuffer();
        sb.append("AnchorInfo [");
        sb.append("m_i64AnchorID = ").append(m_i64AnchorID).append(", ");
        sb.append("mNickName = ").append(mNickName).append(", ");
        sb.append("mPhotoUrl = ").append(mPhotoUrl).append(", ");
        sb.append("mRoomID = ").append(mRoomID).append(", ");
        sb.append("mMicIndex = ").append(mMicIndex).append(", ");
        sb.append("mAudienceNum = ").append(mAudienceNum).append(", ");
        sb.append("mIsRecom = ").append(mIsRecom).append("]");
        return sb.toString();
    }

}
