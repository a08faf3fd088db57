/*
 * Loads images into ImageViews. loadImage first checks the memory cache. On a miss it shows the
 * loading bitmap and queues processBitmap, which subclasses implement, on a shared pool of three
 * threads; the result is processed, cached and posted to the main thread. mPending records the
 * latest key for each view, and each task checks it so that a reused view never shows an older
 * image. setExitTasksEarly stops queued tasks and undelivered results.
 */
package com.sina.show.util.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台取图并显示到 ImageView：先查内存缓存，没有时显示加载图，后台 processBitmap 取到后放入缓存再显示。
 * 同一个 ImageView 再次 loadImage 时，之前未完成的结果不再显示。
 */
public abstract class ImageWorker {

	/** 显示前对图片再加工（如圆角） */
	public interface HandleBitmapListener {
		Bitmap handleBitmap(Bitmap bitmap);
	}

	/**
	 * Static, so all ImageWorker instances share these three threads.
	 */
	private static final ExecutorService mExecutor = Executors.newFixedThreadPool(3);

	protected Context mContext;
	protected Resources mResources;
	private ImageCache mImageCache;
	private Bitmap mLoadingBitmap;
	private boolean mExitTasksEarly = false;
	private HandleBitmapListener mHandleBitmapListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/** 每个 ImageView 当前要显示的图 */
	private final Map<ImageView, String> mPending = new WeakHashMap<ImageView, String>();

	protected ImageWorker(Context context) {
		mContext = context;
		mResources = context.getResources();
	}

	/**
	 * 显示 url 的图片，folder 为本地缓存目录（UtilFile 的子目录）；handle 为 true 时先经 HandleBitmapListener 加工
	 */
	public void loadImage(final String url, final ImageView imageView, final String folder, boolean handle) {
		if (url == null || imageView == null) {
			return;
		}
		final HandleBitmapListener listener = handle ? mHandleBitmapListener : null;
		// Processed images get their own key, so the plain and the processed bitmap for one URL
		// are cached separately.
		final String key = listener == null ? url : url + "#handled";
		Bitmap cached = mImageCache == null ? null : mImageCache.getBitmapFromMemCache(key);
		// Recorded before the cache check, so even a cache hit replaces any older request for this
		// view.
		synchronized (mPending) {
			mPending.put(imageView, key);
		}
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageBitmap(mLoadingBitmap);
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// Skips the work when the view has since been asked to show something else.
				if (mExitTasksEarly || !isCurrent(imageView, key)) {
					return;
				}
				Bitmap bitmap = processBitmap(url, folder);
				if (bitmap != null && listener != null) {
					bitmap = listener.handleBitmap(bitmap);
				}
				if (bitmap == null) {
					return;
				}
				if (mImageCache != null) {
					// The result is cached even when the view has moved on, so a later request for
					// the key finds it in memory.
					mImageCache.addBitmapToCache(key, bitmap);
				}
				final Bitmap result = bitmap;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Checked again on the main thread, because the view may have been reused
						// while the task ran.
						if (!mExitTasksEarly && isCurrent(imageView, key)) {
							imageView.setImageBitmap(result);
						}
					}
				});
			}
		});
	}

	public void setLoadingImage(int resId) {
		mLoadingBitmap = BitmapFactory.decodeResource(mResources, resId);
	}

	public void setImageCache(ImageCache imageCache) {
		mImageCache = imageCache;
	}

	public void setHandleBitmapListener(HandleBitmapListener listener) {
		mHandleBitmapListener = listener;
	}

	/** 页面不可见时置 true，尚未开始的任务不再执行、结果不再显示 */
	public void setExitTasksEarly(boolean exitTasksEarly) {
		mExitTasksEarly = exitTasksEarly;
	}

	/** 后台线程中取图，取不到时返回 null */
	protected abstract Bitmap processBitmap(String url, String folder);

	private boolean isCurrent(ImageView imageView, String key) {
		synchronized (mPending) {
			return key.equals(mPending.get(imageView));
		}
	}
}
