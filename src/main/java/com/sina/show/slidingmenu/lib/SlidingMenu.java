/*
 * Two-layer ViewGroup: the menu child sits at index 0 under the content child, and both are laid
 * out at the origin; opening is done only by moving the content's translationX between 0 and the
 * behind width. mOpen is the target state and changes as soon as a slide begins, while every
 * offset change goes through onOffsetChanged, which fades the menu and redraws the shadow.
 * onInterceptTouchEvent decides on touch-down whether dragging is allowed and takes the gesture
 * past the touch slop; onTouchEvent then follows the finger and snaps open or shut on release.
 */
package com.sina.show.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 侧滑菜单：菜单视图放在下层，内容视图盖在上层；打开时内容视图向右滑开，露出左边的菜单。
 * 触摸模式 0 为边缘拖动，1 为全屏拖动，2 为不可拖动（菜单打开时点内容区仍会收起菜单）。
 */
public class SlidingMenu extends ViewGroup {

	private static final int TOUCHMODE_MARGIN = 0;
	/**
	 * Mode 1 (full-screen drag) has no constant; any value other than 0 and 2 takes the
	 * drag-anywhere-on-content branch.
	 */
	private static final int TOUCHMODE_NONE = 2;
	private static final int DURATION = 250;

	private View mMenu;
	private View mContent;
	/**
	 * Fixed menu width in pixels; 0 means derive it from the view width minus mAboveOffset.
	 */
	private int mBehindWidth;
	private int mAboveOffset;
	private int mShadowWidth;
	private Drawable mShadowDrawable;
	/**
	 * Menu alpha is 1 - degree * (1 - openFraction): with 0.4 the closed menu sits at 0.6 and
	 * reaches 1 when fully open.
	 */
	private float mFadeDegree;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private boolean mOpen;
	private OnOpenedListener mOpenedListener;

	private final int mTouchSlop;
	private final int mMarginWidth;
	private float mDownX;
	private float mLastX;
	private boolean mCanDrag;
	private boolean mDragging;

	public SlidingMenu(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Edge band for margin mode: 48dp, e.g. 96 px at density 2.
		mMarginWidth = (int) (48 * context.getResources().getDisplayMetrics().density);
	}

	public void setContent(View content) {
		if (mContent != null) {
			removeView(mContent);
		}
		mContent = content;
		// Added after the menu, so the content draws on top; the offset is restored without
		// animation to match the current state.
		addView(mContent);
		setOffset(mOpen ? getBehindWidth() : 0);
	}

	public void setMenu(View menu) {
		if (mMenu != null) {
			removeView(mMenu);
		}
		mMenu = menu;
		// Index 0 keeps the menu beneath the content even when it is set after the content.
		addView(mMenu, 0);
		mMenu.setVisibility(mOpen ? View.VISIBLE : View.INVISIBLE);
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		mShadowDrawable = getContext().getResources().getDrawable(resId);
		invalidate();
	}

	public void setAboveOffsetRes(int resId) {
		mAboveOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	public void setBehindWidth(int width) {
		mBehindWidth = width;
		requestLayout();
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		mOpenedListener = listener;
	}

	public boolean isMenuShowing() {
		return mOpen;
	}

	public void toggle() {
		if (mOpen) {
			showContent();
		} else {
			showMenu();
		}
	}

	public void showMenu() {
		slideTo(getBehindWidth(), true);
	}

	public void showContent() {
		slideTo(0, false);
	}

	private int getBehindWidth() {
		if (mBehindWidth > 0) {
			return mBehindWidth;
		}
		// E.g. 720 px wide with a 120 px offset gives 600; before the first layout getWidth is 0
		// and this yields 0.
		return Math.max(0, getWidth() - mAboveOffset);
	}

	private void slideTo(int x, final boolean open) {
		boolean wasOpen = mOpen;
		// The state flips before the null check, so toggle stays consistent even when there is no
		// content yet.
		mOpen = open;
		if (mContent == null) {
			return;
		}
		if (mMenu != null) {
			// Made visible first so it shows while the content slides back during a close.
			mMenu.setVisibility(View.VISIBLE);
		}
		// The listener fires only for a closed-to-open transition, not when an open menu is opened
		// again.
		final boolean notify = open && !wasOpen;
		mContent.animate().translationX(x).setDuration(DURATION)
				.setUpdateListener(new android.animation.ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(android.animation.ValueAnimator animation) {
						onOffsetChanged();
					}
				}).withEndAction(new Runnable() {
					@Override
					public void run() {
						onOffsetChanged();
						// Reads mOpen at the end rather than the open argument, so the menu is
						// hidden only if the latest state is closed.
						if (!mOpen && mMenu != null) {
							mMenu.setVisibility(View.INVISIBLE);
						}
						if (notify && mOpenedListener != null) {
							mOpenedListener.onOpened();
						}
					}
				});
	}

	private void setOffset(float x) {
		if (mContent != null) {
			mContent.setTranslationX(x);
		}
		onOffsetChanged();
	}

	/** 根据内容视图的位置调整菜单的淡入程度，并重画阴影 */
	private void onOffsetChanged() {
		if (mMenu != null && mContent != null) {
			int width = getBehindWidth();
			// Guarded against a zero width; e.g. translation 300 of 600 gives 0.5.
			float open = width == 0 ? 0 : mContent.getTranslationX() / width;
			mMenu.setAlpha(1 - mFadeDegree * (1 - open));
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int h = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		if (mContent != null) {
			mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), h);
		}
		if (mMenu != null) {
			// Computed from the measured width, because getWidth may still be 0 during the first
			// measure.
			int behind = mBehindWidth > 0 ? mBehindWidth : Math.max(0, width - mAboveOffset);
			mMenu.measure(MeasureSpec.makeMeasureSpec(behind, MeasureSpec.EXACTLY), h);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (mMenu != null) {
			mMenu.layout(0, 0, mMenu.getMeasuredWidth(), b - t);
		}
		if (mContent != null) {
			// Both children sit at the origin; the content's visible position comes only from
			// translationX.
			mContent.layout(0, 0, r - l, b - t);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Keeps an open menu pinned to the new behind width after a size change such as a
		// rotation.
		if (mOpen) {
			setOffset(getBehindWidth());
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mShadowDrawable != null && mContent != null && mContent.getTranslationX() > 0) {
			int left = (int) mContent.getTranslationX();
			// Drawn after the children so the shadow lies over the menu, just left of the
			// content's edge.
			mShadowDrawable.setBounds(left - mShadowWidth, 0, left, getHeight());
			mShadowDrawable.draw(canvas);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mContent == null) {
			return false;
		}
		float x = ev.getX();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = x;
			mDragging = false;
			// True when the touch lands on the visible part of the content, right of its
			// translated left edge.
			boolean onContent = x >= mContent.getTranslationX();
			if (mTouchModeAbove == TOUCHMODE_NONE) {
				mCanDrag = false;
			} else if (mTouchModeAbove == TOUCHMODE_MARGIN && !mOpen) {
				mCanDrag = x <= mMarginWidth;
			} else {
				mCanDrag = onContent;
			}
			// 菜单打开时，内容区的触摸都交给本视图：点一下就收起菜单
			return mOpen && onContent;
		case MotionEvent.ACTION_MOVE:
			if (mCanDrag && Math.abs(x - mDownX) > mTouchSlop) {
				mDragging = true;
				// Resetting mLastX here keeps the slop distance from making the content jump when
				// the drag starts.
				mLastX = x;
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mContent == null) {
			return false;
		}
		float x = ev.getX();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// 里面的视图都不要这次触摸时才到这里；不能拖也没打开就不接
			return mOpen || mCanDrag;
		case MotionEvent.ACTION_MOVE:
			// Checked again here because once this view has taken touch-down, later moves arrive
			// directly without passing through onInterceptTouchEvent.
			if (!mDragging && mCanDrag && Math.abs(x - mDownX) > mTouchSlop) {
				mDragging = true;
			}
			if (mDragging) {
				float offset = mContent.getTranslationX() + x - mLastX;
				if (mMenu != null) {
					mMenu.setVisibility(View.VISIBLE);
				}
				// Clamped to [0, behind width]: at 580 of 600, a 50 px move gives 630, held at
				// 600.
				setOffset(Math.max(0, Math.min(getBehindWidth(), offset)));
			}
			mLastX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				// Snaps to the nearer side using integer half: with 600 behind, 310 opens and 300
				// closes.
				if (mContent.getTranslationX() > getBehindWidth() / 2) {
					showMenu();
				} else {
					showContent();
				}
			} else if (mOpen) {
				// A tap on the content while the menu is open closes it.
				showContent();
			}
			mDragging = false;
			break;
		}
		return true;
	}

	/**
	 * 菜单完全打开时回调
	 */
	public interface OnOpenedListener {
		/**
		 * Called at the end of a slide that took the menu from closed to open, including a drag
		 * released past halfway.
		 */
		void onOpened();
	}
}
