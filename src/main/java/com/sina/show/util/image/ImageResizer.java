/*
 * Decodes images from the local cache folder, scaled down to about the display size. A bounds-only
 * pass reads the image's dimensions, a power-of-two sample size is picked, and a second pass
 * decodes the image. The file name comes from the URL, which ImageFetcher also relies on.
 */
package com.sina.show.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sina.show.util.UtilFile;

import java.io.File;

/**
 * 从本地缓存目录按显示尺寸缩小解码图片
 */
public class ImageResizer extends ImageWorker {

	protected int mImageWidth;
	protected int mImageHeight;

	public ImageResizer(Context context, int imageSize) {
		super(context);
		setImageSize(imageSize, imageSize);
	}

	public void setImageSize(int width, int height) {
		mImageWidth = width;
		mImageHeight = height;
	}

	@Override
	protected Bitmap processBitmap(String url, String folder) {
		File file = getCacheFile(url, folder);
		if (!file.isFile()) {
			return null;
		}
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), opt);
		int sample = 1;
		// Doubles the sample while both halved sides still reach the target; for example, 1000×800
		// with a target of 200 gives 4, because 8 would make the width 125.
		while (opt.outWidth / (sample * 2) >= mImageWidth && opt.outHeight / (sample * 2) >= mImageHeight) {
			sample *= 2;
		}
		opt.inJustDecodeBounds = false;
		// With inJustDecodeBounds off, the second decode returns the real pixels at 1/sample of
		// each side.
		opt.inSampleSize = sample;
		return BitmapFactory.decodeFile(file.getAbsolutePath(), opt);
	}

	/** 本地缓存文件：folder 下以 URL 最后一段为名 */
	protected File getCacheFile(String url, String folder) {
		// The name is the text after the last '/', so two URLs that end in the same name share one
		// file.
		return new File(UtilFile.getFolderPath(folder), url.substring(url.lastIndexOf("/") + 1));
	}
}
