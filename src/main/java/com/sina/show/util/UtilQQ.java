/*
 * Registers a QQ or QZone share handler with the social SDK, then loads the message and image into
 * the given controller, which the caller uses to run the share. Both methods use the same APP_ID
 * and APP_KEY pair.
 */
package com.sina.show.util;

import android.app.Activity;

import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;

/**
 * QQ：友盟分享到 QQ 好友和 QQ 空间（QQ 登录直接用 Tencent SDK）
 */
public class UtilQQ {

	public static final String APP_ID = "YOUR_QQ_APP_ID";
	public static final String APP_KEY = "YOUR_QQ_APP_KEY";

	/** 分享给 QQ 好友 */
	public static void share(Activity activity, UMImage umImage, UMSocialService controller, String shareMsg) {
		// The handler is registered before the content is set, and each call adds a new handler.
		new UMQQSsoHandler(activity, APP_ID, APP_KEY).addToSocialSDK();
		controller.setShareContent(shareMsg);
		controller.setShareMedia(umImage);
	}

	/** 分享到 QQ 空间 */
	public static void shareQZone(Activity activity, UMImage umImage, UMSocialService controller, String shareMsg) {
		new QZoneSsoHandler(activity, APP_ID, APP_KEY).addToSocialSDK();
		controller.setShareContent(shareMsg);
		controller.setShareMedia(umImage);
	}
}
