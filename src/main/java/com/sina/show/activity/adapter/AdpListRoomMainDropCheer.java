/*
 * Supplies a fixed list of cheer phrases, read from a string-array resource, to a list or
 * drop-down, with each phrase shown in a new white, centred TextView that has small dip-based
 * padding.
 */
package com.sina.show.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sina.show.english.R;
import com.sina.show.util.UtilManager;

public class AdpListRoomMainDropCheer extends BaseAdapter {

	private Context context;
	private String[] mData;
	private LayoutInflater mInflater;
	public float textSize;

	private int mPaddingLeft;
	private int mPaddingTop;

	public AdpListRoomMainDropCheer(Context context, float textSize) {

		super();
		this.context = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.textSize = textSize;

		// Padding is converted from dip to px once here and shared by every row: 2dip on the left
		// and right, 5dip on the top and bottom.
		mPaddingLeft = UtilManager.getInstance()._utilPhone.getPxFromDip(2);
		mPaddingTop = UtilManager.getInstance()._utilPhone.getPxFromDip(5);

		// The array is read once, at construction, so getCount and getItem always reflect the
		// resource as it was at that moment.
		mData = this.context.getResources().getStringArray(R.array.cheer);
	}

	@Override
	public int getCount() {
		return mData.length;
	}

	@Override
	public Object getItem(int position) {
		return mData[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A fresh TextView is built on every call, and convertView is never reused.
		TextView tTxt = new TextView(context);
		tTxt.setText(mData[position]);
		tTxt.setTextColor(Color.WHITE);
		tTxt.setGravity(Gravity.CENTER);
		UtilManager.getInstance()._utilPhone.setTextSize(tTxt);
		tTxt.setPadding(mPaddingLeft, mPaddingTop, mPaddingLeft, mPaddingTop);
		return tTxt;
	}

}
