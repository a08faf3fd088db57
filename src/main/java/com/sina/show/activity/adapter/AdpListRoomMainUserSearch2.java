/*
 * Backs the in-room user search list and hides every user flagged as having left. getCount
 * subtracts the number of leaving entries from mData. getItem and getView turn each visible
 * position into an index of mData through getRealPosition, which steps forward past leaving
 * entries. getView binds one row per user: badges, a photo from a bundled drawable, the local
 * image cache or an asynchronous download, the nickname and the user ID. Each count or mapping
 * rescans mData from the start, so the cost of a call grows with the list length.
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
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilSina;
import com.sina.show.util.UtilString;

import java.util.ArrayList;

import norvitec.info.MicInfo;
import norvitec.info.SpeakerInfo;
import norvitec.info.UserInfo;

/**
 * 房间内 用户列表 搜索
 */
public class AdpListRoomMainUserSearch2 extends BaseAdapter {
	private LayoutInflater           mInflater;
	private Context                  context;
	/**
	 * Full list, users who have left included; an index here is larger than the visible position
	 * whenever leaving entries come before it.
	 */
	private ArrayList<UserInfo>      mData;

	/**
	 * Nothing is cached from the old list, so the next getCount or getView works from the new one.
	 */
	public void setmData(ArrayList<UserInfo> mData){
		this.mData = mData;
	}
	
	public AdpListRoomMainUserSearch2(Context context,ArrayList<UserInfo> mData){
		this.context = context;
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mData = mData;
	}
	
	/**
	 * Counts each entry whose isLeave is true; getCount subtracts this from the full size.
	 */
	private int getHiddenCount(){
		int n = 0;
		for(int i=0;i<mData.size();i++)
			if(mData.get(i).isLeave())
				n++;
		return n;
	}

	/**
	 * Counts the leaving entries up to position, then steps forward that many non-leaving entries,
	 * taking back a step (i--) whenever it lands on a leaving one. Example: mData = [A, B(left),
	 * C, D] and position 1 gives one leaving entry in 0..1, so diff becomes 1; mData[2] is C,
	 * which has not left, so the result is 2 (C).
	 */
	public int getRealPosition(int position){
		int h = getHiddenCountUpTo(position);
		int diff=0;
		for(int i=0;i<h;i++){
			diff++;
			if(mData.get(position+diff).isLeave())
				i--;
		}
		return position+diff;
	}
	
	/**
	 * Inclusive count over indices 0 through location, so location must be below mData.size().
	 */
	private int getHiddenCountUpTo(int location){
		int n = 0;
		for(int i=0;i<=location;i++)
			if(mData.get(i).isLeave())
				n++;
		return n;
	}
	
	@Override
	public int getCount() {
		return mData.size()-getHiddenCount();
	}

	@Override
	public Object getItem(int position) {
		// Maps the visible position through getRealPosition to get the same entry that getView
		// shows.
		return mData.get(getRealPosition(position));
	}

	@Override
	public long getItemId(int position) {
		// Returns the visible position, not the index in mData.
		return position;
	}
	
	/**
	 * Holds the row's child views in the row's tag so recycled rows skip findViewById.
	 */
	private class ListHolder{
		private ImageView mImgPeer;
		private ImageView mImgSeller;
		private ImageView mImgPhoto;
		private TextView mTxtName;
		private TextView mTxtId;
		private ImageView mImgPower;
		private ImageView mImgHaveVideo;
		private ImageView mImgPhone;
		private ImageView mImgMic;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListHolder holder;
		if(null == convertView){
			holder = new ListHolder();
			convertView = mInflater.inflate(R.layout.room_main_user_list_children_item, null);
			holder.mImgPeer = (ImageView) convertView.findViewById(R.id.room_main_user_list_children_item_img_peer);
			holder.mImgSeller = (ImageView) convertView.findViewById(R.id.room_main_user_list_children_item_img_seller);
			holder.mImgPhoto = (ImageView) convertView.findViewById(R.id.room_main_user_list_children_item_img_photo);
			holder.mTxtName = (TextView) convertView.findViewById(R.id.room_main_user_list_children_item_txt_nickname);
			holder.mTxtId = (TextView) convertView.findViewById(R.id.room_main_user_list_children_item_txt_userid);
			holder.mImgPower = (ImageView) convertView.findViewById(R.id.room_main_user_list_children_item_img_power);
			holder.mImgHaveVideo= (ImageView) convertView.findViewById(R.id.room_main_user_list_children_item_img_havevideo);
			holder.mImgPhone= (ImageView) convertView.findViewById(R.id.room_main_user_list_children_item_img_phone);
			holder.mImgMic= (ImageView) convertView.findViewById(R.id.room_main_user_list_children_item_img_mic);
			convertView.setTag(holder);
		}else{
			holder = (ListHolder) convertView.getTag();
		}
		
		// 获取真实的索引值
		int temp = getRealPosition(position);
		UserInfo bean = mData.get(temp);
		// The phone icon shows only for login sources 11 and 12; the else branch hides it again
		// because rows are recycled.
		if(bean.getMbyLoginSource() == 11 || bean.getMbyLoginSource() == 12){
			holder.mImgPhone.setVisibility(View.VISIBLE);
		}else{
			holder.mImgPhone.setVisibility(View.GONE);
		}
		
		// A MicInfo carrying only this user's ID is the search key in the room's mic list; the mic
		// icon shows only when indexOfValue returns an index above zero.
		MicInfo  micInfo = new MicInfo();
		SpeakerInfo speaker = new SpeakerInfo();
		speaker.setMi64SpeakerUserID(bean.getM_i64UserID());
		micInfo.setmSpeaker(speaker );
		if(AppKernelManager.localUserInfo.getInfoRoom().getMicList().indexOfValue(micInfo) > 0){
			holder.mImgMic.setVisibility(View.VISIBLE);
		}else{
			holder.mImgMic.setVisibility(View.GONE);
		}
		
		// Peer status takes priority over VIP level; with neither, the badge is cleared so a
		// recycled row keeps no old badge.
		if(bean.isPeer()){
			holder.mImgPeer.setImageDrawable(UtilSina.getPeerPho(bean.getPeerLevel(),context.getResources()));
		}else if(bean.getMiVipLevel()!=0){
			holder.mImgPeer.setImageDrawable(UtilSina.getVipPho(bean.getMiVipLevel(),context.getResources()));
		}else{
			holder.mImgPeer.setImageBitmap(null);
		}
		if(bean.isSeller()){
			holder.mImgSeller.setImageResource(R.drawable.icon_user_seller);
			holder.mImgSeller.setVisibility(View.VISIBLE);
		}else{
			holder.mImgSeller.setImageBitmap(null);
			holder.mImgSeller.setVisibility(View.GONE);
		}
		
		final int num = bean.getMwPhotoNum();
		// The placeholder goes in first so a recycled row does not show the previous user's photo
		// while a download runs; hidden users get alpha 120 of 255.
		holder.mImgPhoto.setImageResource(R.drawable.none_pic_user);
		if(bean.isHide())
			holder.mImgPhoto.setAlpha(120);
		else
			holder.mImgPhoto.setAlpha(255);
		// A bundled drawable named "icon" plus the photo number is used first; getIdentifier
		// returns 0 when there is none, which sends control to the remote path.
		int i = context.getResources().getIdentifier("icon"+bean.getMwPhotoNum(), "drawable", context.getPackageName());
		if(i>0){
			holder.mImgPhoto.setImageResource(i);
		}else{
			String url = "";
			// Photo numbers below 32000 pick a shared face image by number; larger ones pick an
			// image uploaded for this user, named from the user ID and the photo number.
			if(num<32000){
				url = "http://faces.example/uc/client/3.0/face/80/"+num+".png";
			}else{
				url = "http://uploads.example/upload/uploadimg/"+bean.getM_i64UserID()+"_"+num+".png";
			}
			if(!UtilString.isEmpty(url)){
				// The URL is stored as the view's tag so the download callback can tell whether
				// the row still shows this user.
				holder.mImgPhoto.setTag(url);
				// The local cache is keyed by the file name after the last slash, inside the photo
				// folder.
				Bitmap bmp = UtilImage.getBitmap(url.substring(url.lastIndexOf("/")+1),"/photo");
				if(bmp==null){
					final ImageView iv = holder.mImgPhoto;
					UtilImage.getBitmap(url, "/photo",new UtilImage.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap bmp,String imageUrl) {
							// Drops the result when the row was bound to another URL in the
							// meantime or the download returned no bitmap.
							if(((String)iv.getTag()).equals(imageUrl) && bmp!=null){
								iv.setImageBitmap(UtilImage.getRoundedCornerBitmap(bmp, -1));
							}
						}
					},context);
				}else{
					holder.mImgPhoto.setImageBitmap(UtilImage.getRoundedCornerBitmap(bmp, -1));
				}
			}
		}
		String name = bean.getMpszNickName();
		// Names longer than 10 characters are cut to 10 and get two dots; a 12-character name
		// becomes its first 10 characters followed by "..".
		if(name.length()>10){
			name = name.substring(0,10)+"..";
		}
		holder.mTxtName.setText(name);
		holder.mTxtId.setText(bean.getM_i64UserID()+"");
		
		if(bean.getMbyPower() != 0){
			holder.mImgPower.setImageDrawable(UtilSina.getPowerPho(bean.getMbyPower(),context.getResources()));
		}else{
			holder.mImgPower.setImageBitmap(null);
		}
		
		if(bean.isHaveVideo()){
			holder.mImgHaveVideo.setImageResource(R.drawable.icon_user_photo);
		}else{
			holder.mImgHaveVideo.setImageBitmap(null);
		}
		
		// 已离开的用户隐藏
		if(bean.isLeave()){
			convertView.setVisibility(View.GONE);
		}else{
			convertView.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}



}
