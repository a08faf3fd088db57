/*
 * Shows a list of UserInfo chat partners with their avatar, nickname and last chat time, one row
 * per entry in the list passed in. Rows keep their child views in a GridHolder stored as the view
 * tag. The avatar is a bundled drawable when one matches the photo number; otherwise it comes from
 * a URL built from that number, looked up first in the photo cache and then loaded in the
 * background. A Handler field redraws the list when it receives a message whose what is 31.
 */
package com.sina.show.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.show.english.R;
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilString;
import com.sina.show.util.image.ImageResizer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import norvitec.info.UserInfo;

public class AdpListRoomMainChat extends BaseAdapter{
	
	@SuppressWarnings("unused")
	private static final String TAG = "AdpListRoomMainChat";
	private Context context;
	private Activity activity;
	private LayoutInflater mInflater;
	private ImageResizer mImageWorker;
	private ArrayList<UserInfo> data;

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

	public AdpListRoomMainChat(Context cxt, Activity ccy,					// 上下文
			ArrayList<UserInfo> data			// 源数据
			) {
		
		context = cxt;
		activity = ccy;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.data = data;
	}
	
	private class GridHolder{
		ImageView					img;
		TextView					txtName;
		TextView					txtTime;
		TextView					txtMsg;
		TextView					txtCount;
	}
 
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridHolder holder;
		// 默认空，新缓存
		if (convertView == null ) {
			convertView = mInflater.inflate(R.layout.room_main_chat_list_item, null);
			holder = new GridHolder();
			holder.img 			= (ImageView) convertView.findViewById(R.id.room_main_chat_item_img_photo);
			holder.txtName 		= (TextView) convertView.findViewById(R.id.room_main_chat_item_txt_name);
			holder.txtTime 		= (TextView) convertView.findViewById(R.id.room_main_chat_item_txt_time);
			holder.txtMsg 		= (TextView) convertView.findViewById(R.id.room_main_chat_item_txt_msg);
			holder.txtCount 	= (TextView) convertView.findViewById(R.id.room_main_chat_item_txt_count);
			convertView.setTag(holder);
		}else {
			holder = (GridHolder) convertView.getTag();
		}
		
		UserInfo bean = data.get(position);
		
		bean.getM_i64UserID();
		int num = bean.getMwPhotoNum();		// 头像
		
		if (bean.isHide()) {
			// Hidden users get a dimmed avatar; the 255 in the other branch restores full opacity
			// on recycled rows.
			holder.img.setAlpha(120);
		}else {
			holder.img.setAlpha(255);
		}
		
		// Looks up a drawable named icon plus the photo number, so 7 gives icon7; getIdentifier
		// returns 0 when there is none, which leads to the download branch.
		int resId = context.getResources().getIdentifier("icon" + bean.getMwPhotoNum(), 
				"drawable", context.getPackageName());	
		if(resId > 0) {
			holder.img.setImageResource(resId);
		}
		else{
			String url = "";
			// Numbers below 32000 use the face path with only the number. From 32000 up, the
			// upload path combines the user id and the number, so user 88 with number 32001 gives
			// the file 88_32001.png.
			if(num < 32000)
				url = "http://faces.example/uc/client/3.0/face/80/" + num + ".png";
			else 
				url = "http://uploads.example/upload/uploadimg/" + bean.getM_i64UserID() + "_" + num + ".png";
			
			if( !UtilString.isEmpty( url ) ){
				holder.img.setTag(url);
				// The cache is searched by file name only, the text after the last slash such as
				// 7.png, while the background load gets the full URL that is also stored in the
				// tag.
				Bitmap bmp = UtilImage.getBitmap(url.substring(url.lastIndexOf("/") + 1), "/photo");
				if ( bmp == null ) {
					final ImageView iv = holder.img;
					UtilImage.getBitmap(url, "/photo", new UtilImage.ImageCallback() {
							public void imageLoaded( Bitmap bmp, String imageUrl ) {
								// Applies the rounded bitmap only if the row still shows the URL
								// it asked for; no list refresh follows.
								if ( ((String)iv.getTag()).equals(imageUrl) && bmp != null ) {
									iv.setImageBitmap( UtilImage.getRoundedCornerBitmap(bmp, -1.0F) );
								}
							}
						}, context);
				}else{
					holder.img.setImageBitmap( UtilImage.getRoundedCornerBitmap(bmp, -1.0F) );
				}
			}
		}
		
		holder.txtName.setText(bean.getMpszNickName());		// 昵称
		
		// mDateFormat must receive something SimpleDateFormat.format accepts, such as a Date or a
		// Number of milliseconds.
		holder.txtTime.setText(mDateFormat.format(bean.getLastChat()));
		
		return convertView;
	}
	
	private SpannableStringBuilder ss;
	
	/**
	 * 24-hour time with seconds, for example 09:05:30.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("HH:mm:ss");
	
	/**
	 * Bound to the thread that creates the adapter; a message whose what is 31 redraws the list,
	 * and all other messages are ignored.
	 */
	private Handler mhandler=new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == 31){
				AdpListRoomMainChat.this.notifyDataSetChanged();
			}
		};		
	};

}
