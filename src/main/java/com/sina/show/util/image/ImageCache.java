/*
 * Keeps decoded bitmaps in memory in an LruCache whose size is counted in bytes. Caches are stored
 * in a static map by uniqueName, so every caller that asks with the same name shares one cache and
 * its contents.
 */
package com.sina.show.util.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.LruCache;

import java.util.HashMap;

/**
 * 图片的内存缓存（LRU，按字节计）；同名的缓存在进程内只建一个
 */
public class ImageCache {

	/** 缓存参数 */
	public static class ImageCacheParams {
		public String uniqueName;
		/** 内存缓存的字节数 */
		public int memCacheSize = 5 * 1024 * 1024;

		public ImageCacheParams(String uniqueName) {
			this.uniqueName = uniqueName;
		}
	}

	/**
	 * Once a name has a cache, later params with that name are ignored, including their
	 * memCacheSize.
	 */
	private static final HashMap<String, ImageCache> mCaches = new HashMap<String, ImageCache>();

	private LruCache<String, Bitmap> mMemoryCache;

	private ImageCache(ImageCacheParams params) {
		mMemoryCache = new LruCache<String, Bitmap>(params.memCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Counts bytes rather than entries; for example, a 100×100 ARGB_8888 bitmap has
				// 400 row bytes and counts as 40,000.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	public static synchronized ImageCache findOrCreateCache(Activity activity, ImageCacheParams params) {
		ImageCache cache = mCaches.get(params.uniqueName);
		if (cache == null) {
			cache = new ImageCache(params);
			mCaches.put(params.uniqueName, cache);
		}
		return cache;
	}

	public void addBitmapToCache(String key, Bitmap bitmap) {
		// Null keys or bitmaps are dropped quietly, since LruCache would not accept them.
		if (key != null && bitmap != null) {
			mMemoryCache.put(key, bitmap);
		}
	}

	public Bitmap getBitmapFromMemCache(String key) {
		return key == null ? null : mMemoryCache.get(key);
	}
}
