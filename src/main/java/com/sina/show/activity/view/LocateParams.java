/*
 * Holds a box's top, left, width and height; TextDrawable multiplies these by screen size,
 * treating them as fractions.
 */
package com.sina.show.activity.view;

public class LocateParams{
	public float marginTop;
	public float marginLeft;
	public float height;
	public float width;
	
	
	public LocateParams(float marginTop,float marginLeft,float w,float h){
		this.marginTop = marginTop;
		this.marginLeft = marginLeft;
		this.height = h;
		this.width = w;
	}
	

}
