/*
 * Opens a row by scrolling that row's own content left by mRightViewWidth, which brings the part
 * lying past the list's right edge into view. Only one row is tracked in mOpenView, and showDel
 * closes it before opening another. Touch handling only watches vertical travel past the slop to
 * close the open row, then leaves the rest to ListView.
 */
package com.sina.show.activity.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * 行右侧藏着删除区的列表：行比列表宽出右侧区的宽度，showDel把该行左移露出右侧区，
 * hiddenDel移回。同一时间只露出一行；列表一滚动就收起。
 */
public class SwipeListView extends ListView {

	private final int mRightViewWidth;
	private final int mTouchSlop;
	private View mOpenView;
	private float mDownY;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 80dp in pixels. showDel scrolls by this amount, and getRightViewWidth returns it.
		mRightViewWidth = (int) (80 * context.getResources().getDisplayMetrics().density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** 行右侧删除区的宽度（像素） */
	public int getRightViewWidth() {
		return mRightViewWidth;
	}

	public void showDel(int position) {
		hiddenDel();
		// Turns an adapter position into a child index. For example, position 10 with 1 header and
		// first visible 8 gives child 3. Off-screen rows give null, so nothing opens.
		View row = getChildAt(position + getHeaderViewsCount() - getFirstVisiblePosition());
		if (row != null) {
			row.scrollTo(mRightViewWidth, 0);
			mOpenView = row;
		}
	}

	public void hiddenDel() {
		if (mOpenView != null) {
			mOpenView.scrollTo(0, 0);
			mOpenView = null;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Only vertical travel closes the row; a horizontal drag leaves it open.
			if (Math.abs(ev.getY() - mDownY) > mTouchSlop) {
				hiddenDel();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
