/*
 * Loads, caches and reshapes bitmaps. Remote images are fetched on a shared pool of three threads,
 * decoded from memory, written to a file named after the last URL segment in a UtilFile
 * sub-folder, and passed to the callback on the main looper. getBitmap(name, folder) later reads
 * that same file back without using the network. Resource images are decoded with sampling to
 * limit memory. The shape helpers draw circular, rounded or padlock-marked results onto new ARGB
 * bitmaps and leave the input bitmap as it was.
 */
package com.sina.show.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.sina.show.activity.StageUserSpaceActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片工具：网络图片的下载与本地缓存（按 URL 最后一段命名，存在 UtilFile 的子目录中）、
 * 资源图片的读取，以及圆形、圆角、加锁等处理
 */
public class UtilImage {

	private static final String TAG = "UtilImage";

	/** 下载完成的回调，在主线程调用，失败时 bitmap 为 null */
	public interface ImageCallback {
		void imageLoaded(Bitmap bitmap, String url);
	}

	/**
	 * At most three downloads run at once; further requests wait in the pool's queue.
	 */
	private static final ExecutorService mExecutor = Executors.newFixedThreadPool(3);

	/**
	 * 本地缓存中的图片；name 可以是文件名，也可以是整个 URL（取最后一段），没有时为 null
	 */
	public static Bitmap getBitmap(String name, String folder) {
		if (UtilString.isEmpty(name)) {
			return null;
		}
		// Uses the same naming as the download path, so passing the full URL finds the file that
		// the asynchronous getBitmap stored.
		File file = new File(UtilFile.getFolderPath(folder), fileName(name));
		if (!file.isFile()) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	/**
	 * 后台下载 url 存入 folder，再在主线程回调
	 */
	public static void getBitmap(final String url, final String folder, final ImageCallback callback, Context context) {
		// Built on the context's main looper, so the callback runs on the main thread whichever
		// thread called this.
		final Handler handler = new Handler(context.getMainLooper());
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					bitmap = download(url, new File(UtilFile.getFolderPath(folder), fileName(url)));
				} catch (IOException e) {
					UtilLog.log(TAG, "图片下载失败：" + url + " " + e);
				}
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The callback runs even when the download failed or the data was not an
						// image; in that case it receives null.
						callback.imageLoaded(result, url);
					}
				});
			}
		});
	}

	/**
	 * 读取资源图片：位图按 RGB_565 解码以省内存，不是位图（xml 等）时按资源读取
	 */
	public static Drawable readDrawable(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream in = context.getResources().openRawResource(resId);
		Bitmap bitmap = null;
		try {
			// decodeStream returns null for resources that are not bitmaps, such as XML drawables,
			// and that null selects the fallback below.
			bitmap = BitmapFactory.decodeStream(in, null, opt);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
		if (bitmap == null) {
			return context.getResources().getDrawable(resId);
		}
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	/**
	 * 按 size 倍缩小解码资源图片
	 */
	public static Bitmap loadBitmapImage(int resId, int size, Context context) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inSampleSize = Math.max(1, size);
		return BitmapFactory.decodeResource(context.getResources(), resId, opt);
	}

	/** 按给定宽高缩小解码资源图片 */
	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, opt);
		int sample = 1;
		// Keeps doubling while the halved size still covers both requested sides. For example,
		// 1000x800 with 200x200 requested gives sample 4 (250x200), because 8 would give 125x100.
		while (opt.outWidth / (sample * 2) >= reqWidth && opt.outHeight / (sample * 2) >= reqHeight) {
			sample *= 2;
		}
		opt.inJustDecodeBounds = false;
		opt.inSampleSize = sample;
		return BitmapFactory.decodeResource(res, resId, opt);
	}

	/** 取中间的正方形裁成圆形 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawCircle(side / 2f, side / 2f, side / 2f, paint);
		// SRC_IN keeps the bitmap only where the circle was drawn, so everything outside the
		// circle is transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// These are the centre-crop offsets: a 100x60 image gives side 60, left 20 and top 0.
		int left = (bitmap.getWidth() - side) / 2;
		int top = (bitmap.getHeight() - side) / 2;
		canvas.drawBitmap(bitmap, new Rect(left, top, left + side, top + side), new Rect(0, 0, side, side), paint);
		return output;
	}

	/** 圆角，pixels 为圆角半径 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		return getRoundedCornerBitmap(bitmap, (float) pixels);
	}

	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int roundPx) {
		return getRoundedCornerBitmap(bitmap, (float) roundPx);
	}

	/** 圆角，roundPx 小于 0 时半径取短边的一半 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		if (roundPx < 0) {
			// For example, 80x40 with a negative radius gives radius 20, which turns the short
			// ends into semicircles.
			roundPx = Math.min(w, h) / 2f;
		}
		Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawRoundRect(new RectF(0, 0, w, h), roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}

	/** 加密房间：在资源图片右下角画锁 */
	public static Bitmap generatorContactCountIcon(Context context, int resId) {
		return generatorContactCountIcon(context, BitmapFactory.decodeResource(context.getResources(), resId));
	}

	/** 加密房间：在图片右下角画锁 */
	public static Bitmap generatorContactCountIcon(Context context, Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		canvas.drawBitmap(bitmap, 0, 0, null);
		// The badge is a third of the short side, inset from the right and bottom by a tenth of
		// its size. For 90x90 this gives size 30 and left and top of 57, so the badge ends at 87.
		float size = Math.min(w, h) / 3f;
		float left = w - size * 1.1f;
		float top = h - size * 1.1f;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.argb(0x99, 0, 0, 0));
		canvas.drawRoundRect(new RectF(left, top, left + size, top + size), size / 6, size / 6, paint);
		// 锁梁
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(size / 12);
		canvas.drawArc(new RectF(left + size * 0.3f, top + size * 0.15f, left + size * 0.7f, top + size * 0.6f), 180, 180,
				false, paint);
		// 锁身
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(new RectF(left + size * 0.22f, top + size * 0.42f, left + size * 0.78f, top + size * 0.85f), paint);
		return output;
	}

	/** 从相册选图并裁成 80x80，结果存到 /photo/temp.png */
	public static Intent getImageClipIntent(Context context) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 80);
		intent.putExtra("outputY", 80);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.name());
		// The output goes to temp.png in the photo sub-folder, which getFolderPath creates if it
		// is missing; the caller reads the result from there.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(UtilFile.getFolderPath("/photo"), "temp.png")));
		return intent;
	}

	/** 拍照存到 path，结果请求码为 3 */
	public static void callCamera(Activity activity, String path) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
		// The caller's onActivityResult must check request code 3 and read the photo from path,
		// because path is the one passed as the output.
		activity.startActivityForResult(intent, 3);
	}

	/** 舞台个人空间的圆形头像（与 StageUserSpaceActivity.initBitmap 相同） */
	public static void initBitmap(String url, ImageView imageView, Context context) {
		StageUserSpaceActivity.initBitmap(url, imageView, context);
	}

	private static String fileName(String url) {
		// Returns everything after the last slash, or the whole string if there is no slash;
		// "a/b/c.png" gives "c.png". Two URLs with the same last segment share one cache file.
		return url.substring(url.lastIndexOf("/") + 1);
	}

	/** 下载到 file（先写临时文件），返回解码后的图片 */
	private static Bitmap download(String url, File file) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(15000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try {
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					bytes.write(buf, 0, n);
				}
			} finally {
				in.close();
			}
			byte[] data = bytes.toByteArray();
			// The data is decoded before anything is written to disk, so data that is not an image
			// never replaces a cached file.
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (bitmap != null) {
				// The data is written to a .tmp file first and then renamed, so getBitmap(name,
				// folder) does not find a half-written file under the final name.
				File tmp = new File(file.getPath() + ".tmp");
				OutputStream out = new FileOutputStream(tmp);
				try {
					out.write(data);
				} finally {
					out.close();
				}
				tmp.renameTo(file);
			}
			return bitmap;
		} finally {
			conn.disconnect();
		}
	}
}
