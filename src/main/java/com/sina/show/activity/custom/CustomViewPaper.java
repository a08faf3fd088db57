/*
 * A pager for the main tabs that turns off finger swiping when it is constructed, so pages change
 * only from code.
 */
package com.sina.show.activity.custom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 主界面装三个标签页的ViewPager：只能点底部标签切换，不能用手滑动，
 * 这样页面里面自己的ViewPager和列表才能收到横向滑动。
 */
public class CustomViewPaper extends MyViewPager {

	public CustomViewPaper(Context context, AttributeSet attrs) {
		super(context, attrs);
		setCanMove(false);
	}
}
