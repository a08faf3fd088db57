/*
 * Shows a swipeable sequence of four guide images in an ImageSwitcher, with makeView supplying the
 * full-screen image views. A horizontal swipe longer than MIN_MOVE moves one image forward or back
 * with slide animations. Swiping forward on the last image, or pressing the button, calls
 * goIntent. goIntent opens HomePageActivity only when the "bool" extra was true, and finishes this
 * activity in every case. The button appears only when isFirst is set and the last image is
 * reached.
 */
package com.sina.show.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.sina.show.english.R;

public class LogoActivity extends BaseActivity implements BaseInterface,
		ViewSwitcher.ViewFactory, View.OnClickListener {

	private Context _context;
	/**
	 * The order of the guide pages. mIndex stays within 0 to length-1.
	 */
	private int mImages[] = { R.drawable.homepage_guide_01, R.drawable.homepage_guide_02, R.drawable.homepage_guide_03, R.drawable.homepage_guide_04 };
	private int mIndex;
	private float xDown, xUp;
	private float yDown, yUp;
	/**
	 * The minimum horizontal travel, in view pixels, for a touch to count as a swipe.
	 */
	private static final float MIN_MOVE = 60;
	/**
	 * Read from the "bool" extra, false by default. It controls whether the button appears and
	 * whether goIntent opens the home page.
	 */
	private boolean isFirst;
	private ImageSwitcher mImg;
	private Button mBtn;

	private static final String TAG = LogoActivity.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		initVars();
		initComponent();
		loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void initVars() {
		_context = this;
		mIndex = 0;
		isFirst = false;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			isFirst = bundle.getBoolean("bool", false);
		}
	}

	// initLayout
	@Override
	public void initComponent() {
		mBtn = (Button) findViewById(R.id.main_logo_btn);
		mBtn.setOnClickListener(this);

		mImg = (ImageSwitcher) findViewById(R.id.main_logo_img);
		// The factory must be set before setImageResource, because the switcher builds its image
		// views through makeView.
		mImg.setFactory(this);
		mImg.setImageResource(mImages[mIndex]);
		mImg.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					xDown = event.getX();
					yDown = event.getY();
					break;
				case MotionEvent.ACTION_UP:
					xUp = event.getX();
					yUp = event.getY();
					// A positive xMove means the finger moved left. For example, down at 300 and
					// up at 200 gives 100, which is more than 60, so the next image is shown. Only
					// the x distance decides the swipe.
					float xMove = xDown - xUp;
					if (Math.abs(xMove) > MIN_MOVE) {
						if (xMove > 0) {
							if (mIndex == mImages.length - 1) {
								goIntent();
							} else {
								// Moving from index 2 to the last image, 3, shows the button when
								// isFirst is set.
								if (mIndex == mImages.length - 2) {
									if (isFirst) {
										mBtn.setVisibility(Button.VISIBLE);
									}
								}
								mImg.setInAnimation(AnimationUtils.loadAnimation(_context,
												R.anim.in_r2l));
								mImg.setOutAnimation(AnimationUtils.loadAnimation(_context,
												R.anim.out_r2l));
								mIndex++;
								mImg.setImageResource(mImages[mIndex]);
							}
						} else {
							if (mIndex > 0) {
								// Any backward swipe hides the button, because the last image is
								// no longer shown.
								mBtn.setVisibility(Button.GONE);
								mImg.setInAnimation(AnimationUtils.loadAnimation(_context,
												R.anim.in_l2r));
								mImg.setOutAnimation(AnimationUtils.loadAnimation(_context,
												R.anim.out_l2r));
								mIndex--;
								mImg.setImageResource(mImages[mIndex]);
							}
						}
					}
					break;
				}
				// Returning true consumes the gesture, so this listener also receives ACTION_UP.
				return true;
			}
		});
	}

	// 加载数据
	@Override
	public void loadData() {

	}

	@Override
	public void clear() {

	}

	// 切换图片
	@Override
	public View makeView() {
		ImageView i = new ImageView(_context);
		// FIT_XY stretches each guide image to fill the whole view.
		i.setScaleType(ImageView.ScaleType.FIT_XY);
		i.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		return i;
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_logo_btn:
			goIntent();
			break;
		default:
			break;
		}
	}

	private void goIntent() {
		// When isFirst is false, finishing simply returns to the previous screen.
		if (isFirst) {
			Intent imMainIntent = new Intent(this, HomePageActivity.class);
			startActivity(imMainIntent);
		}
		finish();
	}

	@Override
	public void goBack() {

	}

}
