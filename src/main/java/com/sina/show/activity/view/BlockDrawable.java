/*
 * Draws one bitmap through a matrix with anti-aliased, filtered paint, and asks its host view to
 * redraw when updated. Callers position it by changing the matrix returned by getMatrix, which is
 * the same instance draw uses.
 */
package com.sina.show.activity.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

public class BlockDrawable implements Drawable {
	
	private Bitmap bitmap;
	private View gameView;
	private Paint paint;
	private Matrix matrix;
	private int name;
	
	/**
	 * @param bitmap
	 * @param view
	 * @param name
	 */
	public BlockDrawable(Bitmap bitmap,View view,int name) {
		this.bitmap = bitmap;
		this.gameView = view;
		this.name = name;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		matrix = new Matrix();
	}

	@Override
	public void draw(Canvas canvas) {
		if(bitmap!=null){
			canvas.drawBitmap(bitmap, matrix, paint);
		}
	}

	public Matrix getMatrix(){
		return matrix;
	}
	
	
	/**
	 * 请求重绘所在的View
	 */
	@Override
	public void update() {
		// postInvalidate queues the redraw on the UI thread, so this may be called from other
		// threads.
		gameView.postInvalidate();
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	@Override
	public int getName() {
		return name;
	}
	
	/**
	 * Neither this nor setBitmap recycles the bitmap being replaced.
	 */
	public void changeBitmap(Bitmap m){
		bitmap = m;
	}
	
	public void setBitmap(Bitmap bitmap){
		this.bitmap = bitmap;
	}
	
	/**
	 * After recycling, the field is nulled, so later draw calls paint nothing.
	 */
	public void recycle(){
		if(bitmap!=null&&!bitmap.isRecycled()){
			bitmap.recycle();
			bitmap = null;
		}
	}
}
