/*
 * Adapts a list of stage-space leave messages to list rows, each showing an avatar, a nickname and
 * a message rendered from HTML. getView reuses rows through a ViewHolder kept as the view tag. It
 * uses the reply uid to choose which user the row shows. It builds the message with Html.fromHtml,
 * whose ImageGetter turns img sources into local face drawables through UtilSina. Avatars load
 * asynchronously through the shared ImageLoader singleton.
 */
package com.sina.show.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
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
import com.sina.show.info.InfoStageSpaceLeaveMessageItem;
import com.sina.show.util.UtilSina;

import java.util.List;

public class AdpStageSpaceLeaveMessage extends BaseAdapter{

	private Context mContext;

	private LayoutInflater inflater;

	/**
	 * Held by reference, not copied, so changes the caller makes to this list appear after
	 * notifyDataSetChanged; getCount and getView index it directly.
	 */
	private List<InfoStageSpaceLeaveMessageItem> leaveMessageItemList;

	private DisplayImageOptions options;
	
	private ImageLoader imageLoader;
	
	private UtilSina utilSina;
	
	public AdpStageSpaceLeaveMessage(Context context,
			List<InfoStageSpaceLeaveMessageItem> listItem) {
		this.mContext = context;
		this.leaveMessageItemList = listItem;
		inflater = LayoutInflater.from(mContext);
		options =new DisplayImageOptions.Builder().showImageForEmptyUri(
				R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error)
				.resetViewBeforeLoading(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		imageLoader = ImageLoader.getInstance();
		utilSina = new UtilSina();
	}

	@Override
	public int getCount() {
		return leaveMessageItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return leaveMessageItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when the list has no view to recycle; the holder is stored as the
		// tag so later binds skip the findViewById lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.stage_user_space_leave_message_item, null);
			holder = new ViewHolder();
			holder.mIvAvatar = (ImageView)convertView.findViewById(R.id.iv_stage_leave_message_item_avater);
			holder.mTvNickName = (TextView)convertView.findViewById(R.id.tv_stage_leave_message_item_username);
			holder.mTvMessage = (TextView)convertView.findViewById(R.id.tv_stage_leave_message_item_message);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		InfoStageSpaceLeaveMessageItem bean = leaveMessageItemList.get(position);
		// The default avatar is set as the background on every bind, and the downloaded image is
		// drawn over it once loaded.
		holder.mIvAvatar.setBackgroundResource(R.drawable.stage_ranking_default_img_small);
		// A reply uid of "0" shows the author's nick and avatar, addressed to the space owner. Any
		// other value shows the replying user, addressed to the original author. getReply_uid must
		// not be null here.
		if(bean.getReply_uid().equals("0")){
			holder.mTvNickName.setText(bean.getUser_nick());
			holder.mTvMessage.setText(Html.fromHtml("对("+htmlEncodeNick(bean.getSpace_user_nick())+")说:"+bean.getMessage(),new Html.ImageGetter() {
				 
	            // Maps each img source in the message to a local face resource; an id of 0 means
	            // no match, and null is returned. Bounds are set to the intrinsic size because a
	            // drawable without bounds is not drawn in the span.
	            public Drawable getDrawable(String source) {
	                Drawable drawable = null;  
	                int resId = utilSina.getLocalFaceInfo(source);
	                if(resId != 0){
		                drawable = mContext.getResources().getDrawable(resId);
		                if(drawable != null){
		                	drawable.setBounds(0, 0,
		                			drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		                }
	                }
	                return drawable;
	            }
	        }, null));
			String url = bean.getUser_avatar();
			imageLoader.displayImage(url, holder.mIvAvatar);
		}
		else{
			holder.mTvNickName.setText(bean.getReply_uid_nick());
			holder.mTvMessage.setText(Html.fromHtml("对("+htmlEncodeNick(bean.getUser_nick())+")说:"+bean.getMessage(),new Html.ImageGetter() {
				 
	            public Drawable getDrawable(String source) {
	                Drawable drawable = null;
	                int resId = utilSina.getLocalFaceInfo(source);
	                if(resId != 0){
		                drawable = mContext.getResources().getDrawable(resId);
		                if(drawable != null){
		                	drawable.setBounds(0, 0,
		                			drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		                }
	                }
	                return drawable;
	            }
	        }, null));
			
			String url = bean.getReply_uid_avatar();
			imageLoader.displayImage(url, holder.mIvAvatar);
		}
		return convertView;
	}

	/**
	 * Escapes the nickname so its characters are not parsed as markup, e.g. "a<b" becomes
	 * "a&lt;b"; null gives the text "null", as plain concatenation would. The message itself is
	 * not escaped, so its img tags still reach the ImageGetter.
	 */
	private static String htmlEncodeNick(String nick) {
		return nick == null ? "null" : TextUtils.htmlEncode(nick);
	}

	private class ViewHolder {
		private ImageView mIvAvatar;
		private TextView mTvNickName;
		private TextView mTvMessage;
	}
}
