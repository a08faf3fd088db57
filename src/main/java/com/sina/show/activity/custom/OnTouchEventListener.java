/*
 * Receives the touch events that MyViewPager forwards; MyViewPager does not read the returned
 * boolean.
 */
package com.sina.show.activity.custom;

import android.view.MotionEvent;

public interface OnTouchEventListener {
	public boolean onDoTouchEvent(MotionEvent ev);
}
