/*
 * Serves one fragment per anchor class to a pager and titles each page with the class name. Ids
 * and positions follow the fragment objects. After setFragments with a reordered list and a
 * notifyDataSetChanged call, existing pages are therefore moved instead of recreated.
 */
package com.sina.show.activity.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.sina.show.info.InfoAnchorClass;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页分类页的适配器：每个分类一页，页标题是分类名。
 * 拖动排序后页会换位置，所以页的id跟着页对象走，位置由它在列表中的下标决定。
 */
public class HomepageFragmentAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> mFragments;
	private List<InfoAnchorClass> mAnchorClasses;

	public HomepageFragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments,
			List<InfoAnchorClass> anchorClasses) {
		super(fm);
		mFragments = fragments;
		mAnchorClasses = anchorClasses;
	}

	public void setFragments(ArrayList<Fragment> fragments) {
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}

	@Override
	public long getItemId(int position) {
		// FragmentPagerAdapter tags its cached fragments with this id. Using the object's identity
		// keeps a dragged page matched to its own fragment.
		return System.identityHashCode(mFragments.get(position));
	}

	@Override
	public int getItemPosition(Object object) {
		int index = mFragments.indexOf(object);
		return index < 0 ? POSITION_NONE : index;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		if (position < mAnchorClasses.size()) {
			return mAnchorClasses.get(position).getmClassName();
		}
		return "";
	}
}
