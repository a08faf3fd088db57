/*
 * Hosts one web game full screen in a WebView. onCreate reads the orientation and URL extras,
 * applies only orientation 0 or 1, enables JavaScript and DOM storage, and loads the URL if there
 * is one. Any navigation whose URL contains the exit marker finishes the activity, and onDestroy
 * tears down the WebView.
 */
package com.zalveren.jsframework.activity;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 单个网页游戏的全屏页面 (网页经 home.openGame(url, orientation) 打开).
 * extras: screen_orientation (0 横屏, 1 竖屏, 其它不限), game_url.
 * 页面跳到 hp://exit 时关闭.
 */
public class Html5GameView extends Activity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(1);

		int orientation = -1;
		String gameUrl = null;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			orientation = bundle.getInt(Html5WebView.SCREEN_ORIENTATION, -1);
			gameUrl = bundle.getString(Html5WebView.GAME_URL);
		}
		// Passed straight to setRequestedOrientation; -1, used when the extra is missing, leaves
		// the orientation free.
		if (orientation == 0 || orientation == 1) {
			setRequestedOrientation(orientation);
		}

		webView = new WebView(this);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSupportZoom(false);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.contains("hp://exit")) {
					finish();
					// Returning true cancels the navigation; false lets the WebView load every
					// other URL itself.
					return true;
				}
				return false;
			}
		});
		setContentView(webView);

		if (gameUrl != null) {
			webView.loadUrl(gameUrl);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		webView.removeAllViews();
		webView.destroy();
	}
}
