/*
 * Slides a view out of sight upward, and back in from above, over 300 ms, moving it by the view's
 * current height. The out animation sets the view to GONE when it ends. The in animation makes the
 * view VISIBLE before it starts.
 */
package com.sina.show.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 看图界面标题栏的进出动画
 */
public class PhotoAnimations {

	private static final long DURATION = 300;

	/** 标题栏向上滑出，结束后隐藏 */
	public static void startTopOutAnimation(final View view) {
		// The height is read at the moment of the call, so a view that has not been laid out has
		// height 0 and does not move.
		TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -view.getHeight());
		animation.setDuration(DURATION);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.GONE);
			}
		});
		view.startAnimation(animation);
	}

	/** 标题栏显示出来并从上方滑入 */
	public static void startTopInAnimation(View view) {
		// This has to come first because a GONE view is not drawn, so the slide-in would not be
		// seen.
		view.setVisibility(View.VISIBLE);
		TranslateAnimation animation = new TranslateAnimation(0, 0, -view.getHeight(), 0);
		animation.setDuration(DURATION);
		view.startAnimation(animation);
	}
}
