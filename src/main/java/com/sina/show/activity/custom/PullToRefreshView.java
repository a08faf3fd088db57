/*
 * Wraps the first child from the layout with two bars, one placed just above the top edge and one
 * just below the bottom edge, and shows them by scrolling the whole container instead of moving
 * the child. onInterceptTouchEvent and onTouchEvent share mDownY and mMode. Once a move passes the
 * touch slop in a direction the child can no longer scroll, the gesture is claimed, and each later
 * move sets the scroll to half the finger distance. A release past one bar height parks the
 * container at exactly one bar height, sets mRefreshing and calls the listener. No new pull starts
 * until a complete method calls reset.
 */
package com.sina.show.activity.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 包着一个列表或格子的下拉刷新、上拉加载容器。里面的控件滚到顶再往下拉，露出上方的头，
 * 拉够高度松手就回调onHeaderRefresh；滚到底再往上拉露出下方的尾（mFooterView），拉够松手回调onFooterRefresh。
 * 完成后调用onHeaderRefreshComplete()/onFooterRefreshComplete()收起。尾被隐藏时不能上拉。
 */
public class PullToRefreshView extends FrameLayout {

	/**
	 * Gesture modes. A mode is chosen once per gesture and kept until the next down or reset.
	 */
	private static final int MODE_NONE = 0;
	private static final int MODE_HEADER = 1;
	private static final int MODE_FOOTER = 2;

	/**
	 * onLayout always places this view below the bottom edge, and pullMode checks its visibility,
	 * so hiding it blocks upward pulls.
	 */
	public View mFooterView;
	private TextView mHeaderView;
	private TextView mFooterText;
	private View mContentView;
	/**
	 * 50dp in pixels, used as each bar's height and as the pull needed to trigger. For example,
	 * density 2 gives 100 px, so the finger must travel 200 px because the offset is half of dy.
	 */
	private final int mBarHeight;
	private final int mTouchSlop;
	private int mMode = MODE_NONE;
	/**
	 * Set by a triggered release and cleared only by reset; while it is true, pullMode refuses
	 * every new pull.
	 */
	private boolean mRefreshing;
	private float mDownY;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBarHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Captured before the bars are added, so this is the child from the layout. Without one,
		// pullMode always returns MODE_NONE.
		mContentView = getChildAt(0);
		mHeaderView = newBar("下拉刷新");
		mFooterText = newBar("上拉加载更多");
		mFooterView = mFooterText;
		// Sized to one bar height here; onLayout overrides where the bars go.
		addView(mHeaderView, new LayoutParams(LayoutParams.MATCH_PARENT, mBarHeight));
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mBarHeight));
	}

	private TextView newBar(String text) {
		TextView bar = new TextView(getContext());
		bar.setGravity(Gravity.CENTER);
		bar.setText(text);
		return bar;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int width = right - left;
		int height = bottom - top;
		// Negative y puts the header above the container, so it shows only while scrollY is
		// negative; the footer likewise needs a positive scrollY.
		mHeaderView.layout(0, -mBarHeight, width, 0);
		mFooterView.layout(0, height, width, height + mBarHeight);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	/**
	 * Call this when the work started by onHeaderRefresh is done. Both complete methods share
	 * reset, so either one clears mRefreshing.
	 */
	public void onHeaderRefreshComplete() {
		mHeaderView.setText("下拉刷新");
		reset();
	}

	public void onFooterRefreshComplete() {
		mFooterText.setText("上拉加载更多");
		reset();
	}

	private void reset() {
		mRefreshing = false;
		mMode = MODE_NONE;
		scrollTo(0, 0);
	}

	/** 按拉动方向和里面控件是否已到顶/到底，决定这次是拉头还是拉尾 */
	private int pullMode(float dy) {
		// Moves within the slop decide nothing. A positive dy means the finger moved down.
		if (mRefreshing || mContentView == null || Math.abs(dy) <= mTouchSlop) {
			return MODE_NONE;
		}
		// canScrollVertically(-1) being false means the content is already at its top.
		if (dy > 0 && mOnHeaderRefreshListener != null && !mContentView.canScrollVertically(-1)) {
			return MODE_HEADER;
		}
		if (dy < 0 && mOnFooterRefreshListener != null && mFooterView.getVisibility() == View.VISIBLE
				&& !mContentView.canScrollVertically(1)) {
			return MODE_FOOTER;
		}
		return MODE_NONE;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mMode = MODE_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mMode == MODE_NONE) {
				// Once a mode is chosen, returning true takes the rest of the gesture from the
				// child. The remaining events reach onTouchEvent with the same mDownY.
				mMode = pullMode(ev.getY() - mDownY);
			}
			return mMode != MODE_NONE;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// dy is measured from the down point, not from the last move, so each move sets an
		// absolute offset.
		float dy = ev.getY() - mDownY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mMode = MODE_NONE;
			// Returning true on down keeps the gesture when no child consumed it.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mMode == MODE_NONE) {
				mMode = pullMode(dy);
			}
			if (mMode == MODE_HEADER) {
				// Half-speed drag, and min keeps the header from scrolling the wrong way. For
				// example, dy=150 gives offset -75; with a 100 px bar the label stays at the pull
				// prompt.
				int offset = (int) Math.min(0, -dy / 2);
				scrollTo(0, offset);
				mHeaderView.setText(-offset >= mBarHeight ? "松开后刷新" : "下拉刷新");
			} else if (mMode == MODE_FOOTER) {
				// Mirror of the header case: the offset is positive and capped below at 0.
				int offset = (int) Math.max(0, -dy / 2);
				scrollTo(0, offset);
				mFooterText.setText(offset >= mBarHeight ? "松开后加载" : "上拉加载更多");
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Header pulls have a negative scrollY, so the pull distance is -getScrollY().
			if (mMode == MODE_HEADER && -getScrollY() >= mBarHeight) {
				mRefreshing = true;
				scrollTo(0, -mBarHeight);
				mHeaderView.setText("加载中...");
				mMode = MODE_NONE;
				// The listener is called last, after the container is parked and labelled. A
				// listener that completes at once still ends scrolled back to 0.
				mOnHeaderRefreshListener.onHeaderRefresh(this);
			} else if (mMode == MODE_FOOTER && getScrollY() >= mBarHeight) {
				mRefreshing = true;
				scrollTo(0, mBarHeight);
				mFooterText.setText("加载中...");
				mMode = MODE_NONE;
				mOnFooterRefreshListener.onFooterRefresh(this);
			} else if (!mRefreshing) {
				reset();
			}
			return true;
		}
		return true;
	}

	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		public void onFooterRefresh(PullToRefreshView view);
	}
}
