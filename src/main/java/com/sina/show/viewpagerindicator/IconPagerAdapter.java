/*
 * Reports the page count and an int icon id for each page index.
 */
package com.sina.show.viewpagerindicator;

public interface IconPagerAdapter {
	int getCount();
	int getIconResId(int index);
	
}
