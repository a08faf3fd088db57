/*
 * Builds the entries of a drop-down list from the piazza string array and hides the entry that is
 * currently chosen. Each getView call creates a fresh centred TextView instead of reusing
 * convertView.
 */
package com.sina.show.activity.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sina.show.english.R;

public class AdpListPiazzaDropChoose extends BaseAdapter{

	private Context context;
	private LayoutInflater mInflater;
	public float textSize;
	private String[] mData;
	private int choosedPosition;
	 
	private int mPaddingTop;
	private int mPaddingLeft;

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
	
	/**
	 * Changes which entry is hidden; rows already drawn keep their old state until the list asks
	 * for views again.
	 */
	public void setData(int pos1) {
		choosedPosition = pos1;
	}
	
	public AdpListPiazzaDropChoose(Context cxt, float textSize, int choosedPosition) {
		this.context = cxt;
		mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.textSize = textSize;
		mData = this.context.getResources().getStringArray(R.array.piazza);
		this.choosedPosition = choosedPosition;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		TextView tTxt = new TextView(this.context);
		
		tTxt.setText(mData[position]);
		tTxt.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		// setHeight takes pixels, so each row is 60 pixels tall whatever the screen density.
		tTxt.setHeight(60);
		tTxt.setPadding(8, 0, 8, 0);
		tTxt.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.piazza_drop_item_bg) );
		tTxt.setTextColor( this.context.getResources().getColor(R.color.color_gray) );	
		tTxt.setGravity(Gravity.CENTER);
		// The chosen entry still counts in getCount but collapses to nothing, so with three
		// entries and choosedPosition 1 only entries 0 and 2 show.
		if (position == choosedPosition) {
			tTxt.setVisibility(View.GONE);
			tTxt.setHeight(0);
		}
		return tTxt;
	}

}
