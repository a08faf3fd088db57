/*
 * Forwards a WeChat pay result to the top activity on the app's own stack when that activity
 * implements IWXAPIEventHandler; otherwise the result is dropped. Either way this activity closes
 * at once.
 */
package com.sina.show.english.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.sina.show.activity.BaseActivity;
import com.sina.show.util.UtilActivity;
import com.sina.show.util.UtilWeixin;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * 微信支付回调页：支付结束后由微信打开，把结果交给发起支付的页面（充值中心的 onResp）后关闭
 */
public class WXPayEntryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseActivity asker = UtilActivity.getTopActivityFromStack();
		if (asker instanceof IWXAPIEventHandler) {
			UtilWeixin.getApi(this).handleIntent(getIntent(), (IWXAPIEventHandler) asker);
		}
		finish();
	}
}
