/*
 * An event that adds a free-form state string and the triggering URL to the base source and name.
 */
package com.zalveren.jsframework.events;

/**
 * 网页事件: state 为附加状态 (如登录失败码, "true"/"false", "land"/"port"), url 为触发的地址.
 */
public class Html5WebEvent extends Event {
	public String state;
	public String url;

	public Html5WebEvent(Object target, String type, String state, String url) {
		super(target, type);
		this.state = state;
		this.url = url;
	}
}
