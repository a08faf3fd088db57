// Stand-in for the Weibo SDK's sign-in (com.sina.weibo.sdk.auth.sso.SsoHandler): authorize completes with a
// uid and token made for this device (setSignInCancelled(true) makes it a cancel).
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.UUID;

public class SsoHandler {

	private static boolean sSignInCancelled;

	private final Activity mActivity;
	private final AuthInfo mAuthInfo;

	public SsoHandler(Activity activity, AuthInfo authInfo) {
		mActivity = activity;
		mAuthInfo = authInfo;
	}

	/** For tests: the next sign-ins are cancelled by the user. */
	public static void setSignInCancelled(boolean cancelled) {
		sSignInCancelled = cancelled;
	}

	/** Answers on the main thread, as after the Weibo sign-in screen closes. */
	public void authorize(final WeiboAuthListener listener) {
		// Unlike the real SDK, no sign-in screen opens. The answer is posted straight to the main
		// thread, so authorizeCallBack has nothing to deliver.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (sSignInCancelled) {
					listener.onCancel();
					return;
				}
				String androidId = Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
				UUID device = UUID.nameUUIDFromBytes(("weibo:" + mAuthInfo.getAppKey() + ":" + androidId).getBytes());
				Bundle values = new Bundle();
				// The abs of the high bits mod 10^10 gives a uid of at most ten digits, fixed for
				// this app key and device.
				values.putString("uid", String.valueOf(Math.abs(device.getMostSignificantBits() % 10000000000L)));
				values.putString("access_token", "2." + UUID.randomUUID().toString().replace("-", ""));
				values.putString("expires_in", "2592000");
				listener.onComplete(values);
			}
		});
	}

	/** authorize() answers by itself, so no sign-in result waits here. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
