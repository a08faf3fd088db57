/*
 * Carries the values of a QQ login response: each VAR_ constant holds the key string matching one
 * public field, and the fields are plain public members, set and read directly with no accessors
 * or checks.
 */
package com.sina.show.info;

/**
 * @ClassName InfoQQ
 * @Description QQ登录返回信息
 */
public class InfoQQ {
	public static final String VAR_PFKEY = "pfkey";
	public static final String VAR_RET = "ret";
	public static final String VAR_PF = "pf";
	public static final String VAR_MSG = "msg";
	public static final String VAR_MD5STR = "md5str";
	public static final String VAR_OPENID = "openid";
	public static final String VAR_ACCESS_TOKEN = "access_token";
	public static final String VAR_PAY_TOKEN = "pay_token";
	public static final String VAR_EXPIRES_IN = "expires_in";

	public String pfkey;
	public int ret;

	public String msg;
	public String pf;
	public String md5str;
	public String access_token;
	public String pay_token;
	public long expires_in;

	public String openid;
}
