/*
 * A ViewPager whose paging can be turned off and whose touch events are copied to registered
 * listeners. With canMove false, it never intercepts touches from its children and skips
 * ViewPager's own touch handling.
 */
package com.sina.show.activity.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import java.util.ArrayList;

public class MyViewPager extends ViewPager {

	private static final String TAG = MyViewPager.class.getSimpleName();
	private boolean canMove = true;
	private ArrayList<OnTouchEventListener> mOnTouchEventListeners;
	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!canMove) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		Log.i(TAG,"onTouchEvent");
		// Every event reaching here goes to each listener first; their return values are ignored.
		if (mOnTouchEventListeners != null && mOnTouchEventListeners.size() > 0) {
			for (OnTouchEventListener l:mOnTouchEventListeners) {
				l.onDoTouchEvent(ev);
			}
		}
		if (!canMove) {
			// With paging off, the pager claims the gesture only when listeners exist, so they
			// keep receiving the later events.
			return mOnTouchEventListeners != null && mOnTouchEventListeners.size() > 0;
		}
		return super.onTouchEvent(ev);
	}

	public boolean isCanMove() {
		return canMove;
	}

	public void setCanMove(boolean canMove) {
		this.canMove = canMove;
	}
	
	public void addOnTouchEventListener(OnTouchEventListener l) {
		// Created on first use. Duplicates are allowed, so a listener added twice receives each
		// event twice.
		if (mOnTouchEventListeners == null) {
			mOnTouchEventListeners = new ArrayList<OnTouchEventListener>();
		}
		mOnTouchEventListeners.add(l);
	}
	
	public void removeOnTouchEventListener(OnTouchEventListener l) {
		if(mOnTouchEventListeners!=null){
			mOnTouchEventListeners.remove(l);
		}
	}
	

}
