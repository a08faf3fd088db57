/*
 * Common contract for items that ChooseLevelView stores in layers and draws.
 */
package com.sina.show.activity.view;

import android.graphics.Canvas;
import android.graphics.Matrix;

public interface Drawable {

	public void draw(Canvas canvas);
	
	public void update();
	
	public Matrix getMatrix();
	
	public int getName();
}
