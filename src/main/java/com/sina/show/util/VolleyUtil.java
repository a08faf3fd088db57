/*
 * Holds one Volley RequestQueue for the whole process. initInstance must be called before
 * getInstance, which returns null until then. Requests are tagged when added, so callers can
 * cancel them later by tag.
 */
package com.sina.show.util;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 全局的 Volley 请求队列
 */
public class VolleyUtil {
	private static VolleyUtil _instance;

	private RequestQueue mRequestQueue;

	private VolleyUtil(Context context) {
		// Uses the application context when there is one, so the queue does not keep an Activity
		// alive.
		mRequestQueue = Volley.newRequestQueue(context.getApplicationContext() == null ? context
				: context.getApplicationContext());
	}

	/**
	 * Synchronized so that two first calls cannot create two queues; later calls keep the first
	 * instance.
	 */
	public static synchronized void initInstance(Context context) {
		if (_instance == null) {
			_instance = new VolleyUtil(context);
		}
	}

	public static VolleyUtil getInstance() {
		return _instance;
	}

	public <T> void addToRequestQueue(Request<T> request, String tag) {
		request.setTag(tag);
		mRequestQueue.add(request);
	}

	/**
	 * Cancels every queued or running request whose tag equals the given one.
	 */
	public void cancelPendingRequests(Object tag) {
		mRequestQueue.cancelAll(tag);
	}
}
