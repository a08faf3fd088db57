/*
 * Stands in for the page loading of android.webkit.WebView under Robolectric (its own shadow keeps only the last
 * loadUrl and drops postUrl): every loadUrl and postUrl is kept in order, as (url, posted bytes or null), for
 * whoever plays the browser to fetch them from the web stand-in and answer through the view's WebViewClient.
 */
package stubs.android;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class ShadowWebViewRequests extends ShadowWebView {

	private final List<Object[]> mRequests = new ArrayList<Object[]>();

	@Implementation
	@Override
	protected void loadUrl(String url) {
		super.loadUrl(url);
		mRequests.add(new Object[] {url, null});
	}

	@Implementation
	protected void postUrl(String url, byte[] postData) {
		// Only records; Android's WebView loads the page, and loads a non-network URL through
		// loadUrl, ignoring the data.
		mRequests.add(new Object[] {url, postData});
	}

	/** The oldest load or post not yet taken: {String url, byte[] posted or null}; null when none is left. */
	public Object[] nextRequest() {
		return mRequests.isEmpty() ? null : mRequests.remove(0);
	}
}
