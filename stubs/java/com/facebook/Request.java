// Stand-in for the Facebook Android SDK 3.x graph request (com.facebook.Request): "me" answers the user made for
// this device's session, a POST answers a new object id and keeps what was posted (posted()); a session not open
// is an error.
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphUser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class Request {

	private static final AtomicLong sNextId = new AtomicLong(System.currentTimeMillis());
	private static final List<Bundle> sPosted = new ArrayList<Bundle>();

	private final Session mSession;
	private final String mGraphPath;
	private final Bundle mParameters;
	private final HttpMethod mHttpMethod;
	final Callback mCallback;

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		mSession = session;
		mGraphPath = graphPath;
		mParameters = parameters;
		mHttpMethod = httpMethod;
		mCallback = callback;
	}

	public static Request newMeRequest(Session session, final GraphUserCallback callback) {
		return new Request(session, "me", null, HttpMethod.GET, new Callback() {
			@Override
			public void onCompleted(Response response) {
				if (callback != null) {
					callback.onCompleted((GraphUser) response.getGraphObject(), response);
				}
			}
		});
	}

	public static RequestAsyncTask executeBatchAsync(Request... requests) {
		RequestAsyncTask task = new RequestAsyncTask(requests);
		task.execute();
		return task;
	}

	/** Runs on the task's thread. */
	Response run() {
		if (mSession == null || !mSession.isOpened()) {
			return new Response(null, new FacebookRequestError("Session is not open"));
		}
		try {
			JSONObject json = new JSONObject();
			// Nothing goes over the network, unlike the SDK: "me" gets a fixed name, a POST a
			// counter id, and any other request an empty object.
			if ("me".equals(mGraphPath)) {
				json.put("id", mSession.mUserId);
				json.put("name", "Facebook user");
			} else if (mHttpMethod == HttpMethod.POST) {
				json.put("id", String.valueOf(sNextId.incrementAndGet()));
				synchronized (sPosted) {
					sPosted.add(mParameters);
				}
			}
			return new Response(json, null);
		} catch (JSONException e) {
			return new Response(null, new FacebookRequestError(e.getMessage()));
		}
	}

	/** the parameters of every object posted, oldest first */
	public static List<Bundle> posted() {
		// The SDK's Request has no such method.
		synchronized (sPosted) {
			return new ArrayList<Bundle>(sPosted);
		}
	}
}
