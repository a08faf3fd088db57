// Stand-in for DevSmart's HorizontalListView (com.devsmart.android.ui.HorizontalListView): the adapter's items in one
// row, scrolled and flung sideways by touch; a tap on an item goes to the OnItemClickListener.
package com.devsmart.android.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/** How far the row is scrolled, and its furthest. */
	private int mScrollX;
	private int mMaxScrollX;
	private final Scroller mScroller;
	private final GestureDetector mGesture;
	private final List<View> mItemViews = new ArrayList<View>();

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			mItemViews.clear();
			mScrollX = 0;
			requestLayout();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				scrollRowTo(mScrollX + (int) distanceX);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				mScroller.fling(mScrollX, 0, (int) -velocityX, 0, 0, mMaxScrollX, 0, 0);
				postInvalidateOnAnimation();
				return true;
			}

			// A click fires on tap up, without waiting out a double tap, and long presses are
			// ignored; the DevSmart view clicks in onSingleTapConfirmed and passes long presses to
			// an OnItemLongClickListener.
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						int position = mItemViews.indexOf(child);
						performItemClick(child, position, mAdapter.getItemId(position));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		mObserver.onInvalidated();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/** There is no selection in this row; the item is scrolled into view instead. */
	@Override
	public void setSelection(int position) {
		// The DevSmart view leaves setSelection empty.
		if (position >= 0 && position < mItemViews.size()) {
			scrollRowTo(mItemViews.get(position).getLeft() + mScrollX);
		}
	}

	/** Every item is laid out at its own width, one after the other; those out of sight are not attached. */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		removeAllViewsInLayout();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		int height = bottom - top;
		int width = right - left;
		int x = 0;
		List<View> views = new ArrayList<View>();
		// getView runs for every position on every layout, with the row's earlier views passed
		// back in; the DevSmart view asks only for positions coming into sight and recycles those
		// that leave.
		for (int i = 0; i < count; i++) {
			View child = mAdapter.getView(i, i < mItemViews.size() ? mItemViews.get(i) : null, this);
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			}
			child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), 0, params.width),
					getChildMeasureSpec(MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY), 0, params.height));
			int childLeft = x - mScrollX;
			int childRight = childLeft + child.getMeasuredWidth();
			if (childRight > 0 && childLeft < width) {
				addViewInLayout(child, -1, params, true);
			}
			child.layout(childLeft, 0, childRight, child.getMeasuredHeight());
			views.add(child);
			x += child.getMeasuredWidth();
		}
		mItemViews.clear();
		mItemViews.addAll(views);
		mMaxScrollX = Math.max(0, x - width);
		if (mScrollX > mMaxScrollX) {
			mScrollX = mMaxScrollX;
			requestLayout();
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollRowTo(mScroller.getCurrX());
			postInvalidateOnAnimation();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGesture.onTouchEvent(event);
	}

	private void scrollRowTo(int x) {
		int clamped = Math.max(0, Math.min(x, mMaxScrollX));
		if (clamped != mScrollX) {
			mScrollX = clamped;
			requestLayout();
		}
	}
}
