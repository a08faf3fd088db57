/*
 * Builds the category rows of the gift picker from InfoGiftType entries, inflating a fresh row on
 * every call instead of reusing convertView. The row at selectedIndex, which defaults to 0 so the
 * first category starts highlighted, gets a transparent background, orange text and only the
 * vertical line drawable. Every other row gets gray text, a background color resource and a
 * horizontal line under it as well. The two line drawables are loaded once in the constructor and
 * shared by all rows.
 */
package com.sina.show.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sina.show.english.R;
import com.sina.show.info.InfoGiftType;

import java.util.ArrayList;

public class AdpGridRoomGiftType extends BaseAdapter {
	// 数据信息
	private ArrayList<InfoGiftType>	mData;
	// LayoutInflater对象
	private LayoutInflater			mInflater;
	private Context					context;

	private Drawable				drawable_across;
	private Drawable				drawable_vertical;

	/**
	 * Holds only the text view of the most recently built row, because each getView overwrites it.
	 */
	private TextView				tv;

	private int						selectedIndex		= 0;

	public AdpGridRoomGiftType(Context c, ArrayList<InfoGiftType> list) {
		context = c;
		mData = list;

		drawable_across = context.getResources().getDrawable(R.drawable.line_across);
		drawable_vertical = context.getResources().getDrawable(R.drawable.line_vertical);
		// setCompoundDrawables draws nothing for a drawable without bounds, so both get their
		// intrinsic minimum size here, once.
		drawable_across.setBounds(0, 0, drawable_across.getMinimumWidth(), drawable_across.getMinimumHeight());
		drawable_vertical.setBounds(0, 0, drawable_vertical.getMinimumWidth(), drawable_vertical.getMinimumHeight());

		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// A new row is inflated every time, so the passed convertView is never reused.
		view = mInflater.inflate(R.layout.room_main_drop_gift_item_gifttype, null);
		tv = (TextView) view.findViewById(R.id.room_main_drop_gift_item_gifttype_txt);
		tv.setText(mData.get(position).getCategory_name());

		if (position == selectedIndex) {
			view.setBackgroundColor(Color.TRANSPARENT);
			tv.setCompoundDrawables(drawable_vertical, null, null, null);
			tv.setTextColor(Color.rgb(255, 92, 38));
		} else {
			// Arguments are left, top, right, bottom: the vertical line sits on the left and the
			// horizontal line below the text.
			tv.setCompoundDrawables(drawable_vertical, null, null, drawable_across);
			view.setBackgroundResource(R.color.living_main_bottom_bg_chattools);
			tv.setTextColor(Color.rgb(78, 78, 78));
		}
		return view;
	}

	/**
	 * 
	 * @category 获取IndexselectedIndex
	 * @return 选中类别的索引 selectedIndex
	 * */
	public int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * 设置 选中type的索引 selectedIndex
	 * 
	 * @category 设置selectedIndex
	 * */
	public void setSelectedIndex(int selectedIndex) {
		// Only the field changes; the highlight moves when the list next redraws its rows.
		this.selectedIndex = selectedIndex;
	}
}
