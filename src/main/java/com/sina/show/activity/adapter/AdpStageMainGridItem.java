/*
 * Shows one ranking group as a grid of user photos and nicknames, read straight from the list
 * passed in. Rows reuse child views through a ViewHolder kept in the view's tag. All photos go
 * through the shared Universal Image Loader instance, using one set of display options built once
 * in the constructor. Background loading and caching are left to that library.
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.sina.show.english.R;
import com.sina.show.info.InfoStageMainItem;

import java.util.List;

/**
 * 舞台排行: 一个名次组 (前15名、前40名……) 里的照片和昵称网格
 */
public class AdpStageMainGridItem extends BaseAdapter {

	private Context mContext;

	private LayoutInflater mInflater;

	private List<InfoStageMainItem> mList;

	private DisplayImageOptions options;

	private ImageLoader imageLoader;

	public AdpStageMainGridItem(Context context, List<InfoStageMainItem> list) {
		mContext = context;
		mList = list;
		mInflater = LayoutInflater.from(mContext);
		// These options show ic_empty for a missing URI and ic_error when loading fails. They
		// reset the view before each load, cache on disk and scale to exactly fill the view.
		// RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888. Loaded photos fade in over
		// 300 ms.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error)
				.resetViewBeforeLoading(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		// The loader is a process-wide singleton and must be initialised with a configuration
		// before displayImage is called.
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, not a user id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// New rows are inflated and their views looked up once, and recycled rows reuse the cached
		// holder.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.stage_ranking_main_grid_item, null);
			holder = new ViewHolder();
			holder.mIvPhoto = (ImageView) convertView.findViewById(R.id.iv_stage_ranking_grid_item);
			holder.mTvNick = (TextView) convertView.findViewById(R.id.tv_stage_ranking_grid_item_nick);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		InfoStageMainItem bean = mList.get(position);
		holder.mTvNick.setText(bean.getUser_nick());
		// Set the default picture first, then ask the loader to fetch the photo path into the same
		// view.
		holder.mIvPhoto.setImageResource(R.drawable.stage_ranking_default_img_middle);
		imageLoader.displayImage(bean.getPhoto_path(), holder.mIvPhoto, options);

		return convertView;
	}

	private class ViewHolder {
		private ImageView mIvPhoto;
		private TextView mTvNick;
	}
}
