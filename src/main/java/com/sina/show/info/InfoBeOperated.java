/*
 * Records a high-privilege action on a user: the manager's ID, the target user's ID, an operation
 * type byte and a description; it is serializable and built empty or with all four values.
 */
package com.sina.show.info;

import java.io.Serializable;

/**
 * 被说话，踢人，发礼物等高权限操作信息
 */
public class InfoBeOperated extends  InfoMsgBase implements Serializable{

	private long ai64ManagerID;
	private long ai64UserID;
	/**
	 * No operation type values are defined or checked in this class; whatever byte is passed is
	 * stored.
	 */
	private byte byOpType;
	private String apszDescribe;

	public long getAi64ManagerID() {
		return ai64ManagerID;
	}
	public void setAi64ManagerID(long ai64ManagerID) {
		this.ai64ManagerID = ai64ManagerID;
	}
	public long getAi64UserID() {
		return ai64UserID;
	}
	public void setAi64UserID(long ai64UserID) {
		this.ai64UserID = ai64UserID;
	}
	public byte getByOpType() {
		return byOpType;
	}
	public void setByOpType(byte byOpType) {
		this.byOpType = byOpType;
	}
	public String getApszDescribe() {
		return apszDescribe;
	}
	public void setApszDescribe(String apszDescribe) {
		this.apszDescribe = apszDescribe;
	}
	public InfoBeOperated(long ai64ManagerID, long ai64UserID, byte byOpType,
			String apszDescribe) {
		super();
		this.ai64ManagerID = ai64ManagerID;
		this.ai64UserID = ai64UserID;
		this.byOpType = byOpType;
		this.apszDescribe = apszDescribe;
	}
	public InfoBeOperated() {
		super();
	}

}
