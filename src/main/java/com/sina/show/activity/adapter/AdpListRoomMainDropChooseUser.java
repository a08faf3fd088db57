/*
 * Lists the nicknames from a caller-supplied list of users, each in a new centred, white,
 * single-line TextView. When the gift flag is set, row 0 shows a fixed yellow prompt for choosing
 * a gift recipient instead of a nickname.
 */
package com.sina.show.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sina.show.util.UtilManager;

import java.util.ArrayList;

import norvitec.info.UserInfo;

public class AdpListRoomMainDropChooseUser extends BaseAdapter {

	private Context context;
	/**
	 * The list is held by reference, not copied, so changes the caller makes to it show up once
	 * the list refreshes.
	 */
	private ArrayList<UserInfo> mData;
	private LayoutInflater mInflater;
	private float textSize;

	/**
	 * When true, row 0 is drawn as the recipient prompt instead of its user's nickname. Defaults
	 * to false.
	 */
	private boolean isForGift = false;

	private int mPaddingLeft;
	private int mPaddingTop;

	public AdpListRoomMainDropChooseUser(Context context,
			ArrayList<UserInfo> mData, float textSize) {
		super();
		this.context = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mData = mData;
		this.textSize = textSize;

		mPaddingLeft = UtilManager.getInstance()._utilPhone.getPxFromDip(2);
		mPaddingTop = UtilManager.getInstance()._utilPhone.getPxFromDip(5);
	}

	/**
	 * Rows already on screen keep their old look until getView binds them again.
	 */
	public void setForGift(boolean is) {
		this.isForGift = is;
	}

	public boolean isForGift() {
		return isForGift;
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

		TextView tTxt = new TextView(context);
		UserInfo tUser = mData.get(position);
		tTxt.setText(tUser.getMpszNickName());
		tTxt.setTextColor(Color.WHITE);

		// Only the label and colour of position 0 change. That user is still counted by getCount
		// and returned by getItem, so index 0 still maps to a real entry.
		if (isForGift && position == 0) {
			tTxt.setText("指定送礼人");
			tTxt.setTextColor(Color.YELLOW);
		}

		tTxt.setGravity(Gravity.CENTER);
		tTxt.setSingleLine(true);
		// A middle ellipsis keeps a long nickname on one row while showing both its start and its
		// end.
		tTxt.setEllipsize(TextUtils.TruncateAt.MIDDLE);

		UtilManager.getInstance()._utilPhone.setTextSize(tTxt);
		tTxt.setPadding(mPaddingLeft, mPaddingTop, mPaddingLeft, mPaddingTop);

		return tTxt;
	}

}
