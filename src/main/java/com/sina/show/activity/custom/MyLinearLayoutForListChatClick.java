/*
 * A LinearLayout that reports a near-still touch as a click without taking events from its
 * children. dispatchTouchEvent tracks the farthest offset from the press point. On lift, if
 * setIntercept(true) was called and no offset exceeded 10 px, it calls the listener and consumes
 * the lift. Every other event passes to the normal dispatch. onInterceptTouchEvent only logs.
 * onTouchEvent consumes whatever reaches it.
 */
package com.sina.show.activity.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class MyLinearLayoutForListChatClick extends LinearLayout {

	private float lastX, lastY;
	/**
	 * Largest offset seen this gesture, reset on each press. Only offsets over MIN_DISTANCE are
	 * recorded, so it is either 0 or above 10.
	 */
	private float MAX_DISTANCE = 0;
	private boolean isIntercept ;

	private static final int MIN_DISTANCE = 10;

	private OnClickLinearLayoutListener onClickLinearLayoutListener;
	
	public void setOnClickLinearLayoutListener(
			OnClickLinearLayoutListener onClickLinearLayoutListener) {
		this.onClickLinearLayoutListener = onClickLinearLayoutListener;
	}

	public MyLinearLayoutForListChatClick(Context context) {
		super(context);
	}

	public MyLinearLayoutForListChatClick(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			System.out.println("MyLinearLayoutForListChatClick down");
			MAX_DISTANCE = 0;
			lastX = ev.getX();
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			System.out.println("MyLinearLayoutForListChatClick up");
			if(isIntercept)	{
				// Example: a 6 px wobble leaves MAX_DISTANCE at 0 and counts as a click; a 12 px
				// move sets it to 12 and does not.
				if (MAX_DISTANCE < MIN_DISTANCE
						&& onClickLinearLayoutListener != null) {
					onClickLinearLayoutListener.onClickListener();
					// Returning before super means children never receive this lift.
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			System.out.println("MyLinearLayoutForListChatClick move");
			float newX = Math.abs(ev.getX() - lastX);
			float newY = Math.abs(ev.getY() - lastY);
			if (newX > MIN_DISTANCE || newY > MIN_DISTANCE) {
				float newMax = newX > newY ? newX : newY;
				if (newMax > MAX_DISTANCE) {
					MAX_DISTANCE = newMax;
				}
			}
			
			break;

		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			System.out.println("MyLinearLayoutForListChatClick onInterceptTouchEvent down");
			break;
		case MotionEvent.ACTION_UP:
			System.out.println("MyLinearLayoutForListChatClick onInterceptTouchEvent up");
			break;
		case MotionEvent.ACTION_MOVE:
			System.out.println("MyLinearLayoutForListChatClick onInterceptTouchEvent move");
			break;

		default:
			break;
		}
		// Defers to LinearLayout, so children keep getting events unless they decline them.
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			System.out.println("MyLinearLayoutForListChatClick onTouchEvent down");
			isNoConsume = true;
			break;
		case MotionEvent.ACTION_UP:
			System.out.println("MyLinearLayoutForListChatClick onTouchEvent up");
			isNoConsume = false;
			break;
		case MotionEvent.ACTION_MOVE:
			System.out.println("MyLinearLayoutForListChatClick onTouchEvent move");
			break;

		default:
			break;
		}
		// Claims every event that reaches it, so the layout keeps receiving the gesture when no
		// child took the press.
		return true;
	}
	
	private boolean isNoConsume;

	public interface OnClickLinearLayoutListener {
		public void onClickListener();
	}

	public boolean isIntercept() {
		return isIntercept;
	}

	public void setIntercept(boolean isIntercept) {
		this.isIntercept = isIntercept;
	}

}
