/*
 * Combines receiving events through exEvent with registering listeners and dispatching, as
 * ChatView does.
 */
package com.zalveren.jsframework.events;

/**
 * 可收发事件的对象.
 */
public interface ExEvent {
	/** 收到事件 */
	void exEvent(Event e);

	void addEventListener(String eventName, ExEvent listener);

	void removeEventListener(String eventName, ExEvent listener);

	void dispatchEvent(Event e);
}
