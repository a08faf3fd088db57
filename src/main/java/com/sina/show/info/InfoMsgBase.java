/*
 * Common fields for room messages: a UUID id, a time in milliseconds, a read flag and a sender
 * uid. Nothing here assigns the id or time, so they stay null and 0 until the creator sets them.
 * It implements Serializable, so subclasses serialize together with these base fields.
 */
package com.sina.show.info;

import java.io.Serializable;
import java.util.UUID;

/**
 * 房间消息的基类 (公聊, 私聊, 提示, 礼物通知...)
 * id 区分每条消息, time 为收到的时间, read 表示是否已读, uid 为弹幕发送人
 */
public class InfoMsgBase implements Serializable {
	private UUID id; // 消息唯一标识
	private long time; // 消息时间(毫秒)
	private boolean read; // 是否已读
	private long uid; // 发送人id(弹幕)

	public UUID getId() {
		return id;
	}

	public void setId(UUID id) {
		this.id = id;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}
}
