// Stand-in for the Facebook Android SDK 3.x request answer (com.facebook.Response).
package com.facebook;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import org.json.JSONObject;

public class Response {

	private final GraphObject mGraphObject;
	private final FacebookRequestError mError;

	Response(JSONObject json, FacebookRequestError error) {
		// Every answer is wrapped as a user, whatever the request was.
		mGraphObject = json == null ? null : new JsonGraphUser(json);
		mError = error;
	}

	public FacebookRequestError getError() {
		return mError;
	}

	public GraphObject getGraphObject() {
		return mGraphObject;
	}

	/** A graph object over its JSON; read as a user where the request asked for one. */
	static class JsonGraphUser implements GraphUser {
		private final JSONObject mJson;

		JsonGraphUser(JSONObject json) {
			mJson = json;
		}

		@Override
		public JSONObject getInnerJSONObject() {
			return mJson;
		}

		@Override
		public String getId() {
			return mJson.optString("id", null);
		}

		@Override
		public String getName() {
			return mJson.optString("name", null);
		}
	}
}
