/*
 * Lays out two video views in one of three modes chosen by setMode: each child filling the whole
 * area, a left/right split, or one view full size with the other in the bottom-right quarter on
 * top. A child added at index 0 is stored as view1 and one at any other index as view13; setSwap
 * exchanges which of them is the background in the overlay mode. The container must be measured
 * with exact sizes, and the two-view modes throw unless exactly two children are present. setMode
 * alone does not request a new layout.
 */
package com.sina.show.activity.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sina.show.util.UtilLog;

public class VedioViewContainer extends ViewGroup {
	private static final String TAG = "VedioViewContainer";
	private View view1,view13;
	/**
	 * The container's own measured size, saved in onMeasure and used by every layout mode.
	 */
	private int myWidth,myHeight;
	private boolean isSwap = false;
	private int curMode = MODE_DEFAULT;
	/**
	 * Lock held while the two-view modes read and lay out their children.
	 */
	private Object objChildView =new Object();
	public static int MODE_DEFAULT=0;
	public static int MODE_FEN_PING=MODE_DEFAULT+1;
	public static int MODE_DRAW_IN_DRWA=MODE_FEN_PING+1;
	
	public VedioViewContainer(Context context) {
		super(context);
	}
	
	public void setSwap(boolean isSwap){
		this.isSwap = isSwap;
	}
	
	public void removeExrView(){
		// Removes whichever child was last added at a nonzero index; the view13 field still keeps
		// the reference.
		removeView(view13);
	}
	
	public void setMode(int mode){
		this.curMode = mode;
	}
	
	public int getCurMode(){
		return curMode;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		myWidth = this.getMeasuredWidth();
		myHeight = this.getMeasuredHeight();
		
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// Both dimensions must be EXACTLY, otherwise measuring throws IllegalStateException.
		if (widthMode != MeasureSpec.EXACTLY) {
			throw new IllegalStateException(
					"ScrollLayout only canmCurScreen run at EXACTLY mode!");
		}
			
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		if (heightMode != MeasureSpec.EXACTLY) {
			throw new IllegalStateException(
					"ScrollLayout only can run at EXACTLY mode!");
		}
		
    	int childCount = getChildCount();
    	// Every child first gets the container's own specs, which means full size; the split and
    	// overlay modes re-measure in onLayout.
    	for(int i=0;i<childCount;i++){
    		View childView = getChildAt(i);
			//为每一个子控件测量大小
    		childView.measure(widthMeasureSpec, heightMeasureSpec);
    	}
	}
	
	
	@Override
	public void addView(View child, int index) {
		super.addView(child, index);
		// ViewGroup.addView(View) passes index -1, so a plain add also lands in view13.
		if(index==0){
			view1 = child;
		}else{
			view13 = child;
		}
	}
	
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Default mode lays every visible child over the whole area and skips GONE children.
		if(MODE_DEFAULT==curMode){
			UtilLog.log(TAG
					, "zc onLayout调用2015.7.30MODE_DEFAULT"); 
			int childCount = getChildCount();	
	    	for(int i=0;i<childCount;i++){
				View childView = getChildAt(i);
				
				if (childView.getVisibility() != View.GONE) {
					int childWidth = childView.getMeasuredWidth();
					// Re-measures at full size only when the width differs; a child with the right
					// width but another height keeps its measured height, though it is still laid
					// out full size.
					if(childWidth!=myWidth){
						childView.measure(MeasureSpec.makeMeasureSpec(myWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(myHeight, MeasureSpec.EXACTLY));
						UtilLog.log(TAG
								, new StringBuilder().append( "zc onLayout调用，myWidth:" ).append( myWidth ).
								append(",childWidth:").append(childWidth).append("  2015.7.30").toString());   
					}
					childView.layout(0, 0, myWidth, myHeight);  
					UtilLog.log(TAG
							, new StringBuilder().append( "zc onLayout调用2015.7.30" ).append( "MODE_DEFAULT,参数为：" ).append( 0 ).append(",").append(0).
							append(",").append(myWidth).append(",").append(myHeight).append("childView为：").append(childView.toString()).toString()); 
				}
	    	}
		}
		
		/**
		 * 分屏采用左右分屏的方法
		 */
		if(MODE_FEN_PING==curMode){
			UtilLog.log(TAG
					, "zc onLayout调用2015.7.30MODE_FEN_PING");
			synchronized (objChildView) {
				// In split mode with width 1080 and height 1920, the left child gets 0 to 540 and
				// the right gets 540 to 1080, both at full height.
				if(2!=getChildCount()){
					throw new IllegalStateException(
							"VedioViewContainer >> MODE_FEN_PING only can deal with two childView");
				}
				
				View left = getChildAt(0);
				if(left.getMeasuredWidth()!=(myWidth/2)||left.getMeasuredHeight()!=(myHeight/2)){
					left.measure(MeasureSpec.makeMeasureSpec((myWidth/2), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(myHeight, MeasureSpec.EXACTLY));
				}
				View right = getChildAt(1);
				if(right.getMeasuredWidth()!=(myWidth/2)||right.getMeasuredHeight()!=(myHeight/2)){
					right.measure(MeasureSpec.makeMeasureSpec((myWidth/2), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(myHeight, MeasureSpec.EXACTLY));
				}
				left.layout(0, 0, (myWidth/2), myHeight);
				right.layout((myWidth/2), 0, myWidth, myHeight);
				
			}
		}
		
		
		/**
		 * 大画面铺满整个区域，小画面在上层
		 * 
		 * 小画面显示在右下角
		 * 
		 */
		if(MODE_DRAW_IN_DRWA==curMode){
			UtilLog.log(TAG
					, "zc onLayout调用2015.7.30MODE_DRAW_IN_DRWA");
			synchronized (objChildView) {
				if(2!=getChildCount()){
					throw new IllegalStateException(
							"VedioViewContainer >> MODE_DRAW_IN_DRWA only can deal with two childView");
				}
				// Without swap, view1 is the background and view13 the inset; swap reverses them.
				View bgView = isSwap?view13:view1;
				if(bgView.getMeasuredWidth()!=(myWidth)||bgView.getMeasuredHeight()!=(myHeight)){
					bgView.measure(MeasureSpec.makeMeasureSpec(myWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(myHeight, MeasureSpec.EXACTLY));
				}
				
				View childView = isSwap?view1:view13;
				if(childView.getMeasuredWidth()!=(myWidth/2)||childView.getMeasuredHeight()!=(myHeight/2)){
					childView.measure(MeasureSpec.makeMeasureSpec((myWidth/2), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((myHeight/2), MeasureSpec.EXACTLY));
				}
				
				if(bgView.getMeasuredWidth()!=(myWidth)||bgView.getMeasuredHeight()!=(myHeight)){
					bgView.measure(MeasureSpec.makeMeasureSpec(myWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(myHeight, MeasureSpec.EXACTLY));
				}
				bgView.layout(0, 0, myWidth, myHeight);
				// The inset fills the bottom-right quarter: for 1080x1920 it spans (540,960) to
				// (1080,1920).
				childView.layout(myWidth/2, myHeight/2, myWidth, myHeight);
				// Moves the inset to the end of the child order so it draws above the background;
				// getChildAt in the other modes then sees this new order.
				bringChildToFront(childView);
			}
		}
		
	}

}
