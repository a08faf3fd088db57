/*
 * Extends ScrollLayout with two screen-change listener slots. The public one is for the owning
 * screen. The package-private one is claimed by PageControlView through bindScrollViewGroup, so
 * the dot indicator never displaces the caller's listener.
 */
package com.sina.show.activity.custom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 游戏轮播用的分屏滚动容器：换屏时通知使用者，另外给页码指示器(PageControlView)留了一个监听位置。
 */
public class CusScrollLayout extends ScrollLayout {

	private OnScreenChangeListener_ext mOnScreenChangeListener;
	private OnScreenChangeListener_ext mIndicatorListener;

	public CusScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScreenChangeListener(OnScreenChangeListener_ext listener) {
		mOnScreenChangeListener = listener;
	}

	void setIndicatorListener(OnScreenChangeListener_ext listener) {
		mIndicatorListener = listener;
	}

	@Override
	protected void onScreenChanged(int currentScreen) {
		if (mOnScreenChangeListener != null) {
			mOnScreenChangeListener.onScreenChange(currentScreen);
		}
		if (mIndicatorListener != null) {
			mIndicatorListener.onScreenChange(currentScreen);
		}
	}

	/**
	 * 换屏回调，参数是新的当前屏下标
	 */
	public interface OnScreenChangeListener_ext {
		void onScreenChange(int currentIndex);
	}
}
