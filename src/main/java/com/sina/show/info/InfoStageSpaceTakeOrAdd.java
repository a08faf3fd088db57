/*
 * Result of the space "take or add" call: user, cur, period, top1, amount, message and time are
 * kept as strings, and success as a primitive boolean. Because result is primitive, an unset
 * object reads as false rather than null.
 */
package com.sina.show.info;

public class InfoStageSpaceTakeOrAdd {
	
	private String user_id;
	private String cur;
	private String period; //当前所在第几期。
	private String top1;
    private String amount; // 送金额
    private String msg; // 消息提示
    private String dt; // 时间
    private boolean result; //操作是否成功
 
	/**
	 * The key is "user_id" even though the constant is named VAR_UID.
	 */
	public static final String VAR_UID = "user_id";
	public static final String VAR_CUR = "cur";
	public static final String VAR_PERIOD = "period";
	public static final String VAR_TOP1 = "top1";
	public static final String VAR_AMOUNT= "amount";
	public static final String VAR_MSG = "msg";
	public static final String VAR_DT = "dt";
	public static final String VAR_RESULT = "result";
	
	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getCur() {
		return cur;
	}

	public void setCur(String cur) {
		this.cur = cur;
	}

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public String getTop1() {
		return top1;
	}

	public void setTop1(String top1) {
		this.top1 = top1;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getDt() {
		return dt;
	}

	public void setDt(String dt) {
		this.dt = dt;
	}

	 public boolean isResult() {
			return result;
		}

		public void setResult(boolean result) {
			this.result = result;
		}

}
