/*
 * Response of the third-party login call with a numeric code, result text, user id, password
 * string and failure reason. code, userId and userPwd are readable; result and reason have only
 * setters.
 */
package com.sina.show.info;

/**
 * 第三方登录接口的返回, code 为 100 时成功
 */
public class InfoWeiboLogin {
	private int code; // 返回码
	private String result; // 结果
	private long userId; // 用户id
	private String userPwd; // 用户密码
	private String reason; // 失败原因

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public long getUserId() {
		return userId;
	}

	public String getUserPwd() {
		return userPwd;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
}
