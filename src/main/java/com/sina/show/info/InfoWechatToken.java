/*
 * Holds the five values of a WeChat authorization reply, with the var_ constants spelling their
 * key names. The constructor takes all five at once and only getters follow, so the values are
 * fixed after construction and a new token means building a new object.
 */
package com.sina.show.info;

/**
 * 微信授权后返回的信息封装
 * 
 */
public class InfoWechatToken {
	public static final String var_access_token = "access_token";
	public static final String var_refresh_token = "refresh_token";
	public static final String var_expires_in = "expires_in";
	public static final String var_scope = "scope";
	public static final String var_openid = "openid";

	private String access_token;
	private String refresh_token;
	/**
	 * expires_in is kept as text, so any arithmetic on the lifetime needs parsing first.
	 */
	private String expires_in;
	private String scope;
	private String openid;

	public InfoWechatToken(String access_token, String refresh_token, String expires_in, String scope, String openid) {
		super();
		this.access_token = access_token;
		this.refresh_token = refresh_token;
		this.expires_in = expires_in;
		this.scope = scope;
		this.openid = openid;

	}

	public String getAccess_token() {
		return access_token;
	}

	public String getRefresh_token() {
		return refresh_token;
	}

	public String getExpires_in() {
		return expires_in;
	}

	public String getScope() {
		return scope;
	}

	public String getOpenid() {
		return openid;
	}

}
