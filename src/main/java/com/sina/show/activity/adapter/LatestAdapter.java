/*
 * Binds a list of recently visited anchors and rooms into item views that show a round-cornered
 * picture and a flag icon, plus one trailing row with no data. getView reuses views through a
 * HolderView kept in the view tag and takes a cached bitmap at once or asks UtilImage to fetch it.
 * In the fetch callback it compares the ImageView's tag with the loaded URL, so a recycled view
 * draws only its current row's picture. setData swaps the list without notifying, so callers must
 * call notifyDataSetChanged themselves.
 */
package com.sina.show.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sina.show.english.R;
import com.sina.show.info.InfoAnchor;
import com.sina.show.info.InfoLatest;
import com.sina.show.info.InfoRoom;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilLog;
import com.sina.show.util.UtilString;
import com.sina.show.util.image.ImageResizer;

import java.util.List;

/**
 * 最近访问适配器
 * 
 */
public class LatestAdapter extends BaseAdapter {
	/**
	 * Rows shown before the trailing extra row, held by reference and replaced by setData; entries
	 * are told apart by instanceof InfoAnchor or InfoRoom.
	 */
	private List<InfoLatest> mList;
	/**
	 * Only stored and returned by setShake and getShake; nothing else in this adapter reads it.
	 */
	private boolean isShake;
	private Context mContext;
	private String TAG = "LatestAdapter";
	private ImageResizer mImageWorker;

	private LayoutInflater mInflater;

	public LatestAdapter(Context context, List<InfoLatest> mInfo) {
		mContext = context;
		mList = mInfo;
		mInflater = LayoutInflater.from(mContext);
	}

	public void setData(List<InfoLatest> info) {
		mList = info;
	}

	public List<InfoLatest> getData() {
		return mList;
	}

	@Override
	public int getCount() {
		UtilLog.log(TAG, "最近访问数量：" + mList.size());
		// One more than the list size: positions 0 to size-1 bind data, and position size is the
		// extra row whose flag is hidden; with 4 entries the list shows 5 rows.
		return mList.size() + 1;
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
	public View getView(int position, View view, ViewGroup parent) {
		UtilLog.log(TAG, TAG + "_getView");
		HolderView holder = null;
		// Inflates only when no recycled view is given; the HolderView set as tag saves repeating
		// findViewById on reuse.
		if (view == null) {
			view = mInflater.inflate(R.layout.latest_item, null);
			holder = new HolderView();
			holder.latest_img = (ImageView) view
					.findViewById(R.id.latest_item_img);
			holder.latest_flag_img = (ImageView) view
					.findViewById(R.id.latest_item_flag_img);
			view.setTag(holder);
		} else {
			holder = (HolderView) view.getTag();
		}

		if (position < mList.size()) {
			InfoLatest obj = mList.get(position);
			holder.latest_flag_img.setVisibility(View.VISIBLE);
			if (obj instanceof InfoAnchor) {
				InfoAnchor anchor = ((InfoAnchor) obj);
				String u = anchor.getmPhotoUrl();
				UtilLog.log("AnchorsGridAdapter", "主播url：" + u);
				String url = anchor.getmPhotoUrl();
				if (!UtilString.isEmpty(url)) {
					// Anchor photos are looked up and fetched at the resized URL, so the tag and
					// the callback's match both use that URL.
					url = subUrlString(url);
					// The tag records which URL this view currently wants; the async callback
					// draws only if it still matches.
					holder.latest_img.setTag(url);
					Bitmap bmp = UtilImage.getBitmap(url, "/anchor");
					if (bmp == null) {
						final ImageView iv = holder.latest_img;
						// On a cache miss the fetch runs with a callback; iv is captured final so
						// the callback can check the view still wants this URL.
						UtilImage.getBitmap(url, "/anchor",
								new UtilImage.ImageCallback() {
									@Override
									public void imageLoaded(Bitmap bmp,
											String imageUrl) {
										if (((String) iv.getTag())
												.equals(imageUrl)) {
											if (bmp != null) {
												iv.setImageBitmap(UtilImage
														.toRoundCorner(bmp, 5));
											}
										}
									}
								}, mContext);
					} else {
						holder.latest_img.setImageBitmap(UtilImage
								.toRoundCorner(bmp, 5));
					}
				}
				holder.latest_flag_img.setImageResource(R.drawable.anchor_flag);
			} else if (obj instanceof InfoRoom) {
				InfoRoom info = ((InfoRoom) obj);
				String url = info.getPicUrl();
				UtilLog.log("AnchorsGridAdapter", "房间url：" + url);
				UtilLog.log("AnchorsGridAdapter", "房间：" + info.toString());
				if (!UtilString.isEmpty(url)) {
					holder.latest_img.setTag(url);
					// The cache is checked under "/anchor", where a miss is fetched to, so a
					// fetched room picture is found here on the next bind.
					Bitmap bmp = UtilImage.getBitmap(url, "/anchor");
					if (bmp == null) {
						final ImageView iv = holder.latest_img;
						// The lock value is read now so the late callback uses the value of this
						// binding.
						final int isLock = info.getLock();
						UtilImage.getBitmap(url, "/anchor",
								new UtilImage.ImageCallback() {
									@Override
									public void imageLoaded(Bitmap bmp,
											String imageUrl) {
										if (((String) iv.getTag())
												.equals(imageUrl)) {
											if (bmp != null) {
												Bitmap bitmap = UtilImage
														.toRoundCorner(bmp, 5);
												// Lock 0 shows the plain rounded picture; any other
												// value goes through generatorContactCountIcon, the
												// same choice handleBitmap makes for cached bitmaps.
												if (isLock == 0) {
													iv.setImageBitmap(bitmap);
												} else {
													iv.setImageBitmap(UtilImage
															.generatorContactCountIcon(
																	mContext,
																	bitmap));
												}
												notifyDataSetChanged();
											}
										}
									}
								}, mContext);
					} else {
						holder.latest_img.setImageBitmap(handleBitmap(bmp, info.getLock() != 0));
					}
				}
				holder.latest_flag_img.setImageResource(R.drawable.room_flag);
			} else {
				UtilLog.log(TAG, "zc 发现既不是主播，也不是房间");
			}
		} else {
			// The flag is set GONE here; a data row makes it VISIBLE again when it binds a view
			// recycled from this row.
			holder.latest_flag_img.setVisibility(View.GONE);
		}
		return view;
	}

	class HolderView {
		ImageView latest_img;
		ImageView latest_flag_img;

	}

	private void setImageHandW(ImageView imageView) {
		int width = (Constant.screenWidth) / 3 - 5;
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(width,
				width * 3 / 4);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setLayoutParams(p);
	}

	public void setShake(boolean isShake) {
		this.isShake = isShake;
	}

	public boolean getShake() {
		return isShake;
	}

	private String subUrlString(String url) {
		String exName = url.substring(url.lastIndexOf("."), url.length());
		StringBuffer newUrl = new StringBuffer(url.substring(0,
				url.lastIndexOf(".")));
		newUrl.append("_120x90" + exName);
		return newUrl.toString();
	}

	/**
	 * Rounds corners with radius 5, then for locked rooms passes the result through
	 * generatorContactCountIcon.
	 */
	private Bitmap handleBitmap(Bitmap bitmap, boolean isLock) {
		Bitmap bitmap1 = UtilImage.toRoundCorner(bitmap, 5);
		if (isLock) {
			return UtilImage.generatorContactCountIcon(mContext, bitmap1);
		} else {
			return bitmap1;
		}
	}
}
