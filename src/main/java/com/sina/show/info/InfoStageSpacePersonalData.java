/*
 * Profile data for one user's personal space: twelve string fields with plain getters and setters,
 * plus a VAR_ constant per field holding a key string. There is no validation or conversion here;
 * counts and yes/no flags arrive and leave as text and default to null.
 */
package com.sina.show.info;

/**
 * 个人空间-个人资料
 */
public class InfoStageSpacePersonalData{
	private String code;
	private String sid;
	private String nick;
	private String rid;
	private String avatar;
	private String signature;
	/**
	 * utype, pnum and fans are strings rather than numbers, so a reader must parse them and handle
	 * null or non-numeric text.
	 */
	private String utype;
	private String pnum;
	private String fans;
	/**
	 * The three is- flags are strings too; this class fixes no true or false spelling for them.
	 */
	private String isfollow;
	private String isspace;
	private String ispraised;
	
	public static final String VAR_CODE = "code";
	public static final String VAR_SID = "sid";
	public static final String VAR_NICK = "nick";
	public static final String VAR_RID = "rid";
	/**
	 * The constant's name is spelled VAR_AVATER, but its value is "avatar", the same as the field
	 * name, so use this name when referring to the key.
	 */
	public static final String VAR_AVATER = "avatar";
	public static final String VAR_SIGNATURE = "signature";
	public static final String VAR_UTYPE = "utype";
	public static final String VAR_PNUM = "pnum";
	public static final String VAR_FANS = "fans";
	public static final String VAR_ISFOLLOW = "isfollow";
	public static final String VAR_ISSPACE = "isspace";
	public static final String VAR_ISPRAISED = "ispraised";
	
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getSid() {
		return sid;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	public String getNick() {
		return nick;
	}
	public void setNick(String nick) {
		this.nick = nick;
	}
	public String getRid() {
		return rid;
	}
	public void setRid(String rid) {
		this.rid = rid;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getSignature() {
		return signature;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public String getUtype() {
		return utype;
	}
	public void setUtype(String utype) {
		this.utype = utype;
	}
	public String getPnum() {
		return pnum;
	}
	public void setPnum(String pnum) {
		this.pnum = pnum;
	}
	public String getFans() {
		return fans;
	}
	public void setFans(String fans) {
		this.fans = fans;
	}
	public String getIsfollow() {
		return isfollow;
	}
	public void setIsfollow(String isfollow) {
		this.isfollow = isfollow;
	}
	public String getIsspace() {
		return isspace;
	}
	public void setIsspace(String isspace) {
		this.isspace = isspace;
	}
	public String getIspraised() {
		return ispraised;
	}
	public void setIspraised(String ispraised) {
		this.ispraised = ispraised;
	}
}
