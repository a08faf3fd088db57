/*
 * Holds one entry of user id, nick, photo path, rose amount and state, all stored as strings, each
 * with a VAR_ key constant. An int asc field sets the sort order.
 */
package com.sina.show.info;

public class InfoStageMainItem implements Comparable {
	public static final String VAR_USERID = "user_id";
	public static final String VAR_TOSE_AMOUNT = "rose_amount";
	public static final String VAR_NAME = "user_nick";
	public static final String VAR_PHOTO_PATH = "photo_path";
	public static final String VAR_STATE = "state";
	/**
	 * Unlike the string fields it has no key constant; it stays 0 until setAsc is called.
	 */
	private int asc;
	private String user_id;
	private String rose_amount;
	private String user_nick;
	private String photo_path;
	private String state;

	public int getAsc() {
		return asc;
	}

	public void setAsc(int asc) {
		this.asc = asc;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getPhoto_path() {
		return photo_path;
	}

	public void setPhoto_path(String photo_path) {
		this.photo_path = photo_path;
	}

	public String getRose_amount() {
		return rose_amount;
	}

	public void setRose_amount(String rose_amount) {
		this.rose_amount = rose_amount;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getUser_nick() {
		return user_nick;
	}

	public void setUser_nick(String user_nick) {
		this.user_nick = user_nick;
	}

	@Override
	public int compareTo(Object another) {
		InfoStageMainItem o = (InfoStageMainItem) another;
		// Sorts ascending by asc: 1 against 4 gives -3, so 1 comes first; equal values compare as
		// 0, with no further ordering.
		return this.getAsc() - o.getAsc();
	}

}
