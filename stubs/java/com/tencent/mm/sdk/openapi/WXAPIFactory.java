// Stand-in for the WeChat open SDK's factory (com.tencent.mm.sdk.openapi.WXAPIFactory, old package name).
// Sign-in completes with a code made for this device (setSignInCancelled(true) makes it a cancel);
// pay answers unpaid unless a test's own call to setPaid(true) says otherwise.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	static boolean sSignInCancelled;
	static boolean sPaid;

	public static IWXAPI createWXAPI(Context context, String appId) {
		// No WeChat app is contacted. The app's own wxapi entry activities receive the answers.
		return new WXApiStandIn(context, appId);
	}

	/** For tests: the next sign-ins are cancelled by the user. */
	public static void setSignInCancelled(boolean cancelled) {
		sSignInCancelled = cancelled;
	}

	/** For tests only: pay requests are answered as paid. */
	public static void setPaid(boolean paid) {
		sPaid = paid;
	}
}
