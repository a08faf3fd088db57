// Stand-in for Umeng social SDK's share service (com.umeng.socialize.controller.UMSocialService): openShare reports the share as done.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.UMediaObject;

import java.util.HashMap;
import java.util.Map;

public class UMSocialService {

	private static final String TAG = "UMSocialService";

	private final String mDescriptor;
	private final Map<SHARE_MEDIA, String> mAppWebSites = new HashMap<SHARE_MEDIA, String>();
	private SocializeConfig mConfig = new SocializeConfig();
	private String mShareContent;
	private UMediaObject mShareMedia;

	UMSocialService(String descriptor) {
		mDescriptor = descriptor;
	}

	public void setShareContent(String content) {
		mShareContent = content;
	}

	public void setShareMedia(UMediaObject media) {
		mShareMedia = media;
	}

	public SocializeConfig getConfig() {
		return mConfig;
	}

	public void setConfig(SocializeConfig config) {
		mConfig = config;
	}

	public void setAppWebSite(SHARE_MEDIA platform, String url) {
		mAppWebSites.put(platform, url);
	}

	/** Shares the content to the configured platforms; no platform is reachable here, so the share is reported as done. */
	public void openShare(Activity activity, boolean showEditor) {
		// showEditor is ignored and no platform panel appears; the Umeng SDK opens its share panel
		// here.
		Log.i(TAG, mDescriptor + " shared to " + mConfig.getPlatforms() + ": " + mShareContent
				+ (mShareMedia != null ? " (with media)" : ""));
		Toast.makeText(activity, "Shared", Toast.LENGTH_SHORT).show();
	}
}
