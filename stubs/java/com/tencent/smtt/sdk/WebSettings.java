// Stand-in for Tencent's X5 web settings (com.tencent.smtt.sdk.WebSettings): hands each setting on to android.webkit.WebSettings.
package com.tencent.smtt.sdk;

/**
 * Each setter passes its flag unchanged to the wrapped android.webkit settings object.
 */
public class WebSettings {

	private final android.webkit.WebSettings mSettings;

	WebSettings(android.webkit.WebSettings settings) {
		mSettings = settings;
	}

	public void setJavaScriptEnabled(boolean flag) {
		mSettings.setJavaScriptEnabled(flag);
	}

	public void setDomStorageEnabled(boolean flag) {
		mSettings.setDomStorageEnabled(flag);
	}

	public void setUseWideViewPort(boolean use) {
		mSettings.setUseWideViewPort(use);
	}

	public void setLoadWithOverviewMode(boolean overview) {
		mSettings.setLoadWithOverviewMode(overview);
	}

	public void setSupportZoom(boolean support) {
		mSettings.setSupportZoom(support);
	}
}
