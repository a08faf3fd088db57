// Stand-in for the QQ open SDK (com.tencent.tauth.Tencent): login completes with an openid and token
// made for this device (setSignInCancelled(true) makes it a cancel).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {

	private static boolean sSignInCancelled;

	private final String mAppId;
	private final Context mContext;

	private Tencent(String appId, Context context) {
		mAppId = appId;
		mContext = context;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId, context);
	}

	/** For tests: the next logins are cancelled by the user. */
	public static void setSignInCancelled(boolean cancelled) {
		sSignInCancelled = cancelled;
	}

	/** Answers on the main thread, as after the QQ sign-in screen closes. */
	public int login(Activity activity, String scope, final IUiListener listener) {
		// Unlike the real SDK, no QQ sign-in screen opens. The response JSON is posted straight to
		// the main thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (sSignInCancelled) {
					listener.onCancel();
					return;
				}
				String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
				// openid stays fixed for this app id and device, while the token, pay_token and
				// pfkey change on every login.
				String openid = UUID.nameUUIDFromBytes(("qq:" + mAppId + ":" + androidId).getBytes())
						.toString().replace("-", "").toUpperCase();
				String token = UUID.randomUUID().toString().replace("-", "").toUpperCase();
				try {
					JSONObject values = new JSONObject();
					values.put("ret", 0);
					values.put("openid", openid);
					values.put("access_token", token);
					values.put("pay_token", UUID.randomUUID().toString().replace("-", "").toUpperCase());
					values.put("expires_in", 7776000L);
					values.put("pf", "openmobile_android");
					values.put("pfkey", UUID.nameUUIDFromBytes(token.getBytes()).toString().replace("-", ""));
					values.put("msg", "");
					listener.onComplete(values);
				} catch (JSONException e) {
					listener.onError(new UiError(-1, e.getMessage(), null));
				}
			}
		});
		return 0;
	}

	/** login() answers by itself, so no sign-in result waits here. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
