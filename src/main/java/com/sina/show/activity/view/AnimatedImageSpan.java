/*
 * Embeds an animated GIF in text by drawing its current frame and stepping frames on the main
 * looper. The runnable advances a frame, then reschedules itself after the frame duration. It
 * stops when the span was not drawn since the last step, and the next draw restarts it. So an
 * off-screen span stops animating until it is drawn again.
 */
package com.sina.show.activity.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.style.DynamicDrawableSpan;

/**
 * 文字里的动态GIF：每次画当前帧，按帧时长推进到下一帧（推进时AnimatedGifDrawable会通知监听者重画）。
 * 只有一帧的GIF不推进。
 */
public class AnimatedImageSpan extends DynamicDrawableSpan {

	private final com.sina.show.activity.custom.AnimatedGifDrawable mGifDrawable;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Starts true so the first posted run advances a frame instead of stopping at once.
	 */
	private boolean mDrawn = true;
	private boolean mRunning;
	// 上一帧之后没有再画过就停止推进，下次画时再继续
	private final Runnable mFrameRunnable = new Runnable() {
		public void run() {
			if (!mDrawn) {
				mRunning = false;
				return;
			}
			mDrawn = false;
			mGifDrawable.nextFrame();
			mHandler.postDelayed(this, mGifDrawable.getFrameDuration());
		}
	};

	public AnimatedImageSpan(Drawable d) {
		super();
		// The cast throws ClassCastException for any other Drawable type.
		mGifDrawable = (com.sina.show.activity.custom.AnimatedGifDrawable) d;
		if (mGifDrawable.getNumberOfFrames() > 1) {
			mRunning = true;
			mHandler.post(mFrameRunnable);
		}
	}

	@Override
	public Drawable getDrawable() {
		return mGifDrawable.getDrawable();
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		Rect rect = getDrawable().getBounds();
		if (fm != null) {
			// The ascent is set to the image height above the baseline with zero descent, so the
			// line is exactly as tall as the image.
			fm.ascent = -rect.bottom;
			fm.descent = 0;
			fm.top = fm.ascent;
			fm.bottom = 0;
		}
		return rect.right;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
			int bottom, Paint paint) {
		mDrawn = true;
		if (!mRunning && mGifDrawable.getNumberOfFrames() > 1) {
			mRunning = true;
			mHandler.postDelayed(mFrameRunnable, mGifDrawable.getFrameDuration());
		}
		Drawable b = getDrawable();
		canvas.save();
		// Puts the drawable's bottom on the line bottom; with ALIGN_BASELINE it is lifted by the
		// font descent to sit on the baseline.
		int transY = bottom - b.getBounds().bottom;
		if (mVerticalAlignment == ALIGN_BASELINE) {
			transY -= paint.getFontMetricsInt().descent;
		}
		canvas.translate(x, transY);
		b.draw(canvas);
		canvas.restore();
	}
}
