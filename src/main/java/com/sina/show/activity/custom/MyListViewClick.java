/*
 * A ListView that logs each touch action to standard output, both at dispatch and in onTouchEvent.
 * It then passes every event to ListView unchanged, so it behaves like a plain ListView.
 */
package com.sina.show.activity.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class MyListViewClick extends ListView {

	
	public MyListViewClick(Context context) {
		super(context);
	}

	public MyListViewClick(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyListViewClick(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		System.out.println("MyListViewClick onTouchEvent");
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			System.out.println("MyListViewClick down");
			break;
		case MotionEvent.ACTION_UP:
			System.out.println("MyListViewClick up");
			break;
		case MotionEvent.ACTION_MOVE:
			System.out.println("MyListViewClick move");
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}


}
