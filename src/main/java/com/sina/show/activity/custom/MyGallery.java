package com.sina.show.activity.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 广告图片轮播：一次滑动只翻一张；onKeyDown可以不带按键事件直接调用，用来自动翻页。
 */
public class MyGallery extends Gallery {

	/** 图片（圆点）的实际张数，适配器报告的数量更大，用来循环 */
	public int mPointCount;

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		onKeyDown(velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event == null) {
			event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
		}
		return super.onKeyDown(keyCode, event);
	}
}
