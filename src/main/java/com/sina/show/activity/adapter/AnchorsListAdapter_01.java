/*
 * Shows anchors in a list two per row, so each list row holds two cells backed by list indices 2p
 * and 2p+1. getCount reports the row count that setRows derives from the list size, and getView
 * hands every row to homepageView to fill. That count is worked out again only in the constructor
 * and in setData, and setData does not notify the view itself. Each cell carries its InfoAnchor as
 * a tag, and a click posts a LOGIN_ROOM message with that anchor to the caller's Handler. Photos
 * use a resized URL from subUrlString and come from the UtilImage cache, or load in the background
 * when not cached.
 */
package com.sina.show.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.show.english.R;
import com.sina.show.info.InfoAnchor;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilString;
import com.sina.show.util.image.ImageResizer;

import java.util.ArrayList;
import java.util.List;

public class AnchorsListAdapter_01 extends BaseAdapter {
    /**
     * Holds the caller's list reference directly, so adding to that list without calling setData
     * leaves mRows and getCount stale.
     */
    private List<InfoAnchor> mList = new ArrayList<InfoAnchor>();
	private Context mContext;
	private LayoutInflater mInflater;
	private Animation animation;
	/**
	 * Number of two-cell rows, which getCount returns.
	 */
	private int mRows;
	private boolean isShake;
	private View mMyActivity;
	private Handler mHandler;
	private ImageResizer mImageWorker;
	/**
	 * Message what-code for a cell click; the message obj is the clicked cell's InfoAnchor.
	 */
	public static final int LOGIN_ROOM = 1000;
	private View.OnClickListener mAnchorLister;
	private View.OnLongClickListener mAnchorLongLister;
	
	public AnchorsListAdapter_01(Context con, List<InfoAnchor> mInfo, Handler handler) {
		mContext = con;
		mList = mInfo;
		mInflater = LayoutInflater.from(mContext);
		mRows = setRows(2);
		mHandler = handler;
		// Inflated once with no parent and only handed out through getActivityView.
		mMyActivity = mInflater.inflate(R.layout.home_ad, null);
		intiLister();
		initAnim();
	}

	private void initAnim() {
		animation = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in);
	}

	/**
	 * Ceiling division of the list size by per: with 5 anchors and per 2, 5 % 2 is 1, so 5 / 2 + 1
	 * gives 3 rows; 4 anchors give 2 rows and an empty list gives 0.
	 */
	private int setRows(int per) {
		int rows = 0;
		if (mList.size() % per == 0) {
			rows = (mList.size() / per);
		} else {
			rows = (mList.size() / per) + 1;
		}
		return rows;
	}

	/**
	 * The row count is rebuilt with 2 per row in every context, matching homepageView, which
	 * always indexes two per row.
	 */
	public void setData(List<InfoAnchor> info) {
		mList = info;
		mRows = setRows(2);
	}

	private void intiLister() {
		mAnchorLister = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// v.getTag() is the InfoAnchor that homepageView set on the clicked cell.
				mHandler.sendMessage(mHandler.obtainMessage(LOGIN_ROOM, v.getTag()));
			}
		};
		mAnchorLongLister = new View.OnLongClickListener() {

			// Returns false in both branches, so the long press is never reported as consumed.
			@Override
			public boolean onLongClick(View v) {
				Object tag = v.getTag();
				if (tag instanceof Integer) {
					return false;
				}
				return false;
			}
		};

	}

	@Override
	public int getCount() {
		return mRows;
	}

	@Override
	public Object getItem(int position) {
		// Rows do not map to single items; the anchor data is reached through the cell tags
		// instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

			return homepageView(position, convertView);

	}

	/**
	 * Fills row p from indices 2p and 2p+1; 2p always exists because position is below ceil(size /
	 * 2).
	 */
	private View homepageView(int position, View convertView) {
		HolderView holderView;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.anchor_list_item, null);
			holderView = new HolderView();
			holderView.anchor_item_01 = (RelativeLayout) convertView.findViewById(R.id.anchor_item_01);
			holderView.anchor_im_01 = (ImageView) convertView.findViewById(R.id.anchor_im_01);
			holderView.anchor_recommend_01 = (ImageView) convertView.findViewById(R.id.anchor_recommend_01);
			holderView.anchor_name_01 = (TextView) convertView.findViewById(R.id.anchor_name_01);
			holderView.anchor_supporter_01 = (TextView) convertView.findViewById(R.id.anchor_supporterNum_01);
			
			// Sized once at inflation, because the layout params stay on the view when it is
			// recycled.
			setImageHandW(holderView.anchor_im_01);
			holderView.anchor_item_02 = (RelativeLayout) convertView.findViewById(R.id.anchor_item_02);
			holderView.anchor_im_02 = (ImageView) convertView.findViewById(R.id.anchor_im_02);
			holderView.anchor_recommend_02 = (ImageView) convertView.findViewById(R.id.anchor_recommend_02);
			holderView.anchor_name_02 = (TextView) convertView.findViewById(R.id.anchor_name_02);
			holderView.anchor_supporter_02 = (TextView) convertView.findViewById(R.id.anchor_supporterNum_02);
			setImageHandW(holderView.anchor_im_02);

			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}

		// 隐藏推荐标志
		holderView.anchor_recommend_01.setVisibility(View.INVISIBLE);
		holderView.anchor_recommend_02.setVisibility(View.INVISIBLE);

		holderView.anchor_item_01.setTag(mList.get(position * 2));
		// The right cell is made visible first because a recycled row may have hidden it. Then it
		// is hidden again when index 2p+1 is missing: with 5 anchors, row 2 needs size 6, and 5 <
		// 6.
		holderView.anchor_item_02.setVisibility(View.VISIBLE);
		if (mList.size() < (position + 1) * 2) {
			holderView.anchor_item_02.setVisibility(View.INVISIBLE);
		} else {
			holderView.anchor_item_02.setTag(mList.get(position * 2 + 1));
			holderView.anchor_item_02.setOnClickListener(mAnchorLister);
			holderView.anchor_item_02.setOnLongClickListener(mAnchorLongLister);
		}

		holderView.anchor_item_01.setOnClickListener(mAnchorLister);
		holderView.anchor_item_01.setOnLongClickListener(mAnchorLongLister);
		InfoAnchor anchor = mList.get(position * 2);

		String url = anchor.getmPhotoUrl();
		if (!UtilString.isEmpty(url)) {
			//设置小图
			url = subUrlString(url); 	
			// The URL tag lets the load callback check that a recycled view still shows this
			// anchor before setting the bitmap.
			holderView.anchor_im_01.setTag(url);
			Bitmap bmp = UtilImage.getBitmap(url, "/anchor");
			if (bmp == null) {
				final ImageView iv = holderView.anchor_im_01;
				UtilImage.getBitmap(url, "/anchor", new UtilImage.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap bmp, String imageUrl) {
						// Drops the result if the view now holds another URL. The false stored
						// under the view's id key is what isAnim checks.
						if (iv.getTag().equals(imageUrl) && bmp != null) {
							iv.setImageBitmap(bmp);
							iv.startAnimation(animation);
							iv.setTag(iv.getId(), false);
						}
					}
				}, mContext);
			} else {
				holderView.anchor_im_01.setImageBitmap(bmp);
			}
		}

		// Audience count and the recommend badge appear only for a nonzero room id and a mic index
		// from 0 to 3; otherwise the count text is cleared.
		if (anchor.getmRoomID() == 0 || (anchor.getmMicIndex() < 0 || anchor.getmMicIndex() > 3)) {
			holderView.anchor_name_01.setText(anchor.getmNickName());
			holderView.anchor_supporter_01.setText("");
		} else {
			holderView.anchor_name_01.setText(anchor.getmNickName());
			// An audience number of 12 renders as "12" followed by the suffix character.
			holderView.anchor_supporter_01.setText(new StringBuilder(String.valueOf(anchor.getmAudienceNum())).append("人").toString());
			if (anchor.getmIsRecom() == 1) {// 推荐 － 显示推荐标志
				holderView.anchor_recommend_01.setVisibility(View.VISIBLE);
				holderView.anchor_recommend_01.setImageResource(R.drawable.anchor_recommend);
			}
		}

		// The right cell's visibility, set above, records whether index 2p+1 exists.
		if (holderView.anchor_item_02.getVisibility() == View.VISIBLE) {
			anchor = mList.get(position * 2 + 1);
			
			url = anchor.getmPhotoUrl();
			if (!UtilString.isEmpty(url)) {
				//设置小图
				url  = subUrlString(url);
				holderView.anchor_im_02.setTag(url);
				Bitmap bmp = UtilImage.getBitmap(url, "/anchor");
				if (bmp == null) {
					final ImageView iv = holderView.anchor_im_02;
					UtilImage.getBitmap(url, "/anchor", new UtilImage.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap bmp, String imageUrl) {
							if (iv.getTag().equals(imageUrl) && bmp != null) {
								iv.setImageBitmap(bmp);
								iv.startAnimation(animation);
								iv.setTag(iv.getId(), false);
							}
						}

					}, mContext);

				} else {
					holderView.anchor_im_02.setImageBitmap(bmp);
				}
			}

			if (anchor.getmRoomID() == 0 || (anchor.getmMicIndex() < 0 || anchor.getmMicIndex() > 3)) {
				holderView.anchor_name_02.setText(anchor.getmNickName());
				holderView.anchor_supporter_02.setText("");
			} else {
				holderView.anchor_name_02.setText(anchor.getmNickName());
				holderView.anchor_supporter_02.setText(new StringBuilder(String.valueOf(anchor.getmAudienceNum())).append("人").toString());
				if (anchor.getmIsRecom() == 1) {
					holderView.anchor_recommend_02.setVisibility(View.VISIBLE);
					holderView.anchor_recommend_02.setImageResource(R.drawable.anchor_recommend);
				}
			}
		}

		return convertView;
	}

	/**
	 * True when nothing is stored under the view's id key, meaning no fade-in has been recorded
	 * for it.
	 */
	private boolean isAnim(ImageView image) {
		Object obj = image.getTag(image.getId());
		if (obj == null) {
			return true;
		}
		return false;
	}

	/**
	 * 设置图片的长宽
	 * 
	 * @param imageView
	 */
	private void setImageHandW(ImageView imageView) {
		// Half the screen width minus 5, at a 4:3 ratio: a 720-pixel screen gives w = 355 and h =
		// 3 * 355 / 4 = 266.
		int w = (Constant.screenWidth / 2) - 5;
		int h = 3 * w / 4;

		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(w, h);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setLayoutParams(p);
	}

	/**
	 * Caches a row's child views in the row's tag so that recycled rows skip findViewById.
	 */
	class HolderView {

		public RelativeLayout anchor_item_01;
		public ImageView anchor_im_01;
		public ImageView anchor_recommend_01;
		public TextView anchor_name_01;
		public TextView anchor_supporter_01;

		public RelativeLayout anchor_item_02;
		public ImageView anchor_im_02;
		public ImageView anchor_recommend_02;
		public TextView anchor_name_02;
		public TextView anchor_supporter_02;

		public RelativeLayout anchor_item_03;
		public ImageView anchor_im_03;
		public ImageView anchor_recommend_03;
		public TextView anchor_name_03;
		public TextView anchor_supporter_03;

	}

	/**
	 * With the flag on, starts the shake animation on the first cell and on each other visible
	 * cell; with it off, cancels and clears any running animation on all three cells.
	 */
	private void setShaking(HolderView holderView) {
		if (isShake) {
			holderView.anchor_item_01.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anchor_shake));
			if (holderView.anchor_item_02.getVisibility() == View.VISIBLE) {
				holderView.anchor_item_02.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anchor_shake));
			}
			if (holderView.anchor_item_03.getVisibility() == View.VISIBLE) {
				holderView.anchor_item_03.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anchor_shake));
			}
		} else {
			if (holderView.anchor_item_01.getAnimation() != null) {
				holderView.anchor_item_01.getAnimation().cancel();
				holderView.anchor_item_01.setAnimation(null);
			}
			if (holderView.anchor_item_02.getAnimation() != null) {
				holderView.anchor_item_02.getAnimation().cancel();
				holderView.anchor_item_02.setAnimation(null);
			}
			if (holderView.anchor_item_03.getAnimation() != null) {
				holderView.anchor_item_03.getAnimation().cancel();
				holderView.anchor_item_03.setAnimation(null);
			}
		}

	}

	public View getActivityView() {
		return mMyActivity;
	}

	/**
	 * Only stores the flag; setShaking reads it.
	 */
	public void setShake(boolean shake) {
		isShake = shake;
	}
	
	public boolean getShake(){
		return isShake;
	}
	
	/**
	 * Inserts "_240x180" before the last dot, so "a/b.jpg" becomes "a/b_240x180.jpg". A URL
	 * without a dot makes lastIndexOf return -1, and substring then throws
	 * StringIndexOutOfBoundsException.
	 */
	private String subUrlString(String url){
		String exName = url.substring(url.lastIndexOf("."),url.length());
		StringBuffer newUrl = new StringBuffer(url.substring(0,url.lastIndexOf(".")));
		newUrl.append("_240x180"+exName);
		return newUrl.toString();
	}
}
