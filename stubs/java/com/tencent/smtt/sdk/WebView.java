// Stand-in for Tencent's X5 browser core view (com.tencent.smtt.sdk.WebView): a frame holding the
// system android.webkit.WebView, to which every call is handed on. (It cannot be a subclass of it:
// getSettings() here returns the X5 WebSettings.)
package com.tencent.smtt.sdk;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class WebView extends FrameLayout {

	private final android.webkit.WebView mWebView;
	private final WebSettings mSettings;

	public WebView(Context context) {
		super(context);
		mWebView = new android.webkit.WebView(context);
		mSettings = new WebSettings(mWebView.getSettings());
		addView(mWebView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public WebSettings getSettings() {
		return mSettings;
	}

	public void setWebViewClient(final WebViewClient client) {
		// Only these three events reach the client. Others, such as onPageStarted, are not passed
		// on as X5 passes them.
		mWebView.setWebViewClient(new android.webkit.WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
				return client.shouldOverrideUrlLoading(WebView.this, url);
			}

			@Override
			public void onPageFinished(android.webkit.WebView view, String url) {
				client.onPageFinished(WebView.this, url);
			}

			@Override
			public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
				client.onReceivedError(WebView.this, errorCode, description, failingUrl);
			}
		});
	}

	public void setDownloadListener(DownloadListener listener) {
		mWebView.setDownloadListener(listener);
	}

	public void addJavascriptInterface(Object object, String name) {
		mWebView.addJavascriptInterface(object, name);
	}

	public void loadUrl(String url) {
		mWebView.loadUrl(url);
	}

	public void reload() {
		mWebView.reload();
	}

	public void destroy() {
		mWebView.destroy();
	}

	@Override
	public void setScrollBarStyle(int style) {
		super.setScrollBarStyle(style);
		mWebView.setScrollBarStyle(style);
	}

	@Override
	public void setVerticalScrollBarEnabled(boolean enabled) {
		super.setVerticalScrollBarEnabled(enabled);
		mWebView.setVerticalScrollBarEnabled(enabled);
	}
}
