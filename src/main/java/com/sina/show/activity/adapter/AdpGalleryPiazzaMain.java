/*
 * Feeds the home banner Gallery with a looping series of InfoActivity images sized to the screen
 * width. The close button on any banner removes all of them. Positions are mapped onto the list by
 * modulo, and images load through the UtilImage cache or its callback. Clearing the list is
 * reported to a NoActivityListener.
 */
package com.sina.show.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;

import com.sina.show.english.R;
import com.sina.show.info.InfoActivity;
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilLog;
import com.sina.show.util.UtilManager;

import java.util.ArrayList;

/**
 * 首页广场 - banner列表
 * 
 */
public class AdpGalleryPiazzaMain extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<InfoActivity> mData;
	private Context mContext;
	public static final float STA_WIDTH = 640.0f;
	public static final float STA_HEIGHT = 180.0f;
	private NoActivityListener mNoActivityListener;
	public ArrayList<InfoActivity> getmData() {
		return mData;
	}

	public void setmData(ArrayList<InfoActivity> mData) {
		this.mData = mData;
	}

	public AdpGalleryPiazzaMain(Context context, ArrayList<InfoActivity> data) {
		mContext = context;
		this.mData = data;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// Integer.MAX_VALUE lets the Gallery scroll as if it never ends; an empty list gives zero
		// items.
		if(mData.size() > 0){
			return Integer.MAX_VALUE;
		}else{
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		// Positions wrap around the list: with 3 banners, position 7 is item 7 % 3 = 1.
		return mData.get(position % mData.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.piazza_main_gly_item,
					null);
			holder = new ViewHolder();
			// The height keeps a 180:640 ratio to the screen width. On a screen 1080 pixels wide
			// that is 303.75, which the cast cuts to 303.
			int height = (int) (180 / 640.0f * UtilManager.getInstance()._utilPhone
					.getScreenWidth());
			Gallery.LayoutParams params = new Gallery.LayoutParams(
					UtilManager.getInstance()._utilPhone.getScreenWidth(), height);
			FrameLayout mLin = (FrameLayout) convertView.findViewById(R.id.piazza_main_gly_item_rlt);
			mLin.setLayoutParams(params);
			holder.img = (ImageView) convertView
					.findViewById(R.id.piazza_main_gly_item_img);
			holder.img_close = (ImageView) convertView
					.findViewById(R.id.piazza_main_gly_item_img_close);
			// One listener serves every row, and its action does not depend on which banner was
			// tapped.
			holder.img_close.setOnClickListener(mDelClick);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.img_close.setTag(position);
		holder.img.setImageResource(R.drawable.piazza_main_gly_default);
		final InfoActivity info = mData.get(position % mData.size());
		String url = info.getPicUrl();
		holder.img.setTag(url);
		final ImageView iv = holder.img;
		Bitmap bmp = UtilImage.getBitmap(url, "/app");
		if(bmp == null){
			UtilImage.getBitmap(url, "/app",
					new UtilImage.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap bmp, String imageUrl) {
						// The result is dropped if the view was bound to another URL in the
						// meantime.
						if (((String)iv.getTag()).equals(imageUrl)) {
							iv.setImageBitmap(bmp);
						}
					}
				}, mContext);
		}else{
			holder.img.setImageBitmap(bmp);
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView img;
		ImageView img_close;
	}
	private View.OnClickListener mDelClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			UtilLog.log(AdpGalleryPiazzaMain.class.getSimpleName(), "点击删除banner");
			// With no listener a tap does nothing. With one, the list the caller passed in is
			// cleared in place, the count drops to 0, and empty() is called.
			if(mNoActivityListener != null){
				mData.clear();
				notifyDataSetChanged();
				mNoActivityListener.empty();
			}
		}
	};
	public void setNoActivityListener(NoActivityListener mNoActivityListener){
		this.mNoActivityListener = mNoActivityListener;
	}
	/**
	 * This adapter only ever calls empty().
	 */
	public interface NoActivityListener{
		public void delActivity(ArrayList<InfoActivity> mData);
		public void empty();
	}
}
