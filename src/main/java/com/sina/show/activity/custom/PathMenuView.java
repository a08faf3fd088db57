/*
 * A floating menu anchored at the bottom left, whose round main button opens and closes a fan of
 * shortcut buttons on a quarter circle. Tapping a shortcut closes the fan and starts its activity.
 * If the shortcut needs login and Constant.isGuest() reports a guest, only GuestListener.isGuest()
 * is called instead.
 */
package com.sina.show.activity.custom;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sina.show.activity.AnchorCollectActivity;
import com.sina.show.activity.PiazzaChartsActivity;
import com.sina.show.activity.PiazzaValueCenterActivity;
import com.sina.show.activity.SearchActivity;
import com.sina.show.util.Constant;

/**
 * 左下角的展开式快捷菜单：点圆形主按钮，几个快捷项沿四分之一圆弧展开，再点收起。
 * 需要登录的项在游客状态下不打开，改为回调GuestListener.isGuest()。
 */
public class PathMenuView extends FrameLayout implements View.OnClickListener {

	/**
	 * The three ITEM_ arrays are parallel: one index picks a label, the activity to open, and
	 * whether login is required. They must keep the same length and order.
	 */
	private static final String[] ITEM_NAMES = { "排行", "搜索", "充值", "关注" };
	private static final Class<?>[] ITEM_CLASSES = { PiazzaChartsActivity.class, SearchActivity.class,
			PiazzaValueCenterActivity.class, AnchorCollectActivity.class };
	private static final boolean[] ITEM_NEED_LOGIN = { false, false, true, true };

	private final TextView mMainButton;
	private final TextView[] mItems = new TextView[ITEM_NAMES.length];
	private boolean mOpen;
	private GuestListener mGuestListener;

	public PathMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		int size = (int) (44 * density);
		int radius = (int) (110 * density);
		int margin = (int) (8 * density);
		for (int i = 0; i < mItems.length; i++) {
			// Angles run evenly from 0 to 90 degrees. With four items, item 0 sits straight above
			// the main button and item 3 straight to its right. Item 1 at a radius of 220 px lands
			// 110 px right and 190 px up.
			double angle = Math.PI / 2 * i / (mItems.length - 1);
			LayoutParams lp = new LayoutParams(size, size, Gravity.BOTTOM | Gravity.LEFT);
			lp.leftMargin = margin + (int) (radius * Math.sin(angle));
			lp.bottomMargin = margin + (int) (radius * Math.cos(angle));
			mItems[i] = newButton(ITEM_NAMES[i], 0xFF2E9BE6);
			// The tag carries the index that onClick uses to look up the parallel arrays.
			mItems[i].setTag(i);
			mItems[i].setVisibility(View.GONE);
			addView(mItems[i], lp);
		}
		mMainButton = newButton("+", 0xFFF05A28);
		mMainButton.setTextSize(22);
		LayoutParams lp = new LayoutParams(size, size, Gravity.BOTTOM | Gravity.LEFT);
		lp.leftMargin = margin;
		lp.bottomMargin = margin;
		addView(mMainButton, lp);
	}

	private TextView newButton(String text, int color) {
		TextView button = new TextView(getContext());
		GradientDrawable bg = new GradientDrawable();
		bg.setShape(GradientDrawable.OVAL);
		bg.setColor(color);
		button.setBackgroundDrawable(bg);
		button.setGravity(Gravity.CENTER);
		button.setTextColor(Color.WHITE);
		button.setText(text);
		button.setOnClickListener(this);
		return button;
	}

	public void setGuestListener(GuestListener listener) {
		mGuestListener = listener;
	}

	public void closeMenu() {
		if (mOpen) {
			switchMenu();
		}
	}

	private void switchMenu() {
		mOpen = !mOpen;
		// The 45 degree turn makes the plus read as a cross while the menu is open. Opening pops
		// each item in from zero scale, while closing hides the items at once.
		mMainButton.animate().rotation(mOpen ? 45 : 0).setDuration(200);
		for (TextView item : mItems) {
			item.setVisibility(mOpen ? View.VISIBLE : View.GONE);
			if (mOpen) {
				item.setScaleX(0);
				item.setScaleY(0);
				item.animate().scaleX(1).scaleY(1).setDuration(200);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mMainButton) {
			switchMenu();
			return;
		}
		int index = (Integer) v.getTag();
		closeMenu();
		if (ITEM_NEED_LOGIN[index] && Constant.isGuest()) {
			if (mGuestListener != null) {
				mGuestListener.isGuest();
			}
			return;
		}
		getContext().startActivity(new Intent(getContext(), ITEM_CLASSES[index]));
	}

	/**
	 * 游客点了需要登录的项
	 */
	public interface GuestListener {
		void isGuest();
	}
}
