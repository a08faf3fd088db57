package com.sina.show.activity.adapter;

import android.content.Context;
import android.content.res.Resources;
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
import com.sina.show.util.UtilLog;
import com.sina.show.util.UtilSina;
import com.sina.show.util.UtilString;

import java.util.ArrayList;

import norvitec.info.MicInfo;
import norvitec.info.SpeakerInfo;
import norvitec.info.UserInfo;

/**
 * Search result adapter that hides users marked as left. getCount leaves them out, and
 * getRealPosition maps visible positions back to list indexes.
 */
public class AdpListRoomMainUserSearch extends BaseAdapter {

	private Context context;
	private ArrayList<UserInfo> mData;
	private LayoutInflater mInflater;

	public AdpListRoomMainUserSearch(Context context,
			ArrayList<UserInfo> mData) {
		super();
		this.context = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mData = mData;
	}

	private int getHiddenCount() {
		int count = 0;
		for (int i = 0; i < mData.size(); i++) {
			if (mData.get(i).isLeave())
				count += 1;
		}
		return count;
	}

	public void setmData(ArrayList<UserInfo> mData) {
		this.mData = mData;
	}

	// 跳过已离开（隐藏）的条目，换算出实际位置
	public int getRealPosition(int position) {

		try {
			int hElements = getHiddenCountUpTo(position), step = 0;

			for (int j = 0; j < hElements; j++) {
				step++;
				// When a stepped-over entry is also hidden, j is rolled back so one more step is
				// taken.
				if (mData.get(position + step).isLeave())
					j--;
			}

			return position + step;
		} catch (Exception ex) {

			return mData.size() - 1;
		}
	}

	private int getHiddenCountUpTo(int location) {
		int count = 0;
		// The range is inclusive of location, so the entry at the position itself is counted too.
		for (int i = 0; i <= location; i++) {
			if (mData.get(i).isLeave())
				count += 1;
		}
		return count;
	}

	@Override
	public int getCount() {
		return mData.size() - getHiddenCount();
	}

	@Override
	public Object getItem(int position) {
		// Maps the visible position through getRealPosition to get the same entry that getView
		// shows.
		return mData.get(getRealPosition(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UtilLog.log("AdpListRoomMainUserSearch", "dev AdpListRoomMainUserSearch的getView调用");
		ListHolder holder;
		if (convertView == null) {

			holder = new ListHolder();

			convertView = mInflater.inflate(
					R.layout.room_main_user_list_children_item, null);

			holder.mImgPeer = (ImageView) convertView
					.findViewById(R.id.room_main_user_list_children_item_img_peer);
			holder.mImgSeller = (ImageView) convertView
					.findViewById(R.id.room_main_user_list_children_item_img_seller);
			holder.mImgPhoto = (ImageView) convertView
					.findViewById(R.id.room_main_user_list_children_item_img_photo);
			holder.mTxtName = (TextView) convertView
					.findViewById(R.id.room_main_user_list_children_item_txt_nickname);
			holder.mTxtId = (TextView) convertView
					.findViewById(R.id.room_main_user_list_children_item_txt_userid);
			holder.mImgPower = (ImageView) convertView
					.findViewById(R.id.room_main_user_list_children_item_img_power);
			holder.mImgHaveVideo = (ImageView) convertView
					.findViewById(R.id.room_main_user_list_children_item_img_havevideo);
			holder.mImgPhone = (ImageView) convertView
					.findViewById(R.id.room_main_user_list_children_item_img_phone);
			holder.mImgMic = (ImageView) convertView
					.findViewById(R.id.room_main_user_list_children_item_img_mic);

			convertView.setTag(holder);

		} else {
			holder = (ListHolder) convertView.getTag();
		}

		// The position is mapped first so the row binds to a user who has not left.
		int temp = getRealPosition(position);

		UserInfo bean = mData.get(temp);

		// 显示手机图标（11: Android, 12: iPhone）
		int loginSource = bean.getMbyLoginSource();
		if (loginSource == 11
				|| loginSource == 12) {
			holder.mImgPhone.setVisibility(View.VISIBLE);
			if (loginSource == 11) {
				holder.mImgPhone.setImageResource(R.drawable.icon_from_android);
			} else {
				holder.mImgPhone.setImageResource(R.drawable.icon_from_iphone);
			}
		} else {
			holder.mImgPhone.setVisibility(View.GONE);
		}

		// 显示麦克风图标
		MicInfo micInfo = new MicInfo();
		SpeakerInfo speaker = new SpeakerInfo();
		speaker.setMi64SpeakerUserID(bean.getM_i64UserID());
		micInfo.setmSpeaker(speaker);
		if (AppKernelManager.localUserInfo.getInfoRoom().getMicList()
				.indexOfValue(micInfo) > 0) {
			holder.mImgMic.setVisibility(View.VISIBLE);
		} else {
			holder.mImgMic.setVisibility(View.GONE);
		}

		// 显示贵族、vip等级
		if (bean.isPeer()) {
			holder.mImgPeer.setImageDrawable(UtilSina.getPeerPho(
					bean.getPeerLevel(), context.getResources()));
		} else if (bean.getMiVipLevel() != 0) {
			holder.mImgPeer.setImageDrawable(UtilSina.getVipPho(
					bean.getMiVipLevel(), context.getResources()));
		} else {
			holder.mImgPeer.setImageBitmap(null);
		}
		// 显示商
		if (bean.isSeller()) {
			holder.mImgSeller.setImageResource(R.drawable.icon_user_seller);
			holder.mImgSeller.setVisibility(View.VISIBLE);
		} else {
			holder.mImgSeller.setImageBitmap(null);
			holder.mImgSeller.setVisibility(View.GONE);
		}
		// 显示头像
		int num = bean.getMwPhotoNum();
		// 无数据的临时图片
		holder.mImgPhoto.setImageResource(R.drawable.none_pic_user);

		// 头像是否透明化
		if (bean.isHide()) {
			holder.mImgPhoto.setAlpha(120);
		} else {
			holder.mImgPhoto.setAlpha(255);
		}

		String url;
		// 优先使用本地头像资源，否则从服务器拉取头像
		Resources resource = context.getResources();
		// A bundled drawable named "icon" plus the photo number takes priority over any network
		// download.
		int id = resource.getIdentifier("icon" + bean.getMwPhotoNum(),
				"drawable", context.getPackageName());

		if (id > 0) {
			holder.mImgPhoto.setImageResource(id);
		} else {
			// Numbers below 32000 use the shared face set; numbers from 32000 up use a per-user
			// upload keyed by user id and number.
			if (num < 32000) {
				url = "http://www.sinaimg.cn/uc/client/3.0/face/80/" + num + ".png";
			} else {
				url = "http://game.51uc.com/upload/uploadimg/"
						+ bean.getM_i64UserID() + "_" + num + ".png";
			}

			if (!UtilString.isEmpty(url)) {
				// The URL is stored as the tag so that a late callback only sets the bitmap if the
				// view still shows the same user.
				holder.mImgPhoto.setTag(url);
				Bitmap bmp = UtilImage.getBitmap(
						url.substring(url.lastIndexOf("/") + 1), "/photo");
				if (bmp == null) {
					final ImageView iv = holder.mImgPhoto;
					UtilImage.getBitmap(url, "/photo",
							new UtilImage.ImageCallback() {
								@Override
								public void imageLoaded(Bitmap bmp,
										String imageUrl) {
									if (((String) iv.getTag())
											.equals(imageUrl)) {
										if (bmp != null) {
											iv.setImageBitmap(UtilImage
													.getRoundedCornerBitmap(bmp,
															-1.0F));
										}
									}
								}
							}, context);
				} else {
					holder.mImgPhoto.setImageBitmap(UtilImage
							.getRoundedCornerBitmap(bmp, -1.0F));
				}
			}
		}

		String name = bean.getMpszNickName();
		// Names longer than 10 characters are cut to 10 characters plus "..".
		if (name.length() > 10) {
			name = name.substring(0, 10) + "..";
		}
		holder.mTxtName.setText(name);
		holder.mTxtId.setText(bean.getM_i64UserID() + "");

		System.out.println(bean.getM_i64UserID() + ", " + bean.getMbyPower());
		// 显示权限图标
		if (bean.getMbyPower() != 0) {
			holder.mImgPower.setImageDrawable(UtilSina.getPowerPho(
					bean.getMbyPower(), context.getResources()));
		} else {
			holder.mImgPower.setImageBitmap(null);
		}
		// 显示视频通话图标
		if (bean.isHaveVideo()) {
			holder.mImgHaveVideo.setImageResource(R.drawable.icon_user_photo);
		} else {
			holder.mImgHaveVideo.setImageBitmap(null);
		}

		// Hiding the row keeps a left user invisible even if getRealPosition fell back to the last
		// index.
		if (bean.isLeave()) {
			// 隐藏已离开用户的条目
			convertView.setVisibility(View.GONE);
		} else {
			convertView.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	private class ListHolder {
		private ImageView mImgSeller;
		private ImageView mImgPhoto;
		private ImageView mImgPeer;
		private TextView mTxtName;
		private TextView mTxtId;
		private ImageView mImgHaveVideo;
		private ImageView mImgPower;
		private ImageView mImgPhone;
		private ImageView mImgMic;
	}
}
