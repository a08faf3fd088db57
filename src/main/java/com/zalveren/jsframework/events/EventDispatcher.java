/*
 * Maps event names to listener lists. Adding and removing lock the whole map, while dispatch locks
 * only to fetch the list and then calls listeners outside the lock.
 */
package com.zalveren.jsframework.events;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 按事件名登记监听者, 派发时调用每个监听者的 exEvent.
 * 派发可来自 socket 线程, 所以监听表可并发读写.
 */
public class EventDispatcher {
	private final Map<String, List<ExEvent>> _listeners = new HashMap<String, List<ExEvent>>();

	public synchronized void addEventListener(String eventName, ExEvent listener) {
		if (listener == null) {
			return;
		}
		List<ExEvent> list = _listeners.get(eventName);
		if (list == null) {
			// Copy-on-write lists let dispatch iterate a snapshot while another thread edits, so a
			// change made during a dispatch applies from the next event on.
			list = new CopyOnWriteArrayList<ExEvent>();
			_listeners.put(eventName, list);
		}
		// A listener added twice under one name is stored and called only once.
		if (!list.contains(listener)) {
			list.add(listener);
		}
	}

	public synchronized void removeEventListener(String eventName, ExEvent listener) {
		List<ExEvent> list = _listeners.get(eventName);
		if (list != null) {
			list.remove(listener);
		}
	}

	public void dispatchEvent(Event e) {
		List<ExEvent> list;
		synchronized (this) {
			list = _listeners.get(e.type);
		}
		if (list == null) {
			return;
		}
		for (ExEvent listener : list) {
			listener.exEvent(e);
		}
	}
}
