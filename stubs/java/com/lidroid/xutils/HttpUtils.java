// Stand-in for xUtils' HTTP helper (com.lidroid.xutils.HttpUtils): downloads a URL to a file on a thread of its own.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Saves url's body as target and tells callback on the main thread. The body is written beside target
	 * first, so target only ever holds a whole download.
	 */
	public void download(final String url, final String target, final RequestCallBack<File> callback) {
		// Unlike xUtils, this returns no handler for cancelling and never calls progress callbacks
		// such as onLoading.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final File file = new File(target);
				File part = new File(target + ".part");
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					try {
						int code = conn.getResponseCode();
						if (code >= 300) {
							throw new IOException("HTTP " + code + " " + conn.getResponseMessage());
						}
						InputStream in = conn.getInputStream();
						OutputStream out = new FileOutputStream(part);
						try {
							byte[] buf = new byte[8192];
							for (int n; (n = in.read(buf)) > 0;) {
								out.write(buf, 0, n);
							}
						} finally {
							out.close();
							in.close();
						}
					} finally {
						conn.disconnect();
					}
					if (!part.renameTo(file)) {
						throw new IOException("cannot write " + target);
					}
					sMainHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onSuccess(new ResponseInfo<File>(file));
						}
					});
				} catch (final IOException e) {
					part.delete();
					sMainHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onFailure(new HttpException(e), e.getMessage());
						}
					});
				}
			}
		}).start();
	}
}
