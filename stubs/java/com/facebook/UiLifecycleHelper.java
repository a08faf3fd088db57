// Stand-in for the Facebook Android SDK 3.x activity helper (com.facebook.UiLifecycleHelper): keeps an active
// session and tells the activity's callback of its changes while the activity is resumed.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper {

	private final Activity mActivity;
	private final Session.StatusCallback mCallback;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		mActivity = activity;
		mCallback = callback;
		ensureSession();
	}

	public void onCreate(Bundle savedInstanceState) {
		ensureSession();
	}

	public void onResume() {
		ensureSession();
		if (mCallback != null) {
			Session.getActiveSession().addCallback(mCallback);
		}
	}

	public void onPause() {
		Session session = Session.getActiveSession();
		if (mCallback != null && session != null) {
			session.removeCallback(mCallback);
		}
	}

	/** The session outlives the activity; nothing else is held. */
	public void onDestroy() {
	}

	/** The session lives in memory only, so there is nothing to save. */
	public void onSaveInstanceState(Bundle outState) {
	}

	/** The sign-in answers by itself (see Session.openForRead), so no result waits here. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/** A closed or missing active session is replaced by a new one, not yet open. */
	private void ensureSession() {
		Session session = Session.getActiveSession();
		if (session == null || session.isClosed()) {
			Session.setActiveSession(new Session(mActivity.getApplicationContext()));
		}
	}
}
