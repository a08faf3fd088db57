// Stand-in for Umeng social SDK's share settings (com.umeng.socialize.bean.SocializeConfig): the platform list and the sign-in handlers.
package com.umeng.socialize.bean;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SocializeConfig {

	/** Handlers added by addToSocialSDK, shared by every service. */
	private static final List<UMSsoHandler> sSsoHandlers = new ArrayList<UMSsoHandler>();

	private final List<SHARE_MEDIA> mPlatforms = new ArrayList<SHARE_MEDIA>(Arrays.asList(SHARE_MEDIA.values()));
	private final List<SHARE_MEDIA> mCustomPlatforms = new ArrayList<SHARE_MEDIA>();

	public List<SHARE_MEDIA> getCustomPlatforms() {
		return mCustomPlatforms;
	}

	public void removePlatform(SHARE_MEDIA... platforms) {
		mPlatforms.removeAll(Arrays.asList(platforms));
	}

	/** The platforms offered, in this order. */
	public void setPlatforms(SHARE_MEDIA... platforms) {
		mPlatforms.clear();
		mPlatforms.addAll(Arrays.asList(platforms));
	}

	public List<SHARE_MEDIA> getPlatforms() {
		return mPlatforms;
	}

	/** Offers a platform shared through its own app. */
	public void supportAppPlatform(Context context, SHARE_MEDIA platform, String appName, boolean show) {
		if (show && !mPlatforms.contains(platform)) {
			mPlatforms.add(platform);
		}
	}

	public static synchronized void addSsoHandler(UMSsoHandler handler) {
		sSsoHandlers.add(handler);
	}

	/** The handler whose sign-in screen answers with this request code, or null. */
	public synchronized UMSsoHandler getSsoHandler(int requestCode) {
		for (UMSsoHandler handler : sSsoHandlers) {
			if (handler.getRequestCode() == requestCode) {
				return handler;
			}
		}
		return null;
	}
}
