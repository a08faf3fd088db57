/*
 * Makes a SlidingMenu the whole content of a FragmentActivity. onCreate builds the menu. The
 * setContentView overloads all end in the three-argument one, which puts the view on the menu's
 * upper layer; the setBehindContentView overloads end in the two-argument one, which puts the view
 * in the menu layer underneath. The toggle and show methods only forward to the menu, so onCreate
 * must run before any of them.
 */
package com.sina.show.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

import com.sina.show.slidingmenu.lib.SlidingMenu;

/**
 * 带侧滑菜单的FragmentActivity：setContentView的内容放进SlidingMenu的上层，
 * setBehindContentView的内容放进下层菜单，SlidingMenu本身作为Activity的内容视图。
 * 不需要挂到真正的窗口上，被LocalActivityManager取走decorView时也能用。
 */
public class SlidingFragmentActivity extends FragmentActivity implements SlidingActivityBase {

	/**
	 * Assigned in onCreate and null before it, so any content or menu call made earlier throws a
	 * NullPointerException.
	 */
	private SlidingMenu mSlidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflated with a null parent, so the layout root's own layout params are not applied; the
		// overload below gives it MATCH_PARENT in both directions instead.
		setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(View view, LayoutParams params) {
		view.setLayoutParams(params);
		mSlidingMenu.setContent(view);
		// The menu is handed to the activity only the first time. Later calls only swap the menu's
		// content view, so setContentView can be called repeatedly without adding the menu twice.
		if (mSlidingMenu.getParent() == null) {
			super.setContentView(mSlidingMenu, new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
		}
	}

	@Override
	public void setBehindContentView(int layoutResID) {
		setBehindContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams) {
		view.setLayoutParams(layoutParams);
		mSlidingMenu.setMenu(view);
	}

	@Override
	public void setBehindContentView(View view) {
		setBehindContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	@Override
	public void toggle() {
		mSlidingMenu.toggle();
	}

	@Override
	public void showContent() {
		mSlidingMenu.showContent();
	}

	@Override
	public void showMenu() {
		mSlidingMenu.showMenu();
	}

	/** 只有左边一个菜单，所以打开的就是它 */
	@Override
	public void showSecondaryMenu() {
		mSlidingMenu.showMenu();
	}

	/** 菜单在内容视图里面，标题栏(ActionBar)不属于它，所以这里没有可滑动的标题栏 */
	@Override
	public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled) {
	}
}
