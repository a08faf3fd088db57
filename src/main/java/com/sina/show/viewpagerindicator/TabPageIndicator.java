/*
 * Shows a horizontally scrolling strip of text tabs that stays in step with one bound ViewPager.
 * Binding registers the indicator as the pager's page-change listener and rebuilds one tab per
 * adapter page. A tab click only moves the pager, and the pager's onPageSelected callback comes
 * back into setCurrentItem, which restyles every tab and posts a scroll that centres the chosen
 * one. Other page callbacks are only forwarded to the optional listener. setViewPager must come
 * before setCurrentItem or notifyDataSetChanged.
 */
package com.sina.show.viewpagerindicator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 页签指示器：每页一个页签，文字取自适配器的getPageTitle，适配器是IconPagerAdapter时带图标。
 * 点页签切换ViewPager，ViewPager翻页时选中对应页签并把它滚到中间。没有页时为空。
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {

	private static final int COLOR_SELECTED = 0xFF2E9BE6;
	private static final int COLOR_NORMAL = 0xFF666666;

	private final LinearLayout mTabLayout;
	private ViewPager mViewPager;
	private OnPageChangeListener mListener;
	private int mSelectedTabIndex;
	/**
	 * Holds the pending centring scroll, so that a newer selection can cancel one that is still
	 * queued.
	 */
	private Runnable mTabSelector;

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Stretches the tab row to the strip's width, so the equal-weight tabs fill it when they
		// fit.
		setFillViewport(true);
		mTabLayout = new LinearLayout(context);
		addView(mTabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Binding the same pager again does nothing, so its listener is never added twice.
		if (mViewPager == view) {
			return;
		}
		if (mViewPager != null) {
			// Detaches from the old pager so that its page changes stop reaching this indicator.
			mViewPager.removeOnPageChangeListener(this);
		}
		mViewPager = view;
		view.addOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		if (mViewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		// Stored before restyling so that notifyDataSetChanged can clamp it after a rebuild; an
		// item outside 0..count-1 leaves every tab unselected.
		mSelectedTabIndex = item;
		mViewPager.setCurrentItem(item);
		int count = mTabLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			// Every child is a TextView made by addTab, which the cast below relies on.
			View tab = mTabLayout.getChildAt(i);
			boolean selected = i == item;
			tab.setSelected(selected);
			((TextView) tab).setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
			if (selected) {
				animateToTab(i);
			}
		}
	}

	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		mTabLayout.removeAllViews();
		// Needs a bound pager; a null adapter counts as zero pages and leaves the strip empty.
		PagerAdapter adapter = mViewPager.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		IconPagerAdapter iconAdapter = adapter instanceof IconPagerAdapter ? (IconPagerAdapter) adapter : null;
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			// A null title becomes empty text, and icon id 0 means no icon.
			addTab(i, title == null ? "" : title, iconAdapter == null ? 0 : iconAdapter.getIconResId(i));
		}
		// Clamps a stale selection after pages were removed, e.g. index 5 with 3 pages becomes 2,
		// and with 0 pages becomes 0.
		if (mSelectedTabIndex >= count) {
			mSelectedTabIndex = Math.max(0, count - 1);
		}
		setCurrentItem(mSelectedTabIndex);
		requestLayout();
	}

	private void addTab(final int index, CharSequence text, int iconResId) {
		TextView tab = new TextView(getContext());
		// 12 dp of side padding in pixels, e.g. 24 px at density 2.0.
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		tab.setPadding(padding, 0, padding, 0);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setText(text);
		// State sets are matched in order, and the empty set matches anything, so the selected
		// entry must come first.
		tab.setTextColor(new ColorStateList(new int[][] { { android.R.attr.state_selected }, {} },
				new int[] { COLOR_SELECTED, COLOR_NORMAL }));
		if (iconResId != 0) {
			tab.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
		}
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tab is restyled only when the pager reports onPageSelected back.
				mViewPager.setCurrentItem(index);
			}
		});
		// Zero width with weight 1 gives every tab an equal share of the row.
		mTabLayout.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
	}

	/** 把选中的页签滚到可见区域中间 */
	private void animateToTab(final int position) {
		// Drops a scroll still queued for an earlier selection so that only the latest one runs.
		if (mTabSelector != null) {
			removeCallbacks(mTabSelector);
		}
		mTabSelector = new Runnable() {
			public void run() {
				View tab = mTabLayout.getChildAt(position);
				if (tab != null) {
					// Runs after layout, when positions are known, and puts the tab's centre at
					// the strip's centre, e.g. left 300, tab width 100, strip width 400 gives 300
					// - 150 = 150.
					smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
				}
				mTabSelector = null;
			}
		};
		post(mTabSelector);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the tabs in step with swipes and clicks, then forwards the callback.
		setCurrentItem(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
