// Stand-in for Umeng social SDK's WeChat share handler (com.umeng.socialize.weixin.controller.UMWXHandler).
package com.umeng.socialize.weixin.controller;

import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

	private boolean mToCircle;

	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	/** Shares to the friends' circle instead of a chat. */
	public void setToCircle(boolean toCircle) {
		mToCircle = toCircle;
	}

	@Override
	public int getRequestCode() {
		return mToCircle ? 0x5743 : 0x5758;
	}

	/** No sign-in screen is started by this stand-in, so no result waits here. */
	@Override
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
