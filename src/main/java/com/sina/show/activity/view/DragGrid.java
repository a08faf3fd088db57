/*
 * Lets the user reorder grid items by dragging. A long press on a movable item snapshots its view
 * into a bitmap, hides the original and takes over touch handling. Moves swap the item step by
 * step through the DragAdapter until it reaches the cell under the finger. dispatchDraw paints the
 * snapshot under the finger, and ACTION_UP or ACTION_CANCEL frees the bitmap and shows the drop
 * item again.
 */
package com.sina.show.activity.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.sina.show.activity.adapter.DragAdapter;

/**
 * 可拖动排序的分类格子：长按一项拿起，拖到别的格子上时和DragAdapter交换位置，松手放下。
 * 前两项（首页、游戏）固定，不能拿起也不能被换走。
 */
public class DragGrid extends GridView implements AdapterView.OnItemLongClickListener {

	/** 固定不动的项数 */
	private static final int FIXED_COUNT = 2;

	private int mDragPosition = INVALID_POSITION;
	private Bitmap mDragBitmap;
	private int mDownX;
	private int mDownY;
	private int mOffsetX;
	private int mOffsetY;
	private final Paint mDragPaint = new Paint();

	public DragGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(this);
		// Alpha 180 of 255 makes the floating copy partly see-through.
		mDragPaint.setAlpha(180);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (position < FIXED_COUNT || !(getAdapter() instanceof DragAdapter)) {
			return false;
		}
		mDragPosition = position;
		// The size is kept at least 1 px, since createBitmap throws on a zero width or height.
		mDragBitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(mDragBitmap));
		// mDownX/mDownY hold the touch point of the press that became this long click, so the
		// offset keeps the grab point under the finger.
		mOffsetX = mDownX - view.getLeft();
		mOffsetY = mDownY - view.getTop();
		// The original cell is hidden so only the floating copy is seen during the drag.
		view.setVisibility(View.INVISIBLE);
		((DragAdapter) getAdapter()).setShowDropItem(false);
		invalidate();
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		// The down point is recorded even when no drag is active, because a long click that starts
		// a drag needs it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = x;
			mDownY = y;
		}
		if (mDragPosition == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			mDownX = x;
			mDownY = y;
			int drop = pointToPosition(x, y);
			// Example: dragging from 5 to 2 calls exchange(5,4), exchange(4,3), exchange(3,2) and
			// leaves mDragPosition at 2. Cells outside the grid or in the fixed first two give no
			// swap.
			if (drop != INVALID_POSITION && drop >= FIXED_COUNT) {
				// 一格一格换到落点，保存的排序才和显示的顺序一致
				for (int step = drop > mDragPosition ? 1 : -1; mDragPosition != drop; mDragPosition += step) {
					((DragAdapter) getAdapter()).exchange(mDragPosition, mDragPosition + step);
				}
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			stopDrag();
			break;
		}
		// While dragging, every event is consumed, so the GridView neither scrolls nor fires
		// clicks.
		return true;
	}

	private void stopDrag() {
		mDragPosition = INVALID_POSITION;
		if (mDragBitmap != null) {
			mDragBitmap.recycle();
			mDragBitmap = null;
		}
		// The cast holds because a drag only starts when the adapter is a DragAdapter.
		DragAdapter adapter = (DragAdapter) getAdapter();
		adapter.setShowDropItem(true);
		adapter.notifyDataSetChanged();
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDragBitmap != null) {
			// Drawn after the children so the copy floats above them, placed at the finger minus
			// the grab offset.
			canvas.drawBitmap(mDragBitmap, mDownX - mOffsetX, mDownY - mOffsetY, mDragPaint);
		}
	}
}
