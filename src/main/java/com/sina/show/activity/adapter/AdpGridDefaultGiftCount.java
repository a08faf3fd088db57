/*
 * Shows a fixed grid of eight preset gift quantities, each with its number, a short phrase and an
 * image. The three static arrays are parallel and indexed by position, so COUNT and all three
 * arrays must keep the same length and order.
 */
package com.sina.show.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.show.english.R;

public class AdpGridDefaultGiftCount extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	private static final int COUNT=8;
	private static final String[] DETAIL_STRING = { "长长久久", "一生", "一世", "爱你","一切顺利","发大财","天长地久","一生一世"};
	private static final int[] COUNT_STRING = { 9, 13, 14, 21,66,88,521, 1314};
	private static final int[] IMAGE_ID = {R.drawable.default_gift_count_9,
		R.drawable.default_gift_count_13,R.drawable.default_gift_count_14,R.drawable.default_gift_count_21
		,R.drawable.default_gift_count_66,R.drawable.default_gift_count_88,R.drawable.default_gift_count_521
		,R.drawable.default_gift_count_1314};

	public AdpGridDefaultGiftCount(Context c) {
		context = c;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return COUNT;
	}

	@Override
	public Object getItem(int position) {
		return DETAIL_STRING[position];
	}

	/**
	 * The item id is the gift quantity itself; for example, position 6 gives id 521, and getItem
	 * returns the phrase at the same index.
	 */
	@Override
	public long getItemId(int position) {
		return COUNT_STRING[position];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are inflated once and then reused through the ViewHolder kept in the view tag.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.room_main_default_gift_count_grid_item, null);
			holder = new ViewHolder();
			holder.countText=(TextView)convertView.findViewById(R.id.default_gift_count_text);
			holder.detailText=(TextView)convertView.findViewById(R.id.default_gift_count_detail_text);
			holder.image=(ImageView)convertView.findViewById(R.id.default_gift_count_image);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The number is shown as text, and the image is set as the view's background rather than
		// its image source.
		holder.countText.setText(COUNT_STRING[position]+"");
		holder.detailText.setText(DETAIL_STRING[position]);
		holder.image.setBackgroundResource(IMAGE_ID[position]);
		return convertView;
	}

	private class ViewHolder {
		TextView countText,detailText;
		ImageView image;
	}
}
