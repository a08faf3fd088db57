/*
 * Adapts a list of followed users to rows that show an avatar, a nickname, a user id and, when
 * present, a room id. getView recycles rows through a ViewHolder kept as the view tag. It fills
 * the id lines from localized string resources and hands avatars to the shared ImageLoader
 * singleton, which loads them asynchronously.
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
import com.sina.show.info.InfoStageSpaceMyAttentionItem;

import java.util.List;

public class AdpStageSpaceMyAttention extends BaseAdapter{

	private Context mContext;

	private LayoutInflater inflater;

	private List<InfoStageSpaceMyAttentionItem> myAttentionItems;

	private DisplayImageOptions options;
	
	private ImageLoader imageLoader;
	
	public AdpStageSpaceMyAttention(Context context,
			List<InfoStageSpaceMyAttentionItem> listItem) {
		this.mContext = context;
		this.myAttentionItems = listItem;
		inflater = LayoutInflater.from(mContext);
		options =new DisplayImageOptions.Builder().showImageForEmptyUri(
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
		return myAttentionItems.size();
	}

	@Override
	public Object getItem(int position) {
		return myAttentionItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when there is no view to recycle; the holder cached in the tag
		// lets recycled rows skip the findViewById lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.stage_user_space_my_attention_item, null);
			holder = new ViewHolder();
			holder.mIvAvatar = (ImageView)convertView.findViewById(R.id.iv_stage_my_attention_item_avater);
			holder.mTvNickName = (TextView)convertView.findViewById(R.id.tv_stage_my_attention_item_username);
			holder.mTvRoomId = (TextView)convertView.findViewById(R.id.tv_stage_my_attention_item_roomid);
			holder.mTvUid = (TextView)convertView.findViewById(R.id.tv_stage_my_attention_item_uid);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		InfoStageSpaceMyAttentionItem bean = myAttentionItems.get(position);
		
		// An empty rid hides the room id line. The GONE branch is needed because a recycled row
		// may still be VISIBLE from an earlier position. getRid must not be null. The rid is put
		// into the R.string.room_id pattern with String.format.
		if(!bean.getRid().equals("")){
			holder.mTvRoomId.setVisibility(View.VISIBLE);
			String roomID = mContext.getResources().getString(R.string.room_id);
			holder.mTvRoomId.setText(String.format(roomID, bean.getRid()));
		} else {
			holder.mTvRoomId.setVisibility(View.GONE);
		}
		holder.mTvNickName.setText(bean.getNick());
		// Unlike the room id, this adapter never changes the user id line's visibility; the uid is
		// formatted the same way with R.string.user_id.
		String uID = mContext.getResources().getString(R.string.user_id);
		holder.mTvUid.setText(String.format(uID, bean.getUid()));
		// The default avatar is set as the background on every bind, and the downloaded image is
		// drawn over it once loaded.
		holder.mIvAvatar.setBackgroundResource(R.drawable.stage_ranking_default_img_small);
		imageLoader.displayImage(bean.getAvatar(), holder.mIvAvatar);
		
		return convertView;
	}

	private class ViewHolder {
		private ImageView mIvAvatar;
		private TextView mTvNickName;
		private TextView mTvRoomId;
		private TextView mTvUid;
	}
}
