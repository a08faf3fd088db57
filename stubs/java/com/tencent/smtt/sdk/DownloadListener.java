// Stand-in for Tencent's X5 download listener (com.tencent.smtt.sdk.DownloadListener): the same call as android.webkit's, to which the X5 WebView hands it.
package com.tencent.smtt.sdk;

public interface DownloadListener extends android.webkit.DownloadListener {

	@Override
	void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
