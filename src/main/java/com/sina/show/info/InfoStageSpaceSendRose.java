/*
 * Result of giving roses in a personal space, with giver and receiver ids, the giver's remaining
 * count and the receiver's count. Only result and msg have getters here; the id and count fields
 * are write-only.
 */
package com.sina.show.info;

/**
 * 个人空间->赠送玫瑰返回结果
 * f_ 为赠送方, t_ 为接收方; result 为 false 时只有 result 和 msg
 */
public class InfoStageSpaceSendRose {
	private String f_user; // 赠送人id
	private String t_user; // 接收人id
	private String f_remain; // 赠送人剩余玫瑰数
	private String t_remain; // 接收人玫瑰数
	private boolean result; // 赠送是否成功
	private String msg; // 消息提示

	public void setF_user(String f_user) {
		this.f_user = f_user;
	}

	public void setT_user(String t_user) {
		this.t_user = t_user;
	}

	public void setF_remain(String f_remain) {
		this.f_remain = f_remain;
	}

	public void setT_remain(String t_remain) {
		this.t_remain = t_remain;
	}

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
