/*
 * Fills each row of an activity list with the activity's name, a "new" badge and a picture. The
 * adapter reads the caller's list directly, so any change to that list shows up on the next
 * notifyDataSetChanged. Rows are recycled through a ViewHolder kept in the view's tag. A picture
 * is first looked up in the cache by its file name; on a miss it is downloaded in the background.
 * The download callback draws only if the ImageView's tag still holds the same URL.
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
import com.sina.show.info.InfoActivity;
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilString;

import java.util.ArrayList;

/**
 * 活动中心列表: 活动图片、名称, 未看过的活动带"新"标记.
 * 列表与 Constant.activityList 为同一对象, 刷新时 notifyDataSetChanged 即可.
 */
public class AdpListPiazzaActivityCenter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<InfoActivity> mData;

	public AdpListPiazzaActivityCenter(Context context, ArrayList<InfoActivity> data) {
		this.mContext = context;
		this.mData = data;
		mInflater = LayoutInflater.from(context);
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
		// The id is just the position, so it does not follow an item when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflate and look up the child views only for a new row; a recycled row gets its holder
		// back from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.piazza_activitycenter_item, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.piazza_activitycenter_item_img);
			holder.txtName = (TextView) convertView.findViewById(R.id.piazza_activitycenter_item_txt_name);
			holder.imgNew = (ImageView) convertView.findViewById(R.id.piazza_activitycenter_item_img_new);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		InfoActivity info = mData.get(position);
		holder.txtName.setText(info.getName());
		// The badge shows while isShowed() is false and is removed once the entry reports it has
		// been seen.
		holder.imgNew.setVisibility(info.isShowed() ? View.GONE : View.VISIBLE);

		// Reset the picture and tag first, so a recycled row neither keeps the previous activity's
		// picture nor matches that activity's pending callback.
		holder.img.setImageResource(R.drawable.piazza_main_gly_default);
		holder.img.setTag("");
		String url = info.getPicUrl();
		if (!UtilString.isEmpty(url)) {
			// 记下此行要显示的图, 回调时行已复用则丢弃
			holder.img.setTag(url);
			// 缓存按文件名查找, 下载用完整地址
			Bitmap bmp = UtilImage.getBitmap(url.substring(url.lastIndexOf("/") + 1), "/app");
			if (bmp == null) {
				// A final copy is needed so the anonymous callback can capture the view.
				final ImageView iv = holder.img;
				UtilImage.getBitmap(url, "/app", new UtilImage.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap bmp, String imageUrl) {
						if (imageUrl.equals(iv.getTag()) && bmp != null) {
							iv.setImageBitmap(bmp);
						}
					}
				}, mContext);
			} else {
				holder.img.setImageBitmap(bmp);
			}
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView img;
		TextView txtName;
		ImageView imgNew;
	}
}
