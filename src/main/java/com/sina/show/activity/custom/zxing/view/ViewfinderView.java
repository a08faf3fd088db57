/*
 * Draws the scan frame over the camera preview on every onDraw. The frame is rebuilt from the
 * current view size. Then come the mask strips, and either the result bitmap or the corner marks
 * and the laser line. The laser keeps moving because each animated draw schedules a redraw of the
 * frame area only. The two public methods just swap resultBitmap and invalidate, so a result stops
 * the animation and drawViewfinder starts it again.
 */
package com.sina.show.activity.custom.zxing.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 盖在摄像头预览上的取景框: 框外半透明遮罩, 四角标记和上下移动的扫描线;
 * 扫到码后在框内显示解出的图像, 直到 drawViewfinder() 重新开始.
 * 框为本视图中央、边长为短边 3/4 的正方形.
 */
public final class ViewfinderView extends View {
	private static final long ANIMATION_DELAY = 80L;
	private static final int MASK_COLOR = 0x60000000;
	private static final int RESULT_COLOR = 0xB0000000;
	private static final int CORNER_COLOR = 0xFF00CC00;
	private static final int LASER_COLOR = 0xFF00FF00;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect frame = new Rect();
	private Bitmap resultBitmap;
	private int laserOffset;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// Example: a 1080x1920 view gives side 810 and frame (135, 555)-(945, 1365).
		int side = Math.min(width, height) * 3 / 4;
		// Before layout the size is zero, so nothing is drawn and no redraw is scheduled.
		if (side <= 0) {
			return;
		}
		frame.set((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2);

		paint.setColor(resultBitmap != null ? RESULT_COLOR : MASK_COLOR);
		// The four strips above, left of, right of and below the frame cover everything outside it
		// without overlapping, so the alpha is applied once.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		if (resultBitmap != null) {
			canvas.drawBitmap(resultBitmap, null, frame, paint);
			// Returning here skips postInvalidateDelayed, so the animation loop stops while a
			// result is shown.
			return;
		}

		paint.setColor(CORNER_COLOR);
		// With side 810 the corner arms are 81 px long and max(4, 10) = 10 px thick.
		int len = side / 10;
		int thick = Math.max(4, side / 80);
		canvas.drawRect(frame.left, frame.top, frame.left + len, frame.top + thick, paint);
		canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + len, paint);
		canvas.drawRect(frame.right - len, frame.top, frame.right, frame.top + thick, paint);
		canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + len, paint);
		canvas.drawRect(frame.left, frame.bottom - thick, frame.left + len, frame.bottom, paint);
		canvas.drawRect(frame.left, frame.bottom - len, frame.left + thick, frame.bottom, paint);
		canvas.drawRect(frame.right - len, frame.bottom - thick, frame.right, frame.bottom, paint);
		canvas.drawRect(frame.right - thick, frame.bottom - len, frame.right, frame.bottom, paint);

		paint.setColor(LASER_COLOR);
		int y = frame.top + laserOffset;
		canvas.drawRect(frame.left + thick, y, frame.right - thick, y + 2, paint);
		// Steps side/40 + 1 px per frame and wraps to the frame top; for side 810 that is 21 px
		// every 80 ms, about 39 frames per pass.
		laserOffset = (laserOffset + side / 40 + 1) % side;

		// Only the frame rectangle is redrawn, and each such draw schedules the next one.
		postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
	}

	/** 清掉上次的结果图, 重新显示扫描动画 */
	public void drawViewfinder() {
		resultBitmap = null;
		invalidate();
	}

	/** 在框内显示扫到的码 */
	public void drawResultBitmap(Bitmap barcode) {
		resultBitmap = barcode;
		invalidate();
	}
}
