// Stand-in for the WeChat open SDK's API (com.tencent.mm.sdk.openapi.IWXAPI, old package name).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	/** The answer comes to the app's wxapi.WXEntryActivity (sign-in) or wxapi.WXPayEntryActivity (pay). */
	boolean sendReq(BaseReq req);

	/** Called by those activities with their intent: hands the answer to the handler. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
