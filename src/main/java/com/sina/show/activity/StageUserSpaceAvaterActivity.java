/*
 * Shows a full-screen avatar bitmap passed in by the launching intent and closes on the first
 * touch.
 */
package com.sina.show.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.sina.show.english.R;

public class StageUserSpaceAvaterActivity extends BaseActivity {

	/** 头像图片 */
	private ImageView mIvView;
	private Bitmap mBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stage_user_space_avater);

		initVars();
		initComponent();
	}

	@Override
	public void initVars() {
		// The bitmap arrives as the Parcelable extra "btpAvater"; if absent, the image view is
		// given null.
		mBitmap = getIntent().getParcelableExtra("btpAvater");
	}

	@Override
	public void initComponent() {
		mIvView = (ImageView) findViewById(R.id.iv_space_avater_big);
		mIvView.setImageBitmap(mBitmap);
	}

	@Override
	public void loadData() {

	}

	@Override
	public void goBack() {
	}

	/**
	 * Any touch, down, move or up, finishes the activity.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

	@Override
	public void clear() {
	}

}
