/*
 * An ImageView for viewing large pictures that consumes all its touches. A pinch scales it between
 * 1x and 3x, and one finger pans it once it is enlarged. A touch that stays within the touch slop
 * ends in performClick. translateTo clamps every pan, and the parent is told not to intercept
 * while the image is enlarged or pinched.
 */
package com.sina.show.activity.custom;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * 看大图用的ImageView：两指缩放（1到3倍），放大后单指拖动看各部分，拖动范围不超出屏幕；
 * 没有拖动的轻点仍然是点击。放大时不让外层的ViewPager抢走触摸。
 */
public class DragImageView extends ImageView {

	private static final float MAX_SCALE = 3f;

	private Activity mActivity;
	private int screen_W;
	private int screen_H;
	private final int mTouchSlop;
	private float mLastX;
	private float mLastY;
	private float mDownX;
	private float mDownY;
	private float mStartDistance;
	private float mStartScale;
	private boolean mMoved;

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setmActivity(Activity activity) {
		mActivity = activity;
	}

	public void setScreen_W(int screenW) {
		screen_W = screenW;
	}

	public void setScreen_H(int screenH) {
		screen_H = screenH;
	}

	private float distance(MotionEvent ev) {
		float dx = ev.getX(0) - ev.getX(1);
		float dy = ev.getY(0) - ev.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	/** 平移量限制在放大后超出屏幕的那部分之内 */
	private void translateTo(float x, float y) {
		// Sizes come from the setters, otherwise from the activity's decor view, otherwise from
		// this view.
		int w = screen_W > 0 ? screen_W : mActivity != null ? mActivity.getWindow().getDecorView().getWidth() : getWidth();
		int h = screen_H > 0 ? screen_H : mActivity != null ? mActivity.getWindow().getDecorView().getHeight() : getHeight();
		// Half the overflow on each axis. For example, a 1080 px view at scale 2 on a 1080 px
		// screen may shift 540 px either way, and at scale 1 it cannot shift at all.
		float maxX = Math.max(0, (getWidth() * getScaleX() - w) / 2);
		float maxY = Math.max(0, (getHeight() * getScaleY() - h) / 2);
		setTranslationX(Math.max(-maxX, Math.min(maxX, x)));
		setTranslationY(Math.max(-maxY, Math.min(maxY, y)));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getRawX();
			mDownY = mLastY = ev.getRawY();
			mMoved = false;
			getParent().requestDisallowInterceptTouchEvent(getScaleX() > 1f);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (ev.getPointerCount() == 2) {
				mStartDistance = distance(ev);
				mStartScale = getScaleX();
				mMoved = true;
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (ev.getPointerCount() >= 2 && mStartDistance > 0) {
				// Scale is relative to the start of the pinch: fingers 200 px apart at scale 1
				// that spread to 400 px give 2, capped at 3. Clamping the translation again
				// afterwards pulls the image back in when it shrinks.
				float scale = mStartScale * distance(ev) / mStartDistance;
				scale = Math.max(1f, Math.min(MAX_SCALE, scale));
				setScaleX(scale);
				setScaleY(scale);
				translateTo(getTranslationX(), getTranslationY());
			} else if (ev.getPointerCount() == 1) {
				if (Math.abs(ev.getRawX() - mDownX) > mTouchSlop || Math.abs(ev.getRawY() - mDownY) > mTouchSlop) {
					mMoved = true;
				}
				if (getScaleX() > 1f) {
					translateTo(getTranslationX() + ev.getRawX() - mLastX, getTranslationY() + ev.getRawY() - mLastY);
				}
			}
			mLastX = ev.getRawX();
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			mStartDistance = 0;
			int keep = ev.getActionIndex() == 0 ? 1 : 0;
			// getRawX refers to the first pointer. Adding the local offset to the finger that
			// stays, multiplied by the scale, gives that finger's screen position, so the next
			// one-finger move does not jump.
			mLastX = ev.getRawX() + (ev.getX(keep) - ev.getX(0)) * getScaleX();
			mLastY = ev.getRawY() + (ev.getY(keep) - ev.getY(0)) * getScaleY();
			break;
		case MotionEvent.ACTION_UP:
			mStartDistance = 0;
			if (!mMoved) {
				performClick();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			mStartDistance = 0;
			break;
		}
		return true;
	}
}
