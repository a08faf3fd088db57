// Stand-in for the iFlytek speech SDK's account (com.iflytek.cloud.speech.SpeechUser): login succeeds at once.
package com.iflytek.cloud.speech;

import android.content.Context;

public class SpeechUser {

	private static SpeechUser sUser;

	public static synchronized SpeechUser getUser() {
		if (sUser == null) {
			sUser = new SpeechUser();
		}
		return sUser;
	}

	public void login(Context context, String user, String password, String params, SpeechListener listener) {
		// Login succeeds at once on the caller's thread, whatever the user or password, with no
		// server contacted, unlike the real SDK.
		if (listener != null) {
			listener.onCompleted(null);
		}
	}
}
