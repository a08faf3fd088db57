/*
 * Draws one dot per screen of a CusScrollLayout and brightens the dot for the current screen.
 * bindScrollViewGroup copies the screen count and current index once. It then registers through
 * the indicator slot, so later screen changes only update mCurrent and redraw.
 */
package com.sina.show.activity.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 分屏容器下面的页码圆点：每屏一个点，当前屏的点高亮，跟着CusScrollLayout换屏。
 */
public class PageControlView extends View {

	private static final int COLOR_CURRENT = 0xFFFFFFFF;
	private static final int COLOR_OTHER = 0x80FFFFFF;

	private int mCount;
	private int mCurrent;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;

	public PageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRadius = 3 * context.getResources().getDisplayMetrics().density;
	}

	public void bindScrollViewGroup(CusScrollLayout scrollLayout) {
		mCount = scrollLayout.getChildCount();
		mCurrent = scrollLayout.getCurScreen();
		scrollLayout.setIndicatorListener(new CusScrollLayout.OnScreenChangeListener_ext() {
			@Override
			public void onScreenChange(int currentIndex) {
				mCurrent = currentIndex;
				invalidate();
			}
		});
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for four radii of width per dot, with room for at least one dot, and four radii of
		// height.
		setMeasuredDimension(resolveSize((int) (mRadius * 4 * Math.max(mCount, 1)), widthMeasureSpec),
				resolveSize((int) (mRadius * 4), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float spacing = mRadius * 4;
		// Dots are centred in equal slots. For example, 3 dots of radius 6 px in a width of 200
		// give a spacing of 24 and centres at 76, 100 and 124.
		float startX = (getWidth() - spacing * mCount) / 2 + spacing / 2;
		for (int i = 0; i < mCount; i++) {
			mPaint.setColor(i == mCurrent ? COLOR_CURRENT : COLOR_OTHER);
			canvas.drawCircle(startX + i * spacing, getHeight() / 2f, mRadius, mPaint);
		}
	}
}
