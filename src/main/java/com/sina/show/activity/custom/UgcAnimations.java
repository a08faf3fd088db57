/*
 * Builds a click pulse that scales a view from its center up to 1.5 times and back within the
 * given time.
 */
package com.sina.show.activity.custom;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * 点击时的动画效果
 */
public class UgcAnimations {

	/**
	 * 点一下的弹跳效果：以中心放大到1.5倍再缩回原样，共duration毫秒。
	 */
	public static Animation clickAnimation(long duration) {
		ScaleAnimation animation = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		// Half the time each way: one reversed repeat gives the full duration, so 300 ms plays 150
		// ms out and 150 ms back.
		animation.setDuration(duration / 2);
		animation.setRepeatCount(1);
		animation.setRepeatMode(Animation.REVERSE);
		return animation;
	}
}
