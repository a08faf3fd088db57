/*
 * A plain mutable event record that carries its source and name, and which subclasses extend with
 * payloads.
 */
package com.zalveren.jsframework.events;

/**
 * 事件基类: target 为发出事件的对象, type 为事件名.
 * 监听方用 == 比较 type, 所以事件名必须是字符串常量.
 */
public class Event {
	public Object target;
	public String type;

	public Event(Object target, String type) {
		this.target = target;
		this.type = type;
	}
}
