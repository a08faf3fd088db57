/*
 * Carries one message left on a space: its id, text, type and publish time, plus a nick, id and
 * avatar for each of the space user, the user and the reply uid. Every field is a String with a
 * VAR_ constant holding its key. Each accessor only stores or returns the value, so nothing is
 * checked, converted or defaulted.
 */
package com.sina.show.info;

public class InfoStageSpaceLeaveMessageItem {
	public static final String VAR_MESSAGE_ID = "message_id";
	public static final String VAR_SPACE_USER_NICK = "space_user_nick";
	public static final String VAR_SPACE_USER_ID = "space_user_id";
	public static final String VAR_USER_NICK = "user_nick";
	public static final String VAR_USER_ID = "user_id";
	public static final String VAR_REPLY_UID_NICK = "reply_uid_nick";
	public static final String VAR_REPLY_UID = "reply_uid";
	public static final String VAR_MESSAGE = "message";
	public static final String VAR_MESSAGE_TYPE = "message_type";
	public static final String VAR_PUBLISH_DT = "publish_dt";
	/**
	 * The three avatar keys match the three id and nick pairs by prefix: space_user, user and
	 * reply_uid.
	 */
	public static final String VAR_SPACE_USER_AVATAR = "space_user_avatar";
	public static final String VAR_USER_AVATAR = "user_avatar";
	public static final String VAR_REPLY_UID_AVATAR = "reply_uid_avatar";
	/**
	 * Kept as text and never parsed, so ids compare as strings, not as numbers.
	 */
	private String message_id;
	private String space_user_nick;
	private String space_user_id;
	private String user_nick;
	private String user_id;
	private String reply_uid_nick;
	/**
	 * The reply fields are independent; setting reply_uid fills in neither its nick nor its
	 * avatar.
	 */
	private String reply_uid;
	private String message;
	private String message_type;
	/**
	 * Held as raw text; nothing here parses it as a date, so its format is whatever was stored.
	 */
	private String publish_dt;
	private String space_user_avatar;
	private String user_avatar;
	private String reply_uid_avatar;

	public String getMessage_id() {
		return message_id;
	}

	public void setMessage_id(String message_id) {
		this.message_id = message_id;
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

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage_type() {
		return message_type;
	}

	public void setMessage_type(String message_type) {
		this.message_type = message_type;
	}

	public String getPublish_dt() {
		return publish_dt;
	}

	public void setPublish_dt(String publish_dt) {
		this.publish_dt = publish_dt;
	}

	public String getSpace_user_avatar() {
		return space_user_avatar;
	}

	public void setSpace_user_avatar(String space_user_avatar) {
		this.space_user_avatar = space_user_avatar;
	}

	public String getUser_avatar() {
		return user_avatar;
	}

	public void setUser_avatar(String user_avatar) {
		this.user_avatar = user_avatar;
	}

	public String getReply_uid_avatar() {
		return reply_uid_avatar;
	}

	public void setReply_uid_avatar(String reply_uid_avatar) {
		this.reply_uid_avatar = reply_uid_avatar;
	}

}
