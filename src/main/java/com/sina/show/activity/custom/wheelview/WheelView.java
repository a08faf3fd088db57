/*
 * Draws the current item at the vertical centre and up to three items each side, one item height
 * (twice TEXT_SIZE) apart, all shifted by mScrollOffset while dragging. Moves add to
 * mScrollOffset, and each half item height crossed steps mCurrentItem and removes a full item
 * height from the offset, so the selection changes during the drag. On release the offset drops to
 * 0, snapping to the current item. The adapter gives null for indices out of range, leaving blank
 * rows at the ends.
 */
package com.sina.show.activity.custom.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 竖向滚动的选择轮：显示5项，中间一项是当前项（后面跟着标签文字）。上下拖动换项，松手停在最近的一项。
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;
	private static final int COLOR_CURRENT = 0xFF333333;
	private static final int COLOR_OTHER = 0xFFAAAAAA;

	/** 文字大小（像素） */
	public int TEXT_SIZE = 24;

	private WheelAdapter mAdapter;
	private int mCurrentItem;
	private String mLabel;
	/**
	 * Pixel shift of all rows during a drag, kept within half an item height.
	 */
	private float mScrollOffset;
	private float mLastY;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public WheelAdapter getAdapter() {
		return mAdapter;
	}

	public void setAdapter(WheelAdapter adapter) {
		mAdapter = adapter;
		// A new adapter starts at its first item with no drag offset.
		mCurrentItem = 0;
		mScrollOffset = 0;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	public void setCurrentItem(int index) {
		if (mAdapter == null || mAdapter.getItemsCount() == 0) {
			return;
		}
		// Clamped to valid items; for example, 30 with 12 items becomes 11. Without items nothing
		// changes.
		mCurrentItem = Math.max(0, Math.min(mAdapter.getItemsCount() - 1, index));
		invalidate();
	}

	public void setLabel(String label) {
		mLabel = label;
		requestLayout();
		invalidate();
	}

	private int getItemHeight() {
		return TEXT_SIZE * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		mPaint.setTextSize(TEXT_SIZE);
		int length = mAdapter == null ? 0 : mAdapter.getMaximumLength();
		// Width of "0" times the longest item length, plus TEXT_SIZE padding on each side, plus
		// the label width.
		float width = mPaint.measureText("0") * Math.max(length, 1) + TEXT_SIZE * 2;
		if (mLabel != null) {
			width += mPaint.measureText(mLabel);
		}
		setMeasuredDimension(resolveSize((int) width, widthMeasureSpec),
				resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mAdapter == null) {
			return;
		}
		mPaint.setTextSize(TEXT_SIZE);
		int itemHeight = getItemHeight();
		float centerY = getHeight() / 2f;
		float labelWidth = mLabel == null ? 0 : mPaint.measureText(mLabel);
		// Items are centred in the width left after the label, leaving room for the label on the
		// right.
		float textX = (getWidth() - labelWidth) / 2f;
		// Added to a row's y to centre the text's glyph box on it.
		float baseline = -(mPaint.descent() + mPaint.ascent()) / 2;
		mPaint.setColor(0x22000000);
		canvas.drawRect(0, centerY - itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, mPaint);
		// Runs from -3 to 3: the 5 visible rows plus one beyond each edge, so rows sliding in
		// during a drag are drawn.
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			String text = mAdapter.getItem(mCurrentItem + i);
			if (text == null) {
				continue;
			}
			mPaint.setColor(i == 0 ? COLOR_CURRENT : COLOR_OTHER);
			canvas.drawText(text, textX, centerY + i * itemHeight + mScrollOffset + baseline, mPaint);
		}
		String current = mAdapter.getItem(mCurrentItem);
		if (mLabel != null && current != null) {
			mPaint.setColor(COLOR_CURRENT);
			float textWidth = mPaint.measureText(current);
			// Just right of the current text: half its width past the centre, half the label's
			// width because text is centre-aligned, and a quarter TEXT_SIZE gap.
			canvas.drawText(mLabel, textX + textWidth / 2 + labelWidth / 2 + TEXT_SIZE / 4f,
					centerY + baseline, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mAdapter == null) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			// Keeps ancestors from taking the vertical drag away from the wheel.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			mScrollOffset += event.getY() - mLastY;
			mLastY = event.getY();
			int itemHeight = getItemHeight();
			// 拖过半项就换到上一项/下一项，到两头不再换
			while (mScrollOffset > itemHeight / 2f && mCurrentItem > 0) {
				mCurrentItem--;
				mScrollOffset -= itemHeight;
			}
			while (mScrollOffset < -itemHeight / 2f && mCurrentItem < mAdapter.getItemsCount() - 1) {
				mCurrentItem++;
				mScrollOffset += itemHeight;
			}
			// At either end the loops stop, so this clamp limits overscroll to half an item.
			mScrollOffset = Math.max(-itemHeight / 2f, Math.min(itemHeight / 2f, mScrollOffset));
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Snaps straight back to the current item, without animation.
			mScrollOffset = 0;
			invalidate();
			break;
		}
		return true;
	}
}
