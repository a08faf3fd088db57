/*
 * Holds the reply to a give action: result, msg, and the f_ and t_ user and remain values. All are
 * plain strings, each with a VAR_ key constant and a plain getter and setter.
 */
package com.sina.show.info;

public class InfoStageSpaceGiveAs {
	public static final String VAR_RESULT = "result";
	public static final String VAR_MSG = "msg";
	public static final String VAR_T_USER = "t_user";
	public static final String VAR_F_USER = "f_user";
	public static final String VAR_F_REMAIN = "f_remain";
	public static final String VAR_T_REMAIN = "t_remain";
	/**
	 * result is kept as text, so callers compare it as a string; every field is null until it is
	 * set.
	 */
	private String result;
	private String msg;
	private String t_user;
	private String f_user;
	private String t_remain;
	private String f_remain;

	public String getT_user() {
		return t_user;
	}

	public void setT_user(String t_user) {
		this.t_user = t_user;
	}

	public String getF_user() {
		return f_user;
	}

	public void setF_user(String f_user) {
		this.f_user = f_user;
	}

	public String getF_remain() {
		return f_remain;
	}

	public void setF_remain(String f_remain) {
		this.f_remain = f_remain;
	}

	public String getT_remain() {
		return t_remain;
	}

	public void setT_remain(String t_remain) {
		this.t_remain = t_remain;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}
