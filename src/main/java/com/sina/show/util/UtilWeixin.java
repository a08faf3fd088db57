/*
 * Holds the WeChat app credentials, builds the IWXAPI and registers the app. It also sets up Umeng
 * sharing to a WeChat chat or to Moments; both share methods register a new handler and set the
 * controller's text and image, but do not start the share themselves.
 */
package com.sina.show.util;

import android.app.Activity;
import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;

/**
 * 微信：支付/登录用的 IWXAPI，友盟分享到微信好友和朋友圈
 */
public class UtilWeixin {

	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	public static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";

	public static IWXAPI getApi(Context context) {
		// Creates a new IWXAPI on every call; nothing is cached.
		return WXAPIFactory.createWXAPI(context, APP_ID);
	}

	/** 把应用注册到微信 */
	public static void registWeixin(Context context) {
		getApi(context).registerApp(APP_ID);
	}

	/** 分享给微信好友 */
	public static void share(Activity activity, UMImage umImage, UMSocialService controller, String shareMsg) {
		// A new handler is added to the social SDK on every call.
		new UMWXHandler(activity, APP_ID, APP_SECRET).addToSocialSDK();
		controller.setShareContent(shareMsg);
		controller.setShareMedia(umImage);
	}

	/** 分享到微信朋友圈 */
	public static void shareCircle(Activity activity, UMImage umImage, UMSocialService controller, String shareMsg) {
		UMWXHandler circleHandler = new UMWXHandler(activity, APP_ID, APP_SECRET);
		// setToCircle(true) sends the share to Moments instead of a chat.
		circleHandler.setToCircle(true);
		circleHandler.addToSocialSDK();
		controller.setShareContent(shareMsg);
		controller.setShareMedia(umImage);
	}
}
