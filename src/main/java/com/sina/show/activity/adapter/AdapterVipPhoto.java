/*
 * Shows up to nine ranked VIP photos from a map of index to image URL and puts a rank badge over
 * each one. Photos load through the shared static BaseActivity.mImageWorker. The constructor sets
 * a listener on that worker which rounds each loaded bitmap with radius 5, so the listener is on
 * the shared worker itself and not local to this adapter.
 */
package com.sina.show.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sina.show.activity.BaseActivity;
import com.sina.show.english.R;
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilLog;
import com.sina.show.util.image.ImageResizer;
import com.sina.show.util.image.ImageWorker;

import java.util.HashMap;

public class AdapterVipPhoto extends BaseAdapter {
	private static final String TAG = "LatestAdapter";
	private HashMap<Integer, String> mList;
	private ImageResizer mImageWorker;
	private Context mContext;
	private LayoutInflater mInflater;
	private Object[] micIndexs;
	
	public AdapterVipPhoto(Context context,HashMap<Integer, String> mInfo) {
		mImageWorker = BaseActivity.mImageWorker;
		mImageWorker.setHandleBitmapListener(new ImageWorker.HandleBitmapListener() {
			
			@Override
			public Bitmap handleBitmap(Bitmap bitmap) {
 				return bitmap != null ? AdapterVipPhoto.this.handleBitmap(bitmap, false):null;
			}
		});
		this.mContext = context;
		this.mList = mInfo;
		// The keys are copied once, in HashMap iteration order. Position n shows the value of the
		// n-th key in this array, not the key equal to n, and the array is not rebuilt if the map
		// changes later.
		micIndexs = this.mList.keySet().toArray();
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// No data is exposed through getItem or getItemId.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder = null;
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.vip_photo_item,null);
			holder = new HolderView();
			holder.photo = (ImageView) convertView
					.findViewById(R.id.image_vip_photo);
			holder.tag = (ImageView) convertView
					.findViewById(R.id.image_vip_photo_tag);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}

		String url = mList.get(micIndexs[position]);
		UtilLog.log(TAG, "zc2015.8.14 获取主播头像："+url+",位置："+position);
		// The loading image is set on the shared worker before each load, so it shows while this
		// row's photo is fetched with the "/anchor" argument.
		mImageWorker.setLoadingImage(R.drawable.homepage_default_bg_small);
		mImageWorker.loadImage(url, holder.photo,
				"/anchor", true);
		setTagImage(holder.tag, position);
		return convertView;
	}

	class HolderView {
		ImageView photo;
		ImageView tag;
	}
	/**
	 * Positions 0 to 8 map to badges vip_1 to vip_9; for example, position 2 gets vip_3. Any later
	 * position keeps drawable 0. Each badge is decoded at a requested size of 40x40.
	 */
	private void setTagImage(ImageView image , int position){
		int drawable = 0;
		switch (position) {
		case 0:
			drawable = R.drawable.vip_1;
			break;
        case 1:
			drawable = R.drawable.vip_2;
			break;
        case 2:
			drawable = R.drawable.vip_3;
			break;
        case 3:
			drawable = R.drawable.vip_4;
			break;
        case 4:
			drawable = R.drawable.vip_5;
			break;
        case 5:
			drawable = R.drawable.vip_6;
			break;
        case 6:
			drawable = R.drawable.vip_7;
			break;
        case 7:
			drawable = R.drawable.vip_8;
			break;
        case 8:
			drawable = R.drawable.vip_9;
			break;
		default:
			break;
		}
    	Bitmap bitmap = UtilImage.decodeSampledBitmapFromResource(mContext.getResources(), drawable, 40, 40);
    	image.setImageBitmap(bitmap);
	}
	/**
	 * 转圆角图片
	 * 
	 * @param isLock
	 * @param bitmap
	 * @return
	 */
	private Bitmap handleBitmap(Bitmap bitmap, boolean isLock) {
		bitmap = UtilImage.toRoundCorner(bitmap, 5);
		return bitmap;
	}
}
