/*
 * Shows a GIF resource as a looping animation. The constructor reads the android:src resource id
 * from the layout attributes. play() decodes that resource and builds an AnimationDrawable from
 * its frames. Decoders are cached per resource id, so later views reuse decoded frames. A failed
 * decode is not cached and is retried next time. Single-frame or undecodable resources keep the
 * plain ImageView display.
 */
package com.me.gif;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.ImageView;

import com.sina.show.util.UtilGif;

/**
 * 播放GIF动画的图片控件：布局里android:src指向的GIF图会逐帧循环播放。
 * 同一张GIF只解码一次，各个控件共用解出的帧。不是GIF时和普通ImageView一样。
 */
public class GifView extends ImageView {

	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
	/**
	 * Static cache shared by every instance and never cleared; it is read and written only from
	 * the constructor path.
	 */
	private static final SparseArray<UtilGif> sDecoded = new SparseArray<UtilGif>();

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int resId = attrs == null ? 0 : attrs.getAttributeResourceValue(ANDROID_NS, "src", 0);
		if (resId != 0) {
			play(resId);
		}
	}

	private void play(int resId) {
		UtilGif decoder = sDecoded.get(resId);
		if (decoder == null) {
			decoder = new UtilGif();
			if (decoder.read(getResources().openRawResource(resId)) != UtilGif.STATUS_OK) {
				return;
			}
			sDecoded.put(resId, decoder);
		}
		if (decoder.getFrameCount() < 2) {
			return;
		}
		AnimationDrawable animation = new AnimationDrawable();
		for (int i = 0; i < decoder.getFrameCount(); i++) {
			int delay = decoder.getDelay(i);
			// A non-positive frame delay falls back to 100, so a frame with delay 0 still gets a
			// duration of 100.
			animation.addFrame(new BitmapDrawable(getResources(), decoder.getFrame(i)), delay > 0 ? delay : 100);
		}
		animation.setOneShot(false);
		setImageDrawable(animation);
		animation.start();
	}
}
