/*
 * Builds the inherited GIF drawable straight from a stream in one step. It also exposes the first
 * decoded frame as a Bitmap for callers that need a still image.
 */
package com.sina.show.activity.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

/**
 * 由GIF流直接建好的动画Drawable：解码和帧的推进都沿用custom包里的AnimatedGifDrawable，
 * 这里只补上一步建好的构造方法和取第一帧图片。
 */
public class AnimatedGifDrawable extends com.sina.show.activity.custom.AnimatedGifDrawable {

	/**
	 * 先设监听再解码：帧数多于5的GIF不做动画，解码时会把监听清掉。
	 */
	public AnimatedGifDrawable(InputStream source, UpdateListener listener) {
		setmListener(listener);
		setSource(source);
	}

	/**
	 * 第一帧的图片，没有解出任何帧时为null
	 */
	public Bitmap getFirstBitmap() {
		if (getNumberOfFrames() == 0) {
			return null;
		}
		Drawable frame = getFrame(0);
		// Frames that are not BitmapDrawables give null just like an empty GIF.
		return frame instanceof BitmapDrawable ? ((BitmapDrawable) frame).getBitmap() : null;
	}
}
