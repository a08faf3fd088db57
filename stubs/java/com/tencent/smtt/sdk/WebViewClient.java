// Stand-in for Tencent's X5 web view client (com.tencent.smtt.sdk.WebViewClient): the page events the X5 WebView hands on from android.webkit.
package com.tencent.smtt.sdk;

public class WebViewClient {

	/** False: the web view loads the URL itself. */
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return false;
	}

	public void onPageFinished(WebView view, String url) {
	}

	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	}
}
