/*
 * Builds the "more" grid of game entries from InfoGame items, making each cell a new, centered,
 * vertical LinearLayout with a picture above a single-line gray name. The picture padding is
 * converted from dip to pixels once in the constructor and reused by every cell. getItem wraps the
 * position by the list size, while getView indexes the list directly.
 */
package com.sina.show.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.show.info.InfoGame;
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilPhone;

import java.util.ArrayList;

/**
 * 更多直播适配器
 *
 * @category 类：适配器
 */
public class AdpGridRoomMore extends BaseAdapter {
	/**
	 * Padding values in dip: 1 on the left, right and bottom, and 20 on top, so the pictures sit
	 * lower in their cells.
	 */
	private static final int	PAD_LEFT	= 1;
	private static final int	PAD_TOP		= 20;
	private static final int	PAD_BOTTOM	= 1;
	private static final int	PAD_RIGHT	= 1;

	private ArrayList<InfoGame>	mData;

	private Context				mContext;
	
	
	private UtilPhone utilPhone;

	private int padLeft;
	private int padTop;
	private int padBottom;
	private int padRight;
	
	
	/**
	 * 构造函数
	 * 
	 * @category 构造器
	 * @param c
	 *            本窗口Context
	 * @param data
	 *            游戏数据源
	 * 
	 * */
	public AdpGridRoomMore(Context c, ArrayList<InfoGame> data) {
		mContext = c;
		mData = data;
		
		// This instance serves both the dip-to-pixel conversion below and the label text size in
		// getView.
		utilPhone = new UtilPhone(mContext);
		
		padLeft = utilPhone.getPxFromDip(PAD_LEFT);
		padTop = utilPhone.getPxFromDip(PAD_TOP);
		padBottom = utilPhone.getPxFromDip(PAD_BOTTOM);
		padRight = utilPhone.getPxFromDip(PAD_RIGHT);
	};

	/**
	 * 获取当前显示页面的资源个数
	 * 
	 * @return 数据个数
	 * */
	@Override
	public int getCount() {
		return mData.size();
	}

	/**
	 * 获取position对应的数据
	 * 
	 * @return mData.get(position % mData.size())
	 * */
	@Override
	public Object getItem(int position) {
		// The modulo wraps the position; for example, with 5 items, position 7 returns item 2. An
		// empty list makes % 0 throw ArithmeticException.
		return mData.get(position % mData.size());
	}

	/**
	 * 获取选择条目的id
	 * 
	 * @category 获取选择条目的id
	 * @return position
	 * 
	 * */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 获取表格的View对象
	 * 
	 * @category 获取表格的View对象
	 * @param position
	 *            第几个
	 * @return layLin
	 * */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LinearLayout layLin = new LinearLayout(mContext);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		layLin.setGravity(Gravity.CENTER);
		layLin.setOrientation(LinearLayout.VERTICAL);

		InfoGame bean = mData.get(position);

		ImageView img = new ImageView(mContext);
		img.setPadding(padLeft, padTop, padRight, padBottom);
		// CENTER_CROP fills the view and crops any overflow rather than letting the picture leave
		// gaps.
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		img.setImageResource(bean.getPic());
		// The drawable shown comes from UtilImage.readDrawable, using the same resource id, and
		// replaces the one set just above.
		img.setImageDrawable(UtilImage.readDrawable(mContext, bean.getPic()));
		layLin.addView(img, params);

		TextView txt = new TextView(mContext);
		txt.setText(bean.getName());
		txt.setTextColor(Color.rgb(102, 102, 102));
		utilPhone.setTextSize(txt);
		// Long names stay on a single line so every cell keeps the same height.
		txt.setSingleLine();
		layLin.addView(txt, params);

		return layLin;
	}
}
