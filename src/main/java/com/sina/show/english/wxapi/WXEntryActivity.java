/*
 * Receives the activity the WeChat SDK opens after an authorization request, turns the SDK
 * response into a broadcast inside this app and then closes itself. onCreate hands the launching
 * intent to the SDK, which calls back onReq or onResp on this same object.
 */
package com.sina.show.english.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.show.activity.LivingLoginActivity;
import com.sina.show.info.InfoBaseResp;
import com.sina.show.util.UtilLog;
import com.sina.show.util.UtilWeixin;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * 微信回调页：微信授权登录结束后由微信打开，把结果以广播 ACTION_WECHAT_MESSAGE（extra "onResp"）交给登录页
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private static final String TAG = WXEntryActivity.class.getSimpleName();

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = UtilWeixin.getApi(this);
		// The SDK reads the intent and reports its content through onReq or onResp, with this
		// activity as the handler.
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
		// Incoming requests are not handled; the activity just closes.
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		// code and state stay null for any response that is not an authorization response, so the
		// receiver has to check errCode before using them.
		String code = null;
		String state = null;
		if (resp instanceof SendAuth.Resp) {
			code = ((SendAuth.Resp) resp).code;
			state = ((SendAuth.Resp) resp).state;
		}
		UtilLog.log(TAG, "微信回调 errCode:" + resp.errCode);
		Intent intent = new Intent(LivingLoginActivity.ACTION_WECHAT_MESSAGE);
		// setPackage limits delivery to receivers inside this app.
		intent.setPackage(getPackageName());
		// The SDK object is copied into the Serializable InfoBaseResp so it can be carried as an
		// intent extra.
		intent.putExtra("onResp", new InfoBaseResp(resp.errCode, code, state));
		sendBroadcast(intent);
		finish();
	}
}
