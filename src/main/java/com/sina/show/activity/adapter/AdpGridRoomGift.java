/*
 * Supplies the cells of a gift-picking grid from a list of InfoGift items, reusing inflated cells
 * through a GridHolder stored in each view's tag. Each cell shows the gift name, the price
 * followed by a currency string from resources, and an image whose URL is built from the gift's
 * image base plus its id. A locally stored bitmap is shown at once; otherwise an async load fills
 * the image in, but only if the cell still wants that URL. selectedIndex, set by the caller,
 * decides which single cell shows the mask overlay.
 */
package com.sina.show.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.show.english.R;
import com.sina.show.info.InfoGift;
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilString;
import com.sina.show.util.image.ImageResizer;

import java.util.List;

/**
 * 礼物适配器
 *
 * @category 类：适配器
 */
public class AdpGridRoomGift extends BaseAdapter {
	
	/** 当前选中第几个 **/
	private int						selectedIndex		= -1;
	/** 本窗口 **/
	private Context					context				= null;
	/** 数据（InfoGift类对象的集合） **/
	private List<InfoGift>			list;
	/** LayoutInflater对象 **/
	private LayoutInflater			mInflater;
	/** 图片加载器 **/
	private ImageResizer			mImageWorker;

	/**
	 * 构造函数
	 * 
	 * @param list
	 *            礼物数据集合
	 * @param c
	 *            本窗口Context
	 * */
	public AdpGridRoomGift(Context c, List<InfoGift> list) {
		context = c;
		this.list = list;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		GridHolder holder;
		final View v = convertView;
		if (v != null) {
			// A recycled cell already carries its holder from the inflate branch, so its child
			// views are not looked up again.
			holder = (GridHolder) v.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.room_main_drop_gift_item_gift, null);

			holder = new GridHolder();
			holder.appImage = (ImageView) convertView.findViewById(R.id.room_main_drop_gift_item_gift_img);
			holder.mask = (ImageView) convertView.findViewById(R.id.room_main_drop_gift_item_gift_img_mask);
			holder.appName = (TextView) convertView.findViewById(R.id.room_main_drop_gift_item_gift_txt_name);
			holder.appPrice = (TextView) convertView.findViewById(R.id.room_main_drop_gift_item_gift_txt_price);

			convertView.setTag(holder);
		}

		// 初始化
		InfoGift bean = list.get(position);
		long id = bean.getGift_id();

		if (bean != null) {
			// The URL is the image base, then the id, then a fixed suffix; for example, a base
			// ending in "/gift/" and id 12 gives ".../gift/12_a_t.png".
			String imgUrl = bean.getGift_image() + id + "_a_t.png";
			// The tag records the URL this cell wants now, so a late callback meant for an earlier
			// binding of a recycled cell fails the tag check and is ignored.
			holder.appImage.setTag(imgUrl);
			if (!UtilString.isEmpty(imgUrl)) {
				// The local lookup uses only the file name after the last '/', such as
				// "12_a_t.png", under the "/gift" folder.
				Bitmap bmp =  UtilImage.getBitmap(imgUrl.substring(imgUrl.lastIndexOf("/") + 1), "/gift");
				// Until the async load returns, the image view keeps whatever bitmap it showed
				// before.
				if 	(bmp ==null) {
				final ImageView iv = holder.appImage;
				UtilImage.getBitmap(imgUrl, "/gift", new UtilImage.ImageCallback() {
					public void imageLoaded(Bitmap bitmap, String imageUrl) {
						if (((String) iv.getTag()).equals(imageUrl)) {
							if (bitmap != null) {
								iv.setImageBitmap(bitmap);
							}
						}
					}
				},context );
				
				}else {
					holder.appImage.setImageBitmap(bmp);
				}
			}
		}
		holder.appName.setText(bean.getGift_name());
		holder.appName.setSelected(true);
		holder.appPrice.setText(bean.getGift_price() + context.getResources().getString(R.string.piazzacharts_str_bi));

		// With the default of -1, no position matches, so every mask stays hidden until a
		// selection is set.
		if (selectedIndex == position) {
			holder.mask.setVisibility(View.VISIBLE);
		} else {
			holder.mask.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * 礼物的内部类 定义按钮并存储按钮相对应的参数信息
	 * */
	private class GridHolder {
		ImageView	appImage;
		ImageView	mask;
		TextView	appName;
		TextView	appPrice;
	}

	/**
	 * 获取 选中礼物的索引 selectedIndex
	 * 
	 * @category 获取IndexselectedIndex
	 * @return 选中礼物的索引 selectedIndex
	 * */
	public int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * 设置 选中礼物的索引 selectedIndex
	 * 
	 * @category 设置selectedIndex
	 * */
	public void setSelectedIndex(int selectedIndex) {
		// Only the field changes; the mask moves when the grid next redraws its cells.
		this.selectedIndex = selectedIndex;
	}
}
