// Stand-in for the Weibo SDK's access token (com.sina.weibo.sdk.auth.Oauth2AccessToken).
package com.sina.weibo.sdk.auth;

import android.text.TextUtils;

public class Oauth2AccessToken {

	private final String mToken;
	/** When the token runs out, in ms; 0 when it does not. */
	private long mExpiresTime;

	/** expiresIn: seconds from now, as text; null or "0" means it does not run out. */
	public Oauth2AccessToken(String token, String expiresIn) {
		mToken = token;
		if (!TextUtils.isEmpty(expiresIn) && !"0".equals(expiresIn)) {
			mExpiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
		}
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(mToken) && (mExpiresTime == 0 || System.currentTimeMillis() < mExpiresTime);
	}
}
