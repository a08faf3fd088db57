// Stand-in for Umeng social SDK's Facebook share handler (com.umeng.socialize.facebook.controller.UMFacebookHandler).
package com.umeng.socialize.facebook.controller;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMFacebookHandler extends UMSsoHandler {

	/** Request code of the Facebook sign-in screen. */
	private static final int REQUEST_CODE = 0xFACE;

	public enum PostType {
		PHOTO
	}

	private final String mAppId;
	private final PostType mPostType;

	public UMFacebookHandler(Activity activity, String appId, PostType postType) {
		mAppId = appId;
		mPostType = postType;
	}

	@Override
	public int getRequestCode() {
		return REQUEST_CODE;
	}

	/** No Facebook sign-in screen is started by this stand-in, so no result waits here. */
	@Override
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
