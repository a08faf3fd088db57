/*
 * A Gallery that moves exactly one image per fling, or per code-driven left or right call, and
 * animates the change itself. slide selects the neighbour and offsets every child by the distance
 * the neighbour had to travel. It then animates them back to zero, so the images appear to glide
 * into place.
 */
package com.sina.show.activity.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

/**
 * 广告图片轮播：一次滑动只翻一张；onKeyDown可以不带按键事件直接调用（左/右），用来自动翻页。
 * 代码翻页不走Gallery自己的滚动线程，而是先换选中项，再用属性动画让各张图从原位置滑过来。
 */
public class MyGallery extends Gallery {

	private static final long SLIDE_DURATION = 300;

	/** 图片（圆点）的实际张数，适配器报告的数量更大，用来循环 */
	public int mPointCount;

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A positive velocity means the finger moved right, which reveals the previous image.
		onKeyDown(velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event == null && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
			return slide(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? 1 : -1);
		}
		return super.onKeyDown(keyCode, event);
	}

	private boolean slide(int direction) {
		int next = getSelectedItemPosition() + direction;
		View selected = getSelectedView();
		if (selected == null || next < 0 || next >= getCount()) {
			return false;
		}
		View nextView = getChildAt(next - getFirstVisiblePosition());
		// If the neighbour is laid out at 720 and the selected image at 0, the children start 720
		// px to the right after reselection and then slide left. A neighbour that is not laid out
		// falls back to one image width.
		float distance = nextView != null ? nextView.getLeft() - selected.getLeft() : direction * selected.getWidth();
		setSelection(next, true);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.setTranslationX(distance);
			child.animate().translationX(0).setDuration(SLIDE_DURATION);
		}
		return true;
	}
}
