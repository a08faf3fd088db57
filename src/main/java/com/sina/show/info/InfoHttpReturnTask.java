/*
 * Result holder for task API calls. obj is untyped, so the caller casts it to whatever type its
 * request parsed.
 */
package com.sina.show.info;

/**
 * 任务接口的返回: retcode(1 成功), retmsg, uid 以及按请求类型解析出的对象
 * (任务列表 List<InfoUserTask> 或任务id Integer)
 */
public class InfoHttpReturnTask {
	private int errorCode; // retcode
	private String errorMsg; // retmsg
	private long uid; // 用户id
	private Object obj; // 解析结果

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	/**
	 * Casting to the wrong type throws ClassCastException; obj is null until setObj is called.
	 */
	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}
}
