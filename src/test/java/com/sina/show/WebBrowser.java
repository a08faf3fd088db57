/*
 * Serves a WebView's queued requests one at a time. run pulls each request from
 * ShadowWebViewRequests, sends javascript: URLs to script and http URLs to open, and idles the
 * main looper in between so the app can queue more. open fetches the URL, handles redirects
 * itself, keeps one cookie per host and reports the page through the client callbacks, storing its
 * body in mBody. script works on mBody, so a page must be opened before the scripts that read it.
 */
package com.sina.show;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.shadow.api.Shadow;

import stubs.android.ShadowWebViewRequests;

/**
 * Plays the browser engine for a WebView in a test: what the app loads or posts is fetched from the web stand-in
 * (cookies kept per host, redirects offered to shouldOverrideUrlLoading first) and answered through the view's
 * WebViewClient and WebChromeClient. Of script it runs only what the app's pages need: a call of a bridge object
 * with document.body.innerHTML (on a thread of its own, as a WebView does), and a page function, whose loads become
 * onLoadResource calls.
 */
public class WebBrowser {

	/**
	 * Maps each host to the first name=value pair of its latest Set-Cookie; each new Set-Cookie
	 * replaces the old one.
	 */
	private final Map<String, String> mCookies = new HashMap<String, String>();
	/**
	 * Body of the last page served with status 200; it stays empty until then, and both the
	 * scripts and run's return value read it.
	 */
	private String mBody = "";

	/** Serves the view's loads and posts, and those they lead to, until none is left; returns the last page's body. */
	public String run(WebView view) throws Exception {
		ShadowWebViewRequests requests = Shadow.extract(view);
		// At most 30 requests are served per call, so a page that keeps queueing requests cannot
		// hang the test.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			// req[0] is the URL and req[1] the post body, or null.
			Object[] req = requests.nextRequest();
			if (req == null) {
				break;
			}
			String url = (String) req[0];
			if (url.startsWith("javascript:")) {
				script(view, url.substring("javascript:".length()));
			} else if (url.startsWith("http")) {
				open(view, url, (byte[]) req[1]);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		return mBody;
	}

	/** A tap on a link of the page: offered to shouldOverrideUrlLoading, else loaded; then served as run() does. */
	public String click(WebView view, String url) throws Exception {
		if (!shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url)) {
			open(view, url, null);
		}
		return run(view);
	}

	private void open(WebView view, String url, byte[] post) throws Exception {
		WebViewClient client = shadowOf(view).getWebViewClient();
		if (!url.startsWith("http")) {
			if (client != null) {
				client.onReceivedError(view, WebViewClient.ERROR_UNSUPPORTED_SCHEME, "unsupported scheme", url);
			}
			return;
		}
		URL u = new URL(url);
		HttpURLConnection c = (HttpURLConnection) u.openConnection();
		// Redirects are followed by hand so that each target can be offered to
		// shouldOverrideUrlLoading and carry the host's cookie.
		c.setInstanceFollowRedirects(false);
		if (mCookies.containsKey(u.getHost())) {
			c.setRequestProperty("Cookie", mCookies.get(u.getHost()));
		}
		if (post != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			c.getOutputStream().write(post);
		}
		int code = c.getResponseCode();
		if (c.getHeaderField("Set-Cookie") != null) {
			// Only the part before the first ';' is kept, dropping attributes; for example,
			// "sid=abc; Path=/" stores "sid=abc".
			mCookies.put(u.getHost(), c.getHeaderField("Set-Cookie").split(";")[0]);
		}
		// For any 3xx, the Location is offered to the client first; it is opened recursively,
		// without a post body, only if the client declines or is absent.
		if (code / 100 == 3) {
			String to = c.getHeaderField("Location");
			if (client == null || !client.shouldOverrideUrlLoading(view, to)) {
				open(view, to, null);
			}
			return;
		}
		// Error statuses read the error stream, which may be null; the loop then leaves the text
		// empty.
		InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; in != null && (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		String text = bytes.toString("UTF-8");
		if (client == null) {
			return;
		}
		// Every status other than 200, including other 2xx codes, is reported as ERROR_HOST_LOOKUP
		// with the response text as the description.
		if (code != 200) {
			client.onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, text, url);
			return;
		}
		client.onPageStarted(view, url, null);
		// mBody runs from the first <body> to the last </body> across lines; a page without these
		// tags keeps its whole text.
		Matcher m = Pattern.compile("(?s)<body>(.*)</body>").matcher(text);
		mBody = m.find() ? m.group(1) : text;
		WebChromeClient chrome = shadowOf(view).getWebChromeClient();
		if (chrome != null) {
			chrome.onProgressChanged(view, 100);
		}
		client.onPageFinished(view, url);
	}

	private void script(WebView view, String js) throws Exception {
		// Matches window.X.Y(document.body.innerHTML), which names a bridge object and a method of
		// it taking one String.
		Matcher call = Pattern.compile("window\\.(\\w+)\\.(\\w+)\\(document\\.body\\.innerHTML\\)").matcher(js);
		// Matches a script consisting only of name() or name(); which calls a function defined in
		// the page.
		Matcher fn = Pattern.compile("^\\s*(\\w+)\\(\\);?\\s*$").matcher(js);
		if (call.find()) {
			// as in a WebView, the bridge is called on a thread of the page, not the main thread
			final Object bridge = shadowOf(view).getJavascriptInterface(call.group(1));
			final Method method = bridge.getClass().getMethod(call.group(2), String.class);
			method.setAccessible(true);
			final Exception[] failed = new Exception[1];
			Thread page = new Thread() {
				public void run() {
					try {
						method.invoke(bridge, mBody);
					} catch (Exception e) {
						failed[0] = e;
					}
				}
			};
			page.start();
			// join makes the call synchronous for the test, and any failure, wrapped as reflection
			// reports it, is rethrown here.
			page.join();
			if (failed[0] != null) {
				throw failed[0];
			}
		} else if (fn.find()) {
			// The function's body is found in mBody by text, and [^}]* stops at its first closing
			// brace; each single-quoted http URL inside it becomes an onLoadResource call.
			Matcher def = Pattern.compile("function " + fn.group(1) + "\\(\\)\\{([^}]*)\\}").matcher(mBody);
			Matcher loads = Pattern.compile("'(http[^']*)'").matcher(def.find() ? def.group(1) : "");
			while (loads.find()) {
				shadowOf(view).getWebViewClient().onLoadResource(view, loads.group(1));
			}
		}
	}
}
