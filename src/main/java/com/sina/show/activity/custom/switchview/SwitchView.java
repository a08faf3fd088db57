/*
 * A two-segment toggle that is its own click listener. Each click flips mChecked through
 * setChecked, which redraws and notifies the listener only when the value actually changes. onDraw
 * paints a grey rounded track and overlays a highlighted rounded half: left when checked, right
 * when not. The two labels are centred in their halves, with text colours swapped so the
 * highlighted side reads white.
 */
package com.sina.show.activity.custom.switchview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 两选一的开关：左半边是“真”的文字，右半边是“假”的文字，选中的一边高亮。
 * 点一下切换；状态变化（包括setChecked）时回调OnCheckedChangeListener。
 */
public class SwitchView extends View implements View.OnClickListener {

	private static final int COLOR_SELECTED = 0xFF2E9BE6;
	private static final int COLOR_NORMAL = 0xFFDDDDDD;

	/**
	 * Empty defaults give drawText a string before the setters are called.
	 */
	private String mTextTrue = "";
	private String mTextFalse = "";
	private boolean mChecked;
	private OnCheckedChangeListener mListener;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
		// 14sp through scaledDensity, so the text follows the user's font scale.
		mPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
		// Toggling depends on this registration; another setOnClickListener call would replace it.
		setOnClickListener(this);
	}

	public void setTextTrue(String text) {
		mTextTrue = text;
		invalidate();
	}

	public void setTextFalse(String text) {
		mTextFalse = text;
		invalidate();
	}

	public boolean isChecked() {
		return mChecked;
	}

	public void setChecked(boolean checked) {
		// Setting the current value does nothing, so setChecked(true) twice notifies once.
		if (mChecked != checked) {
			mChecked = checked;
			invalidate();
			if (mListener != null) {
				mListener.onCheckedChanged(checked);
			}
		}
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		setChecked(!mChecked);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Defaults to 80x30dp unless the parent gives an exact or at-most size.
		setMeasuredDimension(resolveSize((int) (80 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float half = getWidth() / 2f;
		float height = getHeight();
		float radius = height / 2;
		mRect.set(0, 0, getWidth(), height);
		mPaint.setColor(COLOR_NORMAL);
		canvas.drawRoundRect(mRect, radius, radius, mPaint);
		// Checked highlights the left half, where the true text is drawn.
		mRect.set(mChecked ? 0 : half, 0, mChecked ? half : getWidth(), height);
		mPaint.setColor(COLOR_SELECTED);
		canvas.drawRoundRect(mRect, radius, radius, mPaint);
		// Centres the glyph box on height/2. Ascent is negative, so descent plus ascent, halved,
		// is how far the box's centre sits from the baseline.
		float baseline = height / 2 - (mPaint.descent() + mPaint.ascent()) / 2;
		mPaint.setColor(mChecked ? 0xFFFFFFFF : 0xFF666666);
		// half/2 and half*3/2 are the centres of the two halves; a width of 160 gives x 40 and
		// 120.
		canvas.drawText(mTextTrue, half / 2, baseline, mPaint);
		mPaint.setColor(mChecked ? 0xFF666666 : 0xFFFFFFFF);
		canvas.drawText(mTextFalse, half * 3 / 2, baseline, mPaint);
	}

	/**
	 * 选中状态变化的回调
	 */
	public interface OnCheckedChangeListener {
		void onCheckedChanged(boolean isChecked);
	}
}
