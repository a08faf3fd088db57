/*
 * Indicator contract that is itself an OnPageChangeListener: it binds to a ViewPager, optionally
 * at a start position, moves to an item, accepts another page-change listener and refreshes when
 * the data changes.
 */
package com.sina.show.viewpagerindicator;

import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;

public interface PageIndicator extends OnPageChangeListener {

    void setViewPager(ViewPager view);
    void setViewPager(ViewPager view, int initialPosition);
    void setCurrentItem(int item);
    void setOnPageChangeListener(OnPageChangeListener listener);
    void notifyDataSetChanged();
}
