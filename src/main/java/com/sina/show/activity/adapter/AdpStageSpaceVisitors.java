/*
 * Fills the recent-visitors grid with an avatar and a nickname for each
 * InfoStageSpaceVisitorsItem. getView inflates a cell only when no recycled view is offered and
 * stores its two child views in a ViewHolder tag. It then sets the text at once and loads the
 * avatar asynchronously through the process-wide ImageLoader, using the options built in the
 * constructor.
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
import com.sina.show.info.InfoStageSpaceVisitorsItem;

import java.util.List;

/**
 * 空间-最近访客: 头像和昵称网格
 */
public class AdpStageSpaceVisitors extends BaseAdapter {

	private Context mContext;

	private LayoutInflater inflater;

	/**
	 * The caller's own list, read directly by getCount, getItem and getView.
	 */
	private List<InfoStageSpaceVisitorsItem> visitorsItems;

	private DisplayImageOptions options;

	private ImageLoader imageLoader;

	public AdpStageSpaceVisitors(Context context,
			List<InfoStageSpaceVisitorsItem> listItem) {
		this.mContext = context;
		this.visitorsItems = listItem;
		inflater = LayoutInflater.from(mContext);
		// An empty avatar url falls back to ic_empty and a failed download to ic_error. Images are
		// sized to the target view and decoded as RGB_565.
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
		return visitorsItems.size();
	}

	@Override
	public Object getItem(int position) {
		return visitorsItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.stage_user_space_visitors_item, null);
			holder = new ViewHolder();
			holder.mIvAvatar = (ImageView) convertView.findViewById(R.id.iv_stage_visitors_item_avatar);
			holder.mTvNickName = (TextView) convertView.findViewById(R.id.tv_stage_visitors_item_nick);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		InfoStageSpaceVisitorsItem bean = visitorsItems.get(position);
		// The nickname is set on every bind, so a recycled cell always shows the current visitor.
		// Until the avatar arrives, the small default image covers its slot.
		holder.mTvNickName.setText(bean.getNick());
		holder.mIvAvatar.setImageResource(R.drawable.stage_ranking_default_img_small);
		imageLoader.displayImage(bean.getAvatar(), holder.mIvAvatar, options);

		return convertView;
	}

	private class ViewHolder {
		private ImageView mIvAvatar;
		private TextView mTvNickName;
	}
}
