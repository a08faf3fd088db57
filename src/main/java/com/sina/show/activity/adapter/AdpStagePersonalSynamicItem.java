/*
 * Supplies the photo cells of a grid for one album entry in a personal dynamic feed, and each cell
 * shows its item's url loaded through the shared ImageLoader. getView recycles cells through a
 * ViewHolder kept in the view's tag. Every bind first resets the cell to a local placeholder and
 * then starts the asynchronous load.
 */
package com.sina.show.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.sina.show.english.R;
import com.sina.show.info.InfoStageSpacePersonalDynamicContentItem;

import java.util.List;

/**
 * 空间-个人动态: 一条相册动态里的照片网格
 */
public class AdpStagePersonalSynamicItem extends BaseAdapter {

	private Context mContext;

	private LayoutInflater inflater;

	private List<InfoStageSpacePersonalDynamicContentItem> mList;

	private DisplayImageOptions options;

	private ImageLoader imageLoader;

	public AdpStagePersonalSynamicItem(Context context, List<InfoStageSpacePersonalDynamicContentItem> listItem) {
		this.mContext = context;
		this.mList = listItem;
		inflater = LayoutInflater.from(mContext);
		// Shared load settings for every cell: an empty url shows ic_empty, a failed load shows
		// ic_error, and results are cached on disc. RGB_565 stores two bytes per pixel instead of
		// four, which halves bitmap memory for thumbnails.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(
				R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error)
				.resetViewBeforeLoading(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.stage_user_space_personal_dynamic_photo_item, null);
			holder = new ViewHolder();
			holder.mIvPhoto = (ImageView) convertView.findViewById(R.id.iv_space_personal_dynamic_photo_grid_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		InfoStageSpacePersonalDynamicContentItem bean = mList.get(position);
		// The placeholder must be set before displayImage, so that a recycled cell never keeps
		// showing the previous row's photo while the new one loads.
		holder.mIvPhoto.setImageResource(R.drawable.stage_ranking_default_img_middle);
		imageLoader.displayImage(bean.getUrl(), holder.mIvPhoto, options);

		return convertView;
	}

	private class ViewHolder {
		private ImageView mIvPhoto;
	}
}
