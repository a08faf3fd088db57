/*
 * Runs Twitter OAuth 1.0a sign-in and posts a tweet with one image. loginTwitter gets a request
 * token on a background thread, keeps it in this instance and opens AuthActivity for requestCode
 * 10. The host then passes the result to loginAfterTwitter, which swaps the verifier for an access
 * token and stores it in static fields. shareTwitter reads those static fields, so any instance
 * can share once one has logged in. Every request goes through post, which signs it with HMAC-SHA1
 * over the sorted OAuth parameters.
 */
package com.sina.show.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.sina.show.activity.RoomShareActivity;
import com.sina.show.english.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Twitter：OAuth 1.0a 登录（授权网页以 requestCode 10 返回宿主，宿主交给 loginAfterTwitter）和发带图推文
 */
public class UtilTwitter {
	private static final String TAG = UtilTwitter.class.getSimpleName();

	private static final String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	private static final String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
	private static final String API = "http://api.twitter.com";
	/**
	 * AuthActivity watches for page loads that start with this prefix; the verifier is read from
	 * that URL's query string.
	 */
	private static final String CALLBACK = "sinashow://twitter";
	/**
	 * Must match the boundary in the Content-Type header that post sets for multipart bodies.
	 */
	private static final String BOUNDARY = "----TwitterBoundary";
	private static final int REQUEST_LOGIN = 10;

	/** 登录得到的 access token，进程内共用（分享用） */
	private static String sAccessToken, sAccessTokenSecret;

	private Context mContext;
	private Activity mActivity;
	private OnTwitterLoginListener mListener;
	/**
	 * Set by loginTwitter and read by loginAfterTwitter, so both calls must be made on the same
	 * instance.
	 */
	private String mRequestToken, mRequestTokenSecret;

	public interface OnTwitterLoginListener {
		public void onTwitterLoginSuc(String userId, String accessToken, String accessTokenSecret, String tOauthVerifier);

		public void onTwitterLoginFail();

		public void onTwitterOAuthFail();
	}

	public UtilTwitter(Context pContext, Activity pActivity) {
		mContext = pContext;
		mActivity = pActivity;
	}

	public void setOnTwitterLoginListener(OnTwitterLoginListener listener) {
		mListener = listener;
	}

	/** 开始新的登录，丢弃未完成的授权 */
	public void initTwitter() {
		mRequestToken = null;
		mRequestTokenSecret = null;
	}

	/** 取 request token，打开授权网页 */
	public void loginTwitter() {
		// Network work cannot run on the main thread, so the request runs on a new thread; the
		// listener's failure callback is also called from that thread.
		new Thread() {
			public void run() {
				// parse returns an empty map when post returns null, so a failed request shows up
				// here as a missing oauth_token.
				Map<String, String> token = parse(post(API + "/oauth/request_token", oauth("oauth_callback", CALLBACK), null,
						null, null));
				if (token.get("oauth_token") == null) {
					if (mListener != null) {
						mListener.onTwitterOAuthFail();
					}
					return;
				}
				mRequestToken = token.get("oauth_token");
				mRequestTokenSecret = token.get("oauth_token_secret");
				final Intent intent = new Intent(mActivity, AuthActivity.class);
				intent.putExtra("url", API + "/oauth/authorize?oauth_token=" + mRequestToken);
				// startActivityForResult is posted to the UI thread; the host gets the result
				// through onActivityResult with requestCode 10.
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						mActivity.startActivityForResult(intent, REQUEST_LOGIN);
					}
				});
			}
		}.start();
	}

	/** 授权网页返回后用 oauth_verifier 换 access token */
	public void loginAfterTwitter(Intent data) {
		final String verifier = data == null ? null : data.getStringExtra("oauth_verifier");
		// A null mRequestToken means loginTwitter did not finish on this instance, or initTwitter
		// cleared it.
		if (verifier == null || mRequestToken == null) {
			if (mListener != null) {
				mListener.onTwitterLoginFail();
			}
			return;
		}
		new Thread() {
			public void run() {
				// The second OAuth step signs with the request token and its secret, and adds the
				// verifier to the signed parameters.
				TreeMap<String, String> params = oauth("oauth_token", mRequestToken);
				params.put("oauth_verifier", verifier);
				final Map<String, String> token = parse(post(API + "/oauth/access_token", params, mRequestTokenSecret, null,
						null));
				if (token.get("oauth_token") == null) {
					if (mListener != null) {
						mListener.onTwitterOAuthFail();
					}
					return;
				}
				// Written on the background thread before the success callback is posted, so
				// shareTwitter can use them from then on.
				sAccessToken = token.get("oauth_token");
				sAccessTokenSecret = token.get("oauth_token_secret");
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						if (mListener != null) {
							mListener.onTwitterLoginSuc(token.get("user_id"), sAccessToken, sAccessTokenSecret, verifier);
						}
					}
				});
			}
		}.start();
	}

	/** 发带图推文；未登录时先登录，登录后需再分享 */
	public void shareTwitter(final String pMsg, final InputStream pImage) {
		// When there is no token it only starts login; the message and image are not kept, so
		// shareTwitter must be called again after login.
		if (sAccessToken == null) {
			loginTwitter();
			return;
		}
		new Thread() {
			public void run() {
				// Only the OAuth parameters are signed; the status text goes in the multipart body
				// and is not part of the signature base string.
				final String result = post(API + "/1.1/statuses/update_with_media.json", oauth("oauth_token", sAccessToken),
						sAccessTokenSecret, pMsg, pImage);
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						if (result == null) {
							UtilLog.log(TAG, "twitter 分享失败");
						} else {
							Toast.makeText(mContext.getApplicationContext(), R.string.roommain_str_share, Toast.LENGTH_SHORT)
									.show();
							if (mActivity instanceof RoomShareActivity) {
								((RoomShareActivity) mActivity).goBack();
							}
						}
					}
				});
			}
		}.start();
	}

	/**
	 * A TreeMap keeps keys sorted, which the signature base string and the header both rely on.
	 * The nonce is a UUID without dashes and the timestamp is in seconds.
	 */
	private static TreeMap<String, String> oauth(String key, String value) {
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("oauth_consumer_key", CONSUMER_KEY);
		params.put("oauth_nonce", UUID.randomUUID().toString().replace("-", ""));
		params.put("oauth_signature_method", "HMAC-SHA1");
		params.put("oauth_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		params.put("oauth_version", "1.0");
		params.put(key, value);
		return params;
	}

	/**
	 * URLEncoder does form encoding; the replacements turn it into percent-encoding: space becomes
	 * %20, '*' becomes %2A and '~' stays literal.
	 */
	private static String enc(String s) throws IOException {
		return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
	}

	/**
	 * 签名的 POST（HMAC-SHA1，Authorization 头）；status 不为 null 时以 multipart 发 status 和 media[]。
	 * 返回应答正文，失败为 null
	 */
	private static String post(String url, TreeMap<String, String> oauth, String tokenSecret, String status,
			InputStream media) {
		HttpURLConnection conn = null;
		try {
			StringBuilder params = new StringBuilder();
			// Builds the normalized parameter string, for example
			// "oauth_consumer_key=..&oauth_nonce=..", in sorted key order.
			for (Map.Entry<String, String> e : oauth.entrySet()) {
				params.append(params.length() == 0 ? "" : "&").append(enc(e.getKey())).append('=').append(enc(e.getValue()));
			}
			Mac mac = Mac.getInstance("HmacSHA1");
			// The HMAC key is enc(consumer secret) + "&" + enc(token secret); with no token secret
			// (the request_token step) it ends with a bare "&".
			mac.init(new SecretKeySpec((enc(CONSUMER_SECRET) + "&" + enc(tokenSecret == null ? "" : tokenSecret))
					.getBytes("UTF-8"), "HmacSHA1"));
			// The signature goes into the same map after the base string is built, so it is not
			// signed itself but does appear in the header in sorted order.
			oauth.put("oauth_signature", Base64.encodeToString(
					mac.doFinal(("POST&" + enc(url) + "&" + enc(params.toString())).getBytes("UTF-8")), Base64.NO_WRAP));
			StringBuilder header = new StringBuilder("OAuth ");
			for (Map.Entry<String, String> e : oauth.entrySet()) {
				// "OAuth " is six characters long, so the ", " separator is added only from the
				// second parameter on.
				header.append(header.length() > 6 ? ", " : "").append(enc(e.getKey())).append("=\"").append(enc(e.getValue()))
						.append('"');
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Authorization", header.toString());
			if (status != null) {
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			}
			// The output stream is always opened, so requests without a status are sent as POSTs
			// with an empty body.
			OutputStream out = conn.getOutputStream();
			if (status != null) {
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"status\"\r\n\r\n" + status + "\r\n--"
						+ BOUNDARY + "\r\nContent-Disposition: form-data; name=\"media[]\"; filename=\"share.jpg\"\r\n"
						+ "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				byte[] buf = new byte[4096];
				int n;
				while ((n = media.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
				out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			}
			out.close();
			// Any status other than 200 returns null; callers treat null as failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				UtilLog.log(TAG, "应答码：" + conn.getResponseCode() + " " + url);
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) > 0) {
				body.write(buf, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (IOException e) {
			UtilLog.log(TAG, "请求失败：" + url + " " + e);
		} catch (GeneralSecurityException e) {
			UtilLog.log(TAG, "签名失败：" + e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}

	/** oauth_token=..&oauth_token_secret=..&user_id=.. */
	private static Map<String, String> parse(String body) {
		Map<String, String> map = new HashMap<String, String>();
		if (body != null) {
			try {
				// Splits the form-encoded reply on '&'; a pair without '=' or with an empty key (i
				// <= 0) is skipped.
				for (String pair : body.trim().split("&")) {
					int i = pair.indexOf('=');
					if (i > 0) {
						map.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
					}
				}
			} catch (IOException e) {
			}
		}
		return map;
	}

	/** 授权网页：跳到回调地址时带回 oauth_verifier */
	public static class AuthActivity extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			WebView webView = new WebView(this);
			setContentView(webView);
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Any URL that is not the callback loads normally inside the WebView.
					if (!url.startsWith(CALLBACK)) {
						return false;
					}
					Intent data = new Intent();
					// The verifier may be null when the URL does not carry it; loginAfterTwitter
					// then reports a login failure.
					data.putExtra("oauth_verifier", Uri.parse(url).getQueryParameter("oauth_verifier"));
					setResult(RESULT_OK, data);
					finish();
					return true;
				}
			});
			webView.loadUrl(getIntent().getStringExtra("url"));
		}
	}
}
