/*
 * A plain ScrollView subclass for the full-page profile scroll that adds no behaviour of its own.
 */
package com.sina.show.activity.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 个人主页整页滚动的容器，用法和ScrollView相同。
 */
public class MyScrollVIew extends ScrollView {

	public MyScrollVIew(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
