// Stand-in for Umeng's feedback SDK (com.umeng.fb.FeedbackAgent): there is no feedback service here, so it syncs nothing and opens no screen.
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class FeedbackAgent {

	private static final String TAG = "FeedbackAgent";

	public FeedbackAgent(Context context) {
	}

	/** No conversation to fetch. */
	public void sync() {
	}

	/** Voice feedback: nothing to switch on. */
	public void openAudioFeedback() {
	}

	/** Feedback replies by push: FeedbackPush claims none. */
	public void openFeedbackPush() {
	}

	/** No user info is sent anywhere. */
	public boolean updateUserInfo() {
		return false;
	}

	/** The feedback screen belongs to the SDK, which is not here: nothing opens. */
	public void startFeedbackActivity() {
		Log.i(TAG, "feedback screen not available");
	}
}
