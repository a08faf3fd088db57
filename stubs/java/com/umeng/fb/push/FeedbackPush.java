// Stand-in for Umeng feedback SDK's push part (com.umeng.fb.push.FeedbackPush): with no feedback service no message is a feedback reply.
package com.umeng.fb.push;

import android.content.Context;

public class FeedbackPush {

	private static FeedbackPush sInstance;

	public static synchronized FeedbackPush getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new FeedbackPush();
		}
		return sInstance;
	}

	public void init(boolean showNotification) {
	}

	/** True when the message is a feedback reply and was taken here: never, so the app gets them all. */
	public boolean dealFBMessage(FBMessage message) {
		return false;
	}
}
