/*
 * Adapts a string array to a popup menu list, with one centred 16sp TextView per entry. A null
 * array gives an empty list.
 */
package com.sina.show.activity.custom;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 弹出菜单的列表适配器：每项一行文字。
 */
public class MenuPopAdapter extends BaseAdapter {

	private Context mContext;
	private String[] mItems;

	public MenuPopAdapter(Context context, String[] items) {
		mContext = context;
		mItems = items;
	}

	@Override
	public int getCount() {
		return mItems == null ? 0 : mItems.length;
	}

	@Override
	public Object getItem(int position) {
		return mItems[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as it is, so only its text changes on rebind. The padding is
		// 12 dp converted to pixels, for example 24 px at density 2.
		TextView item = (TextView) convertView;
		if (item == null) {
			item = new TextView(mContext);
			int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
			item.setPadding(padding, padding, padding, padding);
			item.setGravity(Gravity.CENTER);
			item.setTextSize(16);
		}
		item.setText(mItems[position]);
		return item;
	}
}
