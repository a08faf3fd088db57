/*
 * Immutable Serializable carrier for a WeChat login result: error code, authorization code and
 * state, fixed once in the constructor. code and state may be null when the response was not an
 * authorization response.
 */
package com.sina.show.info;

import java.io.Serializable;

/**
 * 微信授权登录的返回(SendAuth.Resp 的可序列化副本), 以广播 "onResp" 交给登录页
 */
public class InfoBaseResp implements Serializable {
	private int errCode; // 错误码, 0 为成功
	private String code; // 授权码
	private String state; // 请求时带的 state

	public InfoBaseResp(int errCode, String code, String state) {
		this.errCode = errCode;
		this.code = code;
		this.state = state;
	}

	public int getErrCode() {
		return errCode;
	}

	public String getCode() {
		return code;
	}

	public String getState() {
		return state;
	}
}
