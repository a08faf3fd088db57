/*
 * Lays children side by side, each measured to the container's width, and shows one at a time by
 * scrolling horizontally to mCurScreen*width. Drags move the scroll directly, clamped between the
 * first and last screen. On release, up picks a screen and snapToScreen animates to it with a
 * Scroller, which computeScroll advances every frame. down, move and up are public so another view
 * can feed the same gesture, and they must come in that order because move reads mLastMotionX set
 * by down.
 */
package com.sina.show.activity.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 横向分屏滚动的容器：每个子视图占一屏，拖动后松手停到最近的一屏。
 * 触摸可以由它自己处理，也可以由里面的控件通过down/move/up转交过来。
 */
public class ScrollLayout extends ViewGroup {

	/**
	 * Drives the snap animation; down aborts it so a new touch freezes the content where it is.
	 */
	private final Scroller mScroller;
	private final int mTouchSlop;
	/**
	 * Index of the screen last snapped to, kept in range by snapToScreen.
	 */
	private int mCurScreen;
	private float mLastMotionX;
	private float mDownX;
	private boolean mDragging;

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Each child is forced to the container's width; the height spec is passed through
			// unchanged.
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		// With an exact height, super's measured height is kept; otherwise the tallest child sets
		// it.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			setMeasuredDimension(width, height);
		}
		// Reapplies the scroll after measuring, so the current screen stays aligned when the width
		// changes.
		scrollTo(mCurScreen * width, 0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				int width = child.getMeasuredWidth();
				child.layout(left, 0, left + width, child.getMeasuredHeight());
				left += width;
			}
		}
	}

	public int getCurScreen() {
		return mCurScreen;
	}

	/** 滚到第whichScreen屏 */
	public void snapToScreen(int whichScreen) {
		// Clamps to valid screens. With 3 children, 5 becomes 2 and -1 becomes 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = whichScreen * getWidth() - getScrollX();
		// Duration is twice the distance in milliseconds; for example, 300 px takes 600 ms.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		boolean changed = mCurScreen != whichScreen;
		mCurScreen = whichScreen;
		// invalidate starts the computeScroll loop that plays the Scroller.
		invalidate();
		if (changed) {
			onScreenChanged(whichScreen);
		}
	}

	/** 当前屏变了，子类在这里通知监听者 */
	protected void onScreenChanged(int currentScreen) {
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset returns false once the animation ends, which stops the
		// postInvalidate loop.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	public void down(MotionEvent ev, float x) {
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
		mLastMotionX = x;
		mDownX = x;
	}

	public void move(MotionEvent ev, float x) {
		// A finger moving left gives a positive delta, which scrolls toward the next screen.
		int deltaX = (int) (mLastMotionX - x);
		mLastMotionX = x;
		// Farthest scroll is the start of the last screen; max(0, …) covers no children.
		int max = Math.max(0, (getChildCount() - 1) * getWidth());
		scrollTo(Math.max(0, Math.min(max, getScrollX() + deltaX)), 0);
	}

	/** 松手：拖过四分之一屏就翻到那一边，否则回到当前屏 */
	public void up(MotionEvent ev) {
		int width = getWidth();
		// Example: width 400, screen 1, scrollX 520 gives offset 120, which is above 100, so it
		// snaps to screen 2.
		int offset = getScrollX() - mCurScreen * width;
		if (offset > width / 4) {
			snapToScreen(mCurScreen + 1);
		} else if (offset < -width / 4) {
			snapToScreen(mCurScreen - 1);
		} else {
			snapToScreen(mCurScreen);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			down(ev, ev.getX());
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Only horizontal travel counts. Past the slop, the rest of the gesture is taken from
			// the child and handled by onTouchEvent.
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
			}
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Down reaches here only when no child consumed it.
			down(ev, ev.getX());
			break;
		case MotionEvent.ACTION_MOVE:
			move(ev, ev.getX());
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			up(ev);
			mDragging = false;
			break;
		}
		return true;
	}
}
