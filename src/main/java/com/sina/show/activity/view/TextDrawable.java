/*
 * Draws one line of yellow, centered text inside a box given as screen fractions. The constructor
 * converts the box to pixels, picks a text size that fits the box width, and builds a horizontal
 * path along the box's bottom edge for draw to write on. Size and path are fixed at construction,
 * so setText does not re-fit the text, while setColor changes the paint immediately.
 */
package com.sina.show.activity.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.Log;

import com.sina.show.util.UtilGameMiner;

public class TextDrawable implements Drawable {

	private final static String TAG = "TextDrawable";
	private String text;
	private Path path;
	private RectF r;
	private Paint paint = new Paint();
	private int color;
	/**
	 * Stays -1 unless setName is called.
	 */
	private int name = -1;
	private LocateParams param;

	@SuppressWarnings("deprecation")
	public TextDrawable(String text,LocateParams params) {
		super();
		param = params;
		color = (int) Color.YELLOW;
		this.text = text;
		paint.setColor(color);
		
		paint.setTextSize(measureSize(text, param));
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		path = measurePath(params);
		r = getRectF(params);
	}

	@Override
	public void draw(Canvas canvas) {
		// With center alignment and zero offsets, the text is centered along the path and sits on
		// its baseline.
		canvas.drawTextOnPath(text, path, 0, 0, paint);
	}

	@Override
	public void update() {

	}

	@Override
	public Matrix getMatrix() {
		return null;
	}


	@Override
	public int getName() {
		return name;
	}
	
	public String getText(){
		return text;
	}
	
	public void setText(String text){
		this.text = text;
	}
	
	public void setName(int name){
		this.name = name;
	}

	/**
	 * 计算字体的大小
	 * 
	 * @param text
	 * @param param
	 * @return
	 */
	private float measureSize(String text, LocateParams param) {
		// Starts at the box height in pixels and shrinks by 10% until the text is narrower than
		// the box. With width 0.5 and height 0.05 on a 720x1280 screen, maxWidth is 360 and the
		// first size is 64. If the text measured 400 at 64, the next try is 57.6.
		float maxWidth = param.width*UtilGameMiner.getScreenWidth();
		float textSize = param.height * UtilGameMiner.getScreenHeight();
		while (maxWidth<=getTextWidth(text, textSize)) {
			textSize = textSize*0.9f;
		}
		return textSize;
	}

	/**
	 * 获取文字宽度
	 * 
	 * @param text
	 * @param textSize
	 * @return
	 */
	private float getTextWidth(String text, float textSize) {
		// A separate Paint keeps measuring from touching the drawing paint's settings.
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		float width =  paint.measureText(text);
		Log.i(TAG, "getTextWidth"+width);
		return width;
	}
	
	/**
	 * 获得矩形
	 * @param param
	 * @return
	 */
	private RectF getRectF(LocateParams param){
		float xFrom = param.marginLeft*UtilGameMiner.getScreenWidth();
		float yFrom = param.marginTop*UtilGameMiner.getScreenHeight();
		float xTo = xFrom +  param.width*UtilGameMiner.getScreenWidth();
		float yTo = yFrom + param.height*UtilGameMiner.getScreenHeight();
		return new RectF(xFrom, yFrom, xTo, yTo);
	}

	/**
	 * 测量path
	 * 
	 * @param param
	 * @return
	 */
	private Path measurePath(LocateParams param) {
		
		float xFrom = param.marginLeft * UtilGameMiner.getScreenWidth();
		// The baseline sits on the bottom edge of the box.
		float yFrom = (param.marginTop + param.height)
				* UtilGameMiner.getScreenHeight();
		float xTo = xFrom + param.width * UtilGameMiner.getScreenWidth();
		float yTo = yFrom;

		Path path = new Path();
		path.moveTo(xFrom, yFrom);
		path.lineTo(xTo, yTo);
		return path;
	}
	
	
	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
		paint.setColor(color);
	}
}
