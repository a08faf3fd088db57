/*
 * Builds the in-room menu grid of nine buttons, each an icon above a white label, from two
 * parallel arrays of drawable ids and string ids. Every getView builds a new vertical LinearLayout
 * instead of reusing convertView. setMediaStr replaces the icon and label at positions 6 and 7,
 * the audio and video items, in place. getItem returns the string id at the position.
 */
package com.sina.show.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.show.english.R;
import com.sina.show.util.UtilManager;

/**
 * 聊天中的菜单按钮列表适配器
 * 
 * @category 类：适配器
 */
public class AdpGridRoomMainVideoMenu extends BaseAdapter{

private Context context;
	
	/**
	 * Shared only inside a single getView call, where it is reassigned once for the icon and once
	 * for the label.
	 */
	private LinearLayout.LayoutParams params;
	
	//视频菜单图片id 
	private int[] mResId = {R.drawable.roommain_menu_cheer,R.drawable.roommain_menu_gift_check,
			R.drawable.roommain_menu_data,R.drawable.roommain_menu_chat,R.drawable.roommain_menu_full,
			R.drawable.roommain_menu_print,R.drawable.roommain_menu_audio_close,R.drawable.roommain_menu_video_close,
			R.drawable.roommain_menu_cancle};
	
	//视频菜单文本id
	private int[] mNames = {R.string.roommain_menu_cheer,R.string.roommain_menu_gift,R.string.roommain_menu_data,
			R.string.roommain_menu_chat,R.string.roommain_menu_full,R.string.roommain_menu_print,
			R.string.roommain_menu_audio_close,R.string.roommain_menu_video_close,R.string.roommain_menu_cancle};
	
	/**
	 * 构造函数
	 * @param c				本窗口Context
	 */
	public AdpGridRoomMainVideoMenu(Context c){
		context = c;
	}
	/**
	 * 设置音视频菜单按钮数据
	 * @param audio_index	音频菜单文本id
	 * @param Video_index	视频菜单文本id
	 * @param audio_ResId	音频菜单图片id
	 * @param video_ResId	视频菜单图片id
	 */
	public void setMediaStr(int audio_index,int Video_index,int audio_ResId,int video_ResId){
		// Slots 6 and 7 of both arrays are overwritten in place; the new icons and labels appear
		// when the grid next redraws.
		mNames[6] = audio_index;
		mNames[7] = Video_index;
		mResId[6] = audio_ResId;
		mResId[7] = video_ResId;
	}
	@Override
	public int getCount() {
		// The count comes from mNames, so mResId must keep the same length; both hold nine ids.
		return mNames.length;
	}

	@Override
	public Object getItem(int position) {
		return mNames[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setBackgroundResource(R.drawable.room_main_xml_menu_item_bg);
		ImageView iv = new ImageView(context);
		// The cast requires each menu drawable to be a bitmap resource; any other drawable type
		// would throw ClassCastException here.
		iv.setImageBitmap(((BitmapDrawable)context.getResources().getDrawable(mResId[position])).getBitmap());
	    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    params.gravity = Gravity.CENTER;
	    // The 8 and 5 paddings are raw pixels, not converted from dip.
	    iv.setPadding(0, 8, 0, 0);
	    ll.addView(iv,params);
	    
		TextView tv = new TextView(context);
		tv.setPadding(0, 5, 0, 0);
		tv.setTextColor(Color.WHITE);
		UtilManager.getInstance()._utilPhone.setTextSize(tv);;
		tv.setText(mNames[position]);
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		ll.addView(tv,params);
		return ll;
	}

}
