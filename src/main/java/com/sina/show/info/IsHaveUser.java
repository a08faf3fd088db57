/*
 * Holds a user's id, nickname, photo number and custom-photo flag, plus a result with a reason
 * code. The constants give the key name for each value, and each value is set and read one by one
 * through plain accessors.
 */
package com.sina.show.info;

public class IsHaveUser {

	public static final String REASON = "reason";
	public static final String RESULT = "result";
	public static final String NICK_NM = "nick_nm";

	public static final String USER_ID = "user_id";

	public static final String PHOTO_NUM = "photo_num";

	public static final String USE_SELFDEFINE_PHOTO = "use_selfdefine_photo";

	/**
	 * The explicit 0 matches the default, so the id reads 0 until setUser_id runs.
	 */
	private long user_id = 0;
	private String nick_nm;
	private int photo_num;
	private int use_selfdefine_photo;
	/**
	 * result is text while reason is an int code; the class attaches no meaning to either.
	 */
	private String result;
	private int reason;

	public IsHaveUser() {
	}

	public long getUser_id() {
		return user_id;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	public String getNick_nm() {
		return nick_nm;
	}

	public void setNick_nm(String nick_nm) {
		this.nick_nm = nick_nm;
	}

	public int getPhoto_num() {
		return photo_num;
	}

	public void setPhoto_num(int photo_num) {
		this.photo_num = photo_num;
	}

	public int getUse_selfdefine_photo() {
		return use_selfdefine_photo;
	}

	public void setUse_selfdefine_photo(int use_selfdefine_photo) {
		this.use_selfdefine_photo = use_selfdefine_photo;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public int getReason() {
		return reason;
	}

	public void setReason(int reason) {
		this.reason = reason;
	}
}
