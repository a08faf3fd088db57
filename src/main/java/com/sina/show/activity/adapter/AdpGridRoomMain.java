/*
 * Builds room tiles for a recommended-rooms grid from InfoRoom entries, creating a new wrapper
 * LinearLayout and inflated item on every call. The first four positions get padding on their
 * outer sides, 30 dip converted to pixels. Each tile starts with the default room picture,
 * overlaid through UtilImage.generatorContactCountIcon when the room's lock is 1, then switches to
 * the room's own picture from local storage or from an async load. After an async load lands, the
 * whole grid is asked to redraw.
 */
package com.sina.show.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.show.english.R;
import com.sina.show.info.InfoRoom;
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilManager;
import com.sina.show.util.UtilString;
import com.sina.show.util.image.ImageResizer;

import java.util.ArrayList;

/**
 * 推荐房间列表适配器
 * 
 * @category 类：适配器
 */
public class AdpGridRoomMain extends BaseAdapter {

	/** PADDING值 **/
	public static final int	padding = 30;

	/** 数据（InfoRoom类集合） **/
	private ArrayList<InfoRoom> data;

	private ImageResizer		mImageWorker;
	/** LayoutInflater对象 **/
	private LayoutInflater	mInflater;
	/** 窗口 **/
	private Context			mContext;
	/** 显示高度**/
	private int mHeight;
	/** 显示宽度**/
	private int mWidth;
	/**
	 * 构造函数
	 * 
	 * @param context
	 *            本窗口Context
	 * @param list
	 *            推荐房间列表
	 * */
	public AdpGridRoomMain(Context context, ArrayList<InfoRoom> list, int height, int width) {
		data = list;
		mContext = context;
		this.mHeight = height;
		this.mWidth = width;

		
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		LinearLayout layout = new LinearLayout(mContext);
		// Converts the 30 dip padding to pixels for the current screen density.
		int pad = UtilManager.getInstance()._utilPhone.getPxFromDip(padding);
		// Positions 0 to 3 are padded on left and top, top and right, left and bottom, and right
		// and bottom respectively; any later position gets no padding.
		switch (position) {
			case 0:
				layout.setPadding(pad, pad, 0, 0);
				break;
			case 1:
				layout.setPadding(0, pad, pad, 0);
				break;
			case 2:
				layout.setPadding(pad, 0, 0, pad);
				break;
			case 3:
				layout.setPadding(0, 0, pad, pad);
				break;
		}

		LinearLayout item = (LinearLayout) mInflater.inflate(R.layout.room_main_grid_item, null);

		GridHolder holder = new GridHolder();
		holder.img = (ImageView) item.findViewById(R.id.room_main_grid_item_img);
		holder.txtName = (TextView) item.findViewById(R.id.room_main_grid_item_txt_roomname);
		layout.addView(item,params);
		layout.setTag(holder);

		InfoRoom bean = data.get(position);
		bean.getId();

		if (bean.getLock() == 1) {
			holder.img.setImageBitmap(UtilImage.generatorContactCountIcon(mContext, R.drawable.default_room_pic));
		} else {
			holder.img.setImageResource(R.drawable.default_room_pic);
		}

		// The tag is set before the URL check, so it always holds a String when the callback casts
		// and compares it.
		holder.img.setTag("");
		String url = bean.getPicUrl();
		if (!UtilString.isEmpty(url)) {
			holder.img.setTag(url);
			Bitmap bmp = UtilImage.getBitmap(url, "/room");
			if (bmp == null) {
				final ImageView iv = holder.img;
				// The lock flag is copied into a final local so the callback can decide on the
				// overlay after getView returns.
				final int isLock = bean.getLock();
				UtilImage.getBitmap(url, "/room", new UtilImage.ImageCallback() {
					public void imageLoaded(Bitmap bitmap, String imageUrl) {
						// A late result is applied only if the image view's tag still matches the
						// URL that was requested.
						if (((String) iv.getTag()).equals(imageUrl)) {
							if (bitmap != null) {
								if (isLock == 0) {
									iv.setImageBitmap(bitmap);
								} else {
									iv.setImageBitmap(UtilImage.generatorContactCountIcon(mContext, bitmap));
								}

								// Asks the grid to redraw; since getView builds new views, every
								// visible tile is rebuilt.
								AdpGridRoomMain.this.notifyDataSetChanged();
							}
						}
					}
				}, mContext);
			} else {
				if (bean.getLock() == 1) {
					// The cached bitmap gets the same lock overlay as the async branch, so locked
					// rooms look alike whichever way the image arrives.
					bmp = UtilImage.generatorContactCountIcon(mContext, bmp);
				}
				holder.img.setImageBitmap(bmp);
			}
		}

		holder.txtName.setText(bean.getName());

		return layout;
	}

	/**
	 * 推荐房间的内部类 定义按钮并存储按钮相对应的参数信息
	 * */
	private class GridHolder {
		ImageView	img;
		TextView	txtName;
	}

}
