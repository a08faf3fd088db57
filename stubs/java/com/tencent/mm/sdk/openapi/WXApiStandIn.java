// Stand-in for the WeChat app behind the open SDK (com.tencent.mm.sdk.openapi): answers a request by
// starting the app's <package>.wxapi.WXEntryActivity or .WXPayEntryActivity, as WeChat does.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.UUID;

class WXApiStandIn implements IWXAPI {

	private static final String EXTRA_TYPE = "wx_stand_in_type";

	private final Context mContext;
	private String mAppId;

	WXApiStandIn(Context context, String appId) {
		mContext = context;
		mAppId = appId;
	}

	@Override
	public boolean registerApp(String appId) {
		mAppId = appId;
		return true;
	}

	@Override
	public boolean isWXAppInstalled() {
		// Returns true even when WeChat is not installed, unlike the real SDK, which checks for
		// the app.
		return true;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		Intent intent = new Intent();
		intent.putExtra("wx_transaction", req.transaction);
		if (req instanceof SendAuth.Req) {
			SendAuth.Req auth = (SendAuth.Req) req;
			intent.setClassName(mContext, mContext.getPackageName() + ".wxapi.WXEntryActivity");
			intent.putExtra(EXTRA_TYPE, "auth");
			intent.putExtra("wx_state", auth.state);
			if (WXAPIFactory.sSignInCancelled) {
				intent.putExtra("wx_errCode", BaseResp.ErrCode.ERR_USER_CANCEL);
			} else {
				String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
				intent.putExtra("wx_errCode", BaseResp.ErrCode.ERR_OK);
				// The time is part of the name, so every sign-in gets a new code.
				intent.putExtra("wx_code", UUID.nameUUIDFromBytes(("wechat:" + mAppId + ":" + androidId + ":"
						+ System.currentTimeMillis()).getBytes()).toString().replace("-", ""));
			}
		} else if (req instanceof PayReq) {
			intent.setClassName(mContext, mContext.getPackageName() + ".wxapi.WXPayEntryActivity");
			intent.putExtra(EXTRA_TYPE, "pay");
			intent.putExtra("wx_errCode", WXAPIFactory.sPaid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_COMM);
			intent.putExtra("wx_errStr", WXAPIFactory.sPaid ? null : "unpaid");
		} else {
			// Other request types, such as message shares, are refused here, while WeChat would
			// handle them.
			return false;
		}
		if (!(mContext instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			mContext.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		String type = intent == null ? null : intent.getStringExtra(EXTRA_TYPE);
		if (type == null) {
			return false;
		}
		BaseResp resp;
		if ("auth".equals(type)) {
			SendAuth.Resp auth = new SendAuth.Resp();
			auth.code = intent.getStringExtra("wx_code");
			auth.state = intent.getStringExtra("wx_state");
			resp = auth;
		} else {
			resp = new BaseResp();
		}
		resp.errCode = intent.getIntExtra("wx_errCode", BaseResp.ErrCode.ERR_COMM);
		resp.errStr = intent.getStringExtra("wx_errStr");
		resp.transaction = intent.getStringExtra("wx_transaction");
		// Only answers reach the handler. onReq is never called here.
		handler.onResp(resp);
		return true;
	}
}
