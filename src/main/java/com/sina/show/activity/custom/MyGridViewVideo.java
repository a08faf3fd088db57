/*
 * A GridView that separates taps from drags itself and sends drags to a ScrollLayout. A press on
 * an item records its position and forwards the press to the layout. Moving 10 px or more on
 * either axis drops the pending tap and forwards the movement. On lift, the view either reports
 * the item through the custom listener or ends the drag on the layout. setmSrl must be called
 * before any press on an item, since the press handler calls it.
 */
package com.sina.show.activity.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class MyGridViewVideo extends GridView{

	private ScrollLayout mSrl;
	
	private float lastX,lastY,lastRawX,lastRawY,newRawX,newRawY;
	private int tempPosition;
	private static final int MAX_DIST = 10;
	private OnItemClickListenerCustom onItemClickListenerCustom;
	
	public OnItemClickListenerCustom getOnItemClickListenerCustom() {
		return onItemClickListenerCustom;
	}

	public void setOnItemClickListenerCustom(
			OnItemClickListenerCustom onItemClickListenerCustom) {
		this.onItemClickListenerCustom = onItemClickListenerCustom;
	}

	public ScrollLayout getmSrl() {
		return mSrl;
	}

	public void setmSrl(ScrollLayout mSrl) {
		this.mSrl = mSrl;
	}

	public MyGridViewVideo(Context context) {
		super(context);
	}
	
	public MyGridViewVideo(Context context, AttributeSet attrs) { 
		super(context,attrs);       
    } 
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		System.out.println("gridview dispatchTouchEvent");
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Returns true for handled events, so GridView's own scrolling and item clicks never run.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastRawX = ev.getRawX();
			lastRawY = ev.getRawY();
			lastX = ev.getX();
			lastY = ev.getY();
			// pointToPosition gives -1 off any item. Returning false on the press then declines
			// the whole gesture.
			tempPosition = pointToPosition((int)lastX, (int)lastY);
			System.out.println("========================"+tempPosition);
			if(tempPosition==-1){
				return false;
			}
			mSrl.down(ev, lastRawX);
			break;
		case MotionEvent.ACTION_MOVE:
			newRawX = ev.getRawX();
			newRawY = ev.getRawY();
			// Example: press at x 100, move to (108, 105): both offsets are under 10, so it is
			// still a tap.
			if (Math.abs(ev.getX()-lastX) < MAX_DIST && Math.abs(ev.getY()-lastY) < MAX_DIST) {
				break;
			}
			// moved too far to count as a click; hand the gesture to the scroll layout
			tempPosition = -1;
			mSrl.move(ev, newRawX);
			break;
		case MotionEvent.ACTION_UP:
			// Once a move clears tempPosition it stays -1 until the next press, so the lift goes
			// to the layout.
			if(tempPosition!=-1){		
				if(onItemClickListenerCustom!=null){
					onItemClickListenerCustom.onItemClickCustom(tempPosition);
				}
			}else{
				mSrl.up(ev);
			}
			break;
		default:
			break;
		}
		return true;
	}
	
	public interface OnItemClickListenerCustom{
		public void onItemClickCustom(int position);
	}
}
