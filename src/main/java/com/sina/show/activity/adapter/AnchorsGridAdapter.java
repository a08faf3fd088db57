/*
 * Binds a list that mixes anchors and rooms into single-cell grid items, each with a thumbnail, a
 * name and an audience count. getView reuses inflated cells through a HolderView stored as the
 * view tag. Each thumbnail is read from the cache first and loaded asynchronously otherwise. A
 * late bitmap is applied only if the ImageView's tag still equals its URL. setShake switches a
 * shaking remove badge on every cell and redraws the grid.
 */
package com.sina.show.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.show.english.R;
import com.sina.show.info.InfoAnchor;
import com.sina.show.info.InfoRoom;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilLog;
import com.sina.show.util.UtilString;
import com.sina.show.util.image.ImageResizer;

import java.util.List;

public class AnchorsGridAdapter extends BaseAdapter {
	private String TAG = "AnchorsGridAdapter";
	/**
	 * Read by getView on every bind; while true each cell shows the remove badge with the shake
	 * animation.
	 */
	private boolean isShake ;
	private Context mContext;
	/**
	 * Elements are expected to be InfoAnchor or InfoRoom; any other type leaves the recycled
	 * cell's image and texts as they were.
	 */
	private List<Object> mList;
	private LayoutInflater mInflater;
	private ImageResizer mImageWorker;

	public AnchorsGridAdapter(Context context, List<Object> mInfo) {
		this.mContext = context;
		this.mList = mInfo;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Only swaps the reference; the grid shows the new list after the caller triggers
	 * notifyDataSetChanged.
	 */
	public void setData(List<Object> info) {
		mList = info;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		HolderView holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.anchor_grid_item, null);
			holder = new HolderView();
			// The shared layout holds two cells; the second is hidden so each grid item shows one
			// entry.
			convertView.findViewById(R.id.anchor_item_02).setVisibility(View.GONE);

			holder.anchor_item_01 = (RelativeLayout) convertView.findViewById(R.id.anchor_item_01);
			holder.anchor_im_01 = (ImageView) convertView.findViewById(R.id.anchor_im_01);
			holder.anchor_remove_01 = (ImageView) convertView.findViewById(R.id.anchor_remove_01);
			holder.anchor_recommend_01 = (ImageView) convertView.findViewById(R.id.anchor_recommend_01);
			holder.anchor_line_01 = (ImageView) convertView.findViewById(R.id.anchor_line_01);
			holder.anchor_name_01 = (TextView) convertView.findViewById(R.id.anchor_name_01);
			holder.anchor_supporter_01 = (TextView) convertView.findViewById(R.id.anchor_supporterNum_01);
			
			// Sizing runs only at inflation, because a recycled view keeps the layout params it
			// was given then.
			setImageHandW(holder.anchor_im_01);
			
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		// A recycled cell may still carry a running shake, so the off branch cancels and detaches
		// it instead of only hiding the badge.
		if(isShake){
			holder.anchor_remove_01.setVisibility(View.VISIBLE);
			holder.anchor_remove_01.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anchor_shake));
		}else{
			holder.anchor_remove_01.setVisibility(View.GONE);
			if(holder.anchor_remove_01.getAnimation()!=null){
				holder.anchor_remove_01.getAnimation().cancel();
				holder.anchor_remove_01.setAnimation(null);
			}
		}
		Object mObjUsersA = mList.get(position);
		if(mObjUsersA instanceof InfoAnchor){
			final InfoAnchor mInfoAchor = (InfoAnchor) mObjUsersA;
			String url = mInfoAchor.getmPhotoUrl();
			if (!UtilString.isEmpty(url)) {
				url = subUrlString(url);
				// The tag is set before loading so the callback can tell whether this view was
				// rebound to another item in the meantime; if so, the stale bitmap is dropped.
				holder.anchor_im_01.setTag(url);
				// This overload only reads the cache; null sends the request to the callback
				// overload below.
				Bitmap bmp = UtilImage.getBitmap(url, "/anchor");
				if (bmp == null) {
					final ImageView iv = holder.anchor_im_01;
					UtilImage.getBitmap(url, "/anchor",
							new UtilImage.ImageCallback() {
								public void imageLoaded(Bitmap bitmap,
										String imageUrl) {
									if (iv.getTag().equals(imageUrl) && bitmap != null) {
										iv.setImageBitmap(bitmap);
									}
								}
							}, mContext);
				} else {
					holder.anchor_im_01.setImageBitmap(bmp);
				}
			} else {
				// An empty tag makes any pending load for the previous item fail the tag check,
				// and the old picture is cleared.
				holder.anchor_im_01.setTag("");
				holder.anchor_im_01.setImageDrawable(null);
			}
			holder.anchor_line_01.setVisibility(View.VISIBLE);
			holder.anchor_recommend_01.setVisibility(View.INVISIBLE);
			holder.anchor_name_01.setText(mInfoAchor.getmNickName());
			
			// An anchor counts as online with a mic index from 0 to 3 and a non-zero room ID, e.g.
			// mic index 2 in room 5 with 30 viewers shows "30人" and the online mark, while mic
			// index -1 shows the offline mark and no count.
			if ((mInfoAchor.getmMicIndex() >= 0 && mInfoAchor.getmMicIndex() < 4)
					&& mInfoAchor.getmRoomID() != 0) {
				if (mInfoAchor.getmAudienceNum() > 0) {
					holder.anchor_supporter_01.setText(mInfoAchor.getmAudienceNum()+"人");
				} else {
					holder.anchor_supporter_01.setText("");
				}
				holder.anchor_line_01.setImageResource(R.drawable.anchor_onlingmark);
			} else {
				holder.anchor_supporter_01.setText("");
				holder.anchor_line_01.setImageResource(R.drawable.anchor_unonlingmark);
			}
		}else if(mObjUsersA instanceof InfoRoom){
			InfoRoom mInfoRoom=(InfoRoom) mObjUsersA;
			String url = mInfoRoom.getPicUrl();
			UtilLog.log(TAG, "房间图片地址:"+url);
			if (!UtilString.isEmpty(url)) {
				holder.anchor_im_01.setTag(url);
				// The cache is checked under "/anchor", the same place the asynchronous load below
				// stores to.
				Bitmap bmp = UtilImage.getBitmap(url, "/anchor");
				if (bmp == null) {
					final ImageView iv = holder.anchor_im_01;
					// Captured as final so the callback can choose the plain or the
					// generatorContactCountIcon version once the bitmap arrives.
					final int isLock = mInfoRoom.getLock();
					UtilImage.getBitmap(url, "/anchor",
							new UtilImage.ImageCallback() {
								public void imageLoaded(Bitmap bitmap,
										String imageUrl) {
									if (iv.getTag().equals(imageUrl) && bitmap != null) {
										if(isLock == 0){
											iv.setImageBitmap(bitmap);
										}else{
											iv.setImageBitmap(UtilImage.generatorContactCountIcon(mContext, bitmap));
										}
										// Unlike the anchor branch, a loaded room picture also
										// refreshes the whole grid.
										AnchorsGridAdapter.this.notifyDataSetChanged();
									}
								}
							}, mContext);
				} else if (mInfoRoom.getLock() == 0) {
					holder.anchor_im_01.setImageBitmap(bmp);
				} else {
					holder.anchor_im_01.setImageBitmap(UtilImage.generatorContactCountIcon(mContext, bmp));
				}
			} else {
				holder.anchor_im_01.setTag("");
				holder.anchor_im_01.setImageDrawable(null);
			}
			holder.anchor_name_01.setText(mInfoRoom.getName());
			if (mInfoRoom.getCur_user() != 0) {
				holder.anchor_supporter_01.setText(mInfoRoom.getCur_user()+"人");
			} else {
				holder.anchor_supporter_01.setText("");
			}
			holder.anchor_recommend_01.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}

	private void setImageHandW(ImageView imageView) {
		// Two columns with a small gap; e.g. screenWidth 720 gives 355 wide and 355*3/4 = 266 high
		// after integer division.
		int width = Constant.screenWidth / 2 - 5;
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(width,
				width * 3 / 4);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setLayoutParams(p);

	}

	class HolderView {
		RelativeLayout anchor_item_01;
		ImageView anchor_im_01;
		ImageView anchor_line_01;
		ImageView anchor_remove_01;
		ImageView anchor_recommend_01;
		TextView anchor_name_01;
		TextView anchor_supporter_01;

	}

	public void setShake(boolean isShake) {
		this.isShake = isShake;
		// Redraws so getView applies the new badge state to every visible cell.
		notifyDataSetChanged();
	}
	public boolean getShake(){
		return isShake;
	}

	// Inserts the thumbnail size suffix before the file extension.
	private String subUrlString(String url){
		// "p/a.jpg" becomes "p/a_120x90.jpg"; a URL without '.' makes lastIndexOf return -1 and
		// substring throw.
		String exName = url.substring(url.lastIndexOf("."), url.length());
		StringBuffer newUrl = new StringBuffer(url.substring(0, url
				.lastIndexOf(".")));
		newUrl.append("_" + 120 + "x" + 90 + exName);
		return newUrl.toString();
	}

}
