package com.sina.show.slidingmenu.lib.app;

import android.view.View;
import android.view.ViewGroup;

import com.sina.show.slidingmenu.lib.SlidingMenu;

/**
 * 滑动Activity接口
 */
public interface SlidingActivityBase {

	/**
	 * Sets the behind view content.
	 *
	 * @param layoutResID
	 *            The layout resource ID
	 */
	public void setBehindContentView(int layoutResID);

	/**
	 * Sets the behind view content.
	 *
	 * @param view
	 *            The content view
	 * @param layoutParams
	 *            Layout parameters for the view
	 */
	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);

	/**
	 * Sets the behind view content.
	 *
	 * @param view
	 *            The content view
	 */
	public void setBehindContentView(View view);

	/**
	 * Gets the sliding menu.
	 *
	 * @return The sliding menu
	 */
	public SlidingMenu getSlidingMenu();

	/**
	 * Toggle the SlidingMenu. If it is open, it will be closed, and vice versa.
	 */
	public void toggle();

	/**
	 * Close the SlidingMenu and show the content view.
	 */
	public void showContent();

	/**
	 * Open the SlidingMenu and show the menu view.
	 */
	public void showMenu();

	/**
	 * Open the SlidingMenu and show the secondary (right) menu view. Will
	 * default to the regular menu if there is only one.
	 */
	public void showSecondaryMenu();

	/**
	 * Controls whether the ActionBar slides along with the above view.
	 *
	 * @param slidingActionBarEnabled
	 *            true to slide the ActionBar, false otherwise.
	 */
	public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled);

}
