/*
 * Supplies the rows of the recommended live-rooms list from InfoRoom entries, reusing inflated
 * rows through a GridHolder in the view's tag. Each row shows the room name, its id and the
 * current user count, plus an image. The image starts as the default room picture, overlaid
 * through generatorContactCountIcon when lock is 1, and is then replaced by the room picture from
 * local storage or an async load. The image view's tag carries the requested URL, so a late load
 * meant for a recycled row is dropped.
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
import com.sina.show.info.InfoRoom;
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilString;

import java.util.ArrayList;

/**
 * 推荐直播适配器
 *
 * @category 类：适配器
 */
public class AdpListLivingMain extends BaseAdapter {

	/** 数据（InfoRoom类集合） **/
	private ArrayList<InfoRoom> data;
	/** LayoutInflater对象 **/
	private LayoutInflater	mInflater;
	/** 窗口 **/
	private Context			context;

	/**
	 * 构造函数
	 * 
	 * @param data 推荐房间列表
	 * @param context 本窗口Context
	 * */
	public AdpListLivingMain(Context context, ArrayList<InfoRoom> data) {
		this.data = data;
		this.context = context;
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

		GridHolder holder;
		final View v = convertView;
		if (v != null) {
			holder = (GridHolder) v.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.living_main_list_item, null);

			holder = new GridHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.living_main_list_item_img);
			holder.txtName = (TextView) convertView.findViewById(R.id.living_main_list_item_txt_roomname);
			holder.txtUser = (TextView) convertView.findViewById(R.id.living_main_list_item_txt_usercount);
			holder.txtId = (TextView) convertView.findViewById(R.id.living_main_list_item_txt_roomid);
			convertView.setTag(holder);
		}

		InfoRoom bean = data.get(position);
		long id = bean.getId();

		// The default picture is reset on every bind, so a recycled row does not keep the previous
		// room's image while its own loads.
		if (bean.getLock() == 1) {
			holder.img.setImageBitmap(UtilImage.generatorContactCountIcon(context, R.drawable.default_room_pic));
		} else {
			holder.img.setImageResource(R.drawable.default_room_pic);
		}

		String url = bean.getPicUrl();
		// The tag is set even when the URL is empty, so a pending load from the row's earlier room
		// can no longer match.
		holder.img.setTag(url);
		if (!UtilString.isEmpty(url)) {
			Bitmap bmp = UtilImage.getBitmap(url, "/room");
			if (bmp == null) {
				final ImageView iv = holder.img;
				final int isLock = bean.getLock();
				UtilImage.getBitmap(url, "/room", new UtilImage.ImageCallback() {
					public void imageLoaded(Bitmap bitmap, String imageUrl) {
						// Calling equals on imageUrl keeps the check from failing when the tag is
						// null; the image is applied only if the URLs match.
						if (imageUrl != null && imageUrl.equals(iv.getTag())) {
							if (bitmap != null) {
								if (isLock == 0) {
									iv.setImageBitmap(bitmap);
								} else {
									iv.setImageBitmap(UtilImage.generatorContactCountIcon(context, bitmap));
								}

								// Asks the list to rebind its visible rows after the image
								// arrives.
								AdpListLivingMain.this.notifyDataSetChanged();
							}
						}
					}
				}, context);
			} else {
				if (bean.getLock() == 1) {
					bmp = UtilImage.generatorContactCountIcon(context, bmp);
				}
				holder.img.setImageBitmap(bmp);
			}
		}

		holder.txtName.setText(bean.getName());
		// Concatenating with "" turns the numeric id into text.
		holder.txtId.setText(id + "");
		// The count is wrapped in brackets with a suffix; for example, 35 users shows "[35人]".
		holder.txtUser.setText("[" + bean.getCur_user() + "人]");

		return convertView;
	}

	/**
	 * 推荐直播的内部类 定义按钮并存储按钮相对应的参数信息
	 * */
	private class GridHolder {
		/** 图片 **/
		ImageView	img;
		/** 房间名称 **/
		TextView	txtName;
		/** 观看人数 **/
		TextView	txtUser;
		/** 房间ID **/
		TextView	txtId;
	}

}
