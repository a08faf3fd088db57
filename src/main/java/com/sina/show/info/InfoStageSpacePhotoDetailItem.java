/*
 * Data holder for one comment in a photo's comment list, with twelve string fields, getters and
 * setters, and a VAR_ key constant per field. Its fields and key strings are the same as those of
 * InfoStageSpaceLogDetailItem. The two classes share no supertype, though, so code cannot treat
 * them as one type, and a change to one is not carried over to the other. Every field starts as
 * null.
 */
package com.sina.show.info;

/**
 * <pre>
 * *个人空间->相册集详情->点击相片评论
 * 此接口为个人空间图片评论列表，辅助字段
 * </pre>
 */
public class InfoStageSpacePhotoDetailItem {
	private String cid;//留言id 留言内容
	private String content;	
	private String user_id;
	private String user_nick;
    private String user_avatar;
    /**
     * As in the log comment item, the reply fields and the space_user fields are two separate id,
     * nick and avatar groups that are each set on their own.
     */
    private String reply_uid;
    private String reply_uid_nick;
    private String reply_uid_avatar;
    /**
     * comment_dt is stored as unparsed text, so comparing two values compares strings.
     */
    private String comment_dt;
	private String space_user_id;
	private String space_user_nick;
    private String space_user_avatar;
	
	/**
	 * These key strings match the field names exactly, which keeps the key for each field easy to
	 * find.
	 */
	public static final String VAR_CID = "cid";
	public static final String VAR_CONTENT = "content";
	public static final String VAR_USER_ID = "user_id";
	public static final String VAR_USER_NICK = "user_nick";
    public static final String VAR_USER_AVATAR = "user_avatar";
    public static final String VAR_REPLY_UID = "reply_uid";
    public static final String VAR_REPLY_UID_NICK = "reply_uid_nick";
    public static final String VAR_REPLY_UID_AVATAR = "reply_uid_avatar";
    public static final String VAR_COMMENT_DT = "comment_dt";
	public static final String VAR_SPACE_USER_ID = "space_user_id";
	public static final String VAR_SPACE_USER_NICK = "space_user_nick";
    public static final String VAR_SPACE_USER_AVATAR = "space_user_avatar";
	
	public String getCid() {
		return cid;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getUser_nick() {
		return user_nick;
	}
	public void setUser_nick(String user_nick) {
		this.user_nick = user_nick;
	}
    public String getUser_avatar() {
        return user_avatar;
    }
    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }
    public String getReply_uid() {
        return reply_uid;
    }
    public void setReply_uid(String reply_uid) {
        this.reply_uid = reply_uid;
    }
    public String getReply_uid_nick() {
        return reply_uid_nick;
    }
    public void setReply_uid_nick(String reply_uid_nick) {
        this.reply_uid_nick = reply_uid_nick;
    }
    public String getReply_uid_avatar() {
        return reply_uid_avatar;
    }
    public void setReply_uid_avatar(String reply_uid_avatar) {
        this.reply_uid_avatar = reply_uid_avatar;
    }
    public String getComment_dt() {
        return comment_dt;
    }
    public void setComment_dt(String comment_dt) {
        this.comment_dt = comment_dt;
    }
	public String getSpace_user_id() {
		return space_user_id;
	}
	public void setSpace_user_id(String space_user_id) {
		this.space_user_id = space_user_id;
	}
	public String getSpace_user_nick() {
		return space_user_nick;
	}
	public void setSpace_user_nick(String space_user_nick) {
		this.space_user_nick = space_user_nick;
	}
    public String getSpace_user_avatar() {
        return space_user_avatar;
    }
    public void setSpace_user_avatar(String space_user_avatar) {
        this.space_user_avatar = space_user_avatar;
    }
}
