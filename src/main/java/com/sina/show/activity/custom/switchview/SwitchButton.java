/*
 * Draws a rounded track filling the view and a white round knob placed at the right end when
 * checked and at the left when not. Checked state, toggling on click and the change listener all
 * come from CompoundButton; this class only sizes and paints.
 */
package com.sina.show.activity.custom.switchview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮：圆角底条加一个圆形滑块，打开时底条变绿、滑块在右边。点一下切换，
 * 用法和CheckBox一样（setChecked会回调OnCheckedChangeListener）。
 */
public class SwitchButton extends CompoundButton {

	private static final int COLOR_ON = 0xFF4CD964;
	private static final int COLOR_OFF = 0xFFCCCCCC;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Clickable, so a tap goes through CompoundButton's click handling, which toggles the
		// state.
		setClickable(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Defaults to 52x30dp; resolveSize still honours exact or at-most sizes from the parent.
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float width = getWidth();
		float height = getHeight();
		// Half the height as the radius makes both track ends semicircles.
		float radius = height / 2;
		mRect.set(0, 0, width, height);
		mPaint.setColor(isChecked() ? COLOR_ON : COLOR_OFF);
		canvas.drawRoundRect(mRect, radius, radius, mPaint);
		mPaint.setColor(0xFFFFFFFF);
		// The knob centre sits one radius from an end, and radius - 2 leaves a 2 px track rim.
		// With height 60, a 28 px knob is centred at 30 or width - 30.
		float cx = isChecked() ? width - radius : radius;
		canvas.drawCircle(cx, radius, radius - 2, mPaint);
	}
}
