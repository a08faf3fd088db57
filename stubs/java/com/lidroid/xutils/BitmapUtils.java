// Stand-in for xUtils' image loader (com.lidroid.xutils.BitmapUtils): shows a URL's image in an ImageView,
// with a loading image meanwhile and a failure image when it cannot be had.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapUtils {

	private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
	private static final LruCache<String, Bitmap> sCache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	private int mLoadingImage;
	private int mLoadFailedImage;

	/**
	 * The context is ignored. Images live only in one shared 4 MB memory cache, with none of the
	 * disk cache that xUtils keeps.
	 */
	public BitmapUtils(Context context) {
	}

	public void configDefaultLoadingImage(int resId) {
		mLoadingImage = resId;
	}

	public void configDefaultLoadFailedImage(int resId) {
		mLoadFailedImage = resId;
	}

	/** The view may be bound to another URL before the image arrives (list rows are reused): then it is left alone. */
	public void display(final ImageView view, final String url) {
		view.setTag(url);
		Bitmap cached = sCache.get(url);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		if (mLoadingImage != 0) {
			view.setImageResource(mLoadingImage);
		}
		// Each image that is not cached gets a new thread of its own, where xUtils uses a thread
		// pool.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url);
				if (bitmap != null) {
					sCache.put(url, bitmap);
				}
				sMainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!url.equals(view.getTag())) {
							return;
						}
						if (bitmap != null) {
							view.setImageBitmap(bitmap);
						} else if (mLoadFailedImage != 0) {
							view.setImageResource(mLoadFailedImage);
						}
					}
				});
			}
		}).start();
	}

	private static Bitmap load(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			try {
				if (conn.getResponseCode() >= 300) {
					return null;
				}
				InputStream in = conn.getInputStream();
				try {
					return BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			} finally {
				conn.disconnect();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
