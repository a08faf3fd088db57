/*
 * Shows GIFs from a local file cache, downloading them on a miss. Each file is keyed only by the
 * name passed in and stored under an images folder chosen once in the constructor. A cached file
 * is used at once; otherwise the URL is downloaded to that same path, and the image is applied in
 * the download's success callback, after the call has returned. Images go either into a GIF view
 * or, as spans, into a caller's text builder, animated or as a scaled first frame. Download
 * failures are silently ignored.
 */
package com.sina.show.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.sina.show.activity.view.AnimatedGifDrawable;
import com.sina.show.activity.view.AnimatedImageSpan;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 
 * GIF 工具
 * 
 */
public class UtilGif1 {
	private String TAG = "UtilGif1";
	
	private Context context;
	
	private File saveImgPath;
	
	public UtilGif1(Context context){
		this.context = context;
		saveImgPath = getImageDir(context);
	}

	public void displayImage(String url, String name, final GifImageView gifView) {
		// A name already on disk is reused even if the URL differs, so distinct images need
		// distinct names.
		File cacheFile = new File(saveImgPath, name);
		if (cacheFile.exists()) {

			try {
				UtilLog.log(TAG, "缓存文件" + cacheFile.getAbsolutePath());
				GifDrawable gifFrom = new GifDrawable(cacheFile);
				gifFrom.getCurrentFrame();
				gifView.setImageDrawable(gifFrom);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			File saveFile = new File(saveImgPath, name);
			HttpUtils http = new HttpUtils();
			// The download saves straight to the cache path, so the next call with this name takes
			// the cached branch.
			http.download(url, saveFile.getAbsolutePath(), new RequestCallBack<File>() {

				@Override
				public void onSuccess(ResponseInfo<File> responseInfo) {
					try {
						GifDrawable gifFrom = new GifDrawable(responseInfo.result.getAbsolutePath());
						gifView.setImageDrawable(gifFrom);
					} catch (Exception e) {
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
				}
			});
		}
	}

	public void setMemberGif(String url,String name, final TextView textView, final SpannableStringBuilder ss, final int index, final String str) {
		File cacheFile = new File(saveImgPath, name);
		if (cacheFile.exists()) {
			FileInputStream fis;

			try {
				fis = new FileInputStream(cacheFile);

				// Whenever the drawable calls update, the listener invalidates the text view from
				// any thread so the animation redraws. The span covers index to index plus the
				// length of str; for example, index 3 and a seven-character code cover 3 to 10.
				WeakReference<AnimatedImageSpan> imageSpanRef = new WeakReference<AnimatedImageSpan>(new AnimatedImageSpan(new AnimatedGifDrawable(fis, new AnimatedGifDrawable.UpdateListener() {
					@Override
					public void update() {
						textView.postInvalidate();
					}
				})));
				ss.setSpan(imageSpanRef.get(), index, index + str.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		} else {
			HttpUtils http = new HttpUtils();
			// On this branch the span is attached only when the download succeeds, after this
			// method has returned.
			http.download(url, cacheFile.getAbsolutePath(), new RequestCallBack<File>() {

				@Override
				public void onSuccess(ResponseInfo<File> responseInfo) {
					try {
						FileInputStream in = new FileInputStream(responseInfo.result);
						WeakReference<AnimatedImageSpan> imageSpanRef = new WeakReference<AnimatedImageSpan>(new AnimatedImageSpan(new AnimatedGifDrawable(in, new AnimatedGifDrawable.UpdateListener() {
							@Override
							public void update() {
								textView.postInvalidate();
							}
						})));
						ss.setSpan(imageSpanRef.get(), index, index + str.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {

				}
			});

		}
	}

	public void setMemberFirstGif(final Context context, String url, String name, final TextView textView, final SpannableStringBuilder ss, final int index, final String str) {
		File cacheFile = new File(saveImgPath, name);
		if (cacheFile.exists()) {
			FileInputStream fis;
			try {
				fis = new FileInputStream(cacheFile);
				AnimatedGifDrawable drawable = new AnimatedGifDrawable(fis, new AnimatedGifDrawable.UpdateListener() {
					@Override
					public void update() {
					}
				});
				// Only the first frame is used, scaled to a square whose side comes from
				// setImageSizeForFace and drawn bottom-aligned, so this span does not animate.
				Bitmap bitmap = drawable.getFirstBitmap();
				// A GIF that yields no first frame leaves the builder unchanged.
				if (bitmap != null) {
					Bitmap faceBmp = Bitmap.createScaledBitmap(bitmap, UtilManager.getInstance()._utilPhone.setImageSizeForFace(), UtilManager.getInstance()._utilPhone.setImageSizeForFace(), true);
					ss.setSpan(new ImageSpan(context, faceBmp, ImageSpan.ALIGN_BOTTOM), index, index + str.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		} else {
			HttpUtils http = new HttpUtils();
			http.download(url, cacheFile.getAbsolutePath(), new RequestCallBack<File>() {

				@Override
				public void onSuccess(ResponseInfo<File> responseInfo) {
					FileInputStream in;
					try {
						in = new FileInputStream(responseInfo.result);
						AnimatedGifDrawable drawable = new AnimatedGifDrawable(in, new AnimatedGifDrawable.UpdateListener() {
							@Override
							public void update() {
							}
						});
						Bitmap bitmap = drawable.getFirstBitmap();
						if (bitmap != null) {
							Bitmap faceBmp = Bitmap.createScaledBitmap(bitmap, UtilManager.getInstance()._utilPhone.setImageSizeForFace(), UtilManager.getInstance()._utilPhone.setImageSizeForFace(), true);
							ss.setSpan(new ImageSpan(context, faceBmp, ImageSpan.ALIGN_BOTTOM), index, index + str.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(HttpException error, String msg) {
				}
			});
		}
	}
	public void downloadGif(String url, String name){
		File saveFile = new File(saveImgPath, name);
		// Prefetch only: an existing file is left alone, and nothing is done with the download
		// result.
		if(!saveFile.exists()){
			HttpUtils http = new HttpUtils();
			http.download(url, saveFile.getAbsolutePath(), new RequestCallBack<File>() {

				@Override
				public void onSuccess(ResponseInfo<File> responseInfo) {
				}

				@Override
				public void onFailure(HttpException error, String msg) {
				}
			});
		}
	}
	
	public File getFilesDir(Context context, String name) {
		// When external storage is mounted, files go to the app's external files folder for the
		// given name. Otherwise they go to the internal files root, where the name is not used.
		if (isSdCardExist()) {
			return context.getExternalFilesDir(name);
		} else {
			return context.getFilesDir();
		}
	}

	public File getImageDir(Context context) {
		File file = getFilesDir(context, "images");
		return file;
	}

	public boolean isSdCardExist() {
		// Only the MEDIA_MOUNTED state counts; read-only or absent storage falls back to internal
		// files.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
}
