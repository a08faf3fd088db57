/*
 * Holds one user-info answer: status values (ecode, msg, result), the user's grade, id and
 * nickname as strings, and a list of per-service entries, each an InfoUserType with a service
 * type, level and growth value. Every field is written and read only through its plain setter and
 * getter.
 */
package com.sina.show.info;

import java.util.ArrayList;

public class InfoUserJson {
	private static final String TAG = "InfoUserJson";

	private String ecode;
	private String mbyGrade;
	private String dest_id;
	private String nick_nm;
	private String msg;
	private boolean result;

	/**
	 * This has no initializer, so getInfoUserTypes returns null until setInfoUserTypes is called.
	 * The getter hands back the stored list itself, so changes made through it show up in this
	 * object.
	 */
	private ArrayList<InfoUserType> infoUserTypes;

	public InfoUserJson() {
	}

	public String getEcode() {
		return ecode;
	}

	public void setEcode(String ecode) {
		this.ecode = ecode;
	}

	public String getMbyGrade() {
		return mbyGrade;
	}

	public void setMbyGrade(String mbyGrade) {
		this.mbyGrade = mbyGrade;
	}

	public String getDest_id() {
		return dest_id;
	}

	public void setDest_id(String dest_id) {
		this.dest_id = dest_id;
	}

	public String getNick_nm() {
		return nick_nm;
	}

	public void setNick_nm(String nick_nm) {
		this.nick_nm = nick_nm;
	}

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public ArrayList<InfoUserType> getInfoUserTypes() {
		return infoUserTypes;
	}

	public void setInfoUserTypes(ArrayList<InfoUserType> infoUserTypes) {
		this.infoUserTypes = infoUserTypes;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * Static nested, so entries can be built without an InfoUserJson instance; all three values
	 * stay strings and are never parsed.
	 */
	public static class InfoUserType {
		private String service_type;
		private String user_level;
		private String grow_value;

		public InfoUserType() {
		}

		public String getService_type() {
			return service_type;
		}

		public void setService_type(String service_type) {
			this.service_type = service_type;
		}

		public String getUser_level() {
			return user_level;
		}

		public void setUser_level(String user_level) {
			this.user_level = user_level;
		}

		public String getGrow_value() {
			return grow_value;
		}

		public void setGrow_value(String grow_value) {
			this.grow_value = grow_value;
		}
	}
}
