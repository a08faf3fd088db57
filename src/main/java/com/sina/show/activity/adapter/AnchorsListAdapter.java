/*
 * Lays out anchors two per row: getCount returns the row count from setRows, and homepageView
 * binds row n to list indexes 2n and 2n+1. When the list length is odd, the second cell of the
 * last row is hidden. Clicking a cell sends a LOGIN_ROOM message to the handler given to the
 * constructor, carrying the cell's InfoAnchor tag. Thumbnails use 240x180 URLs, are looked up in
 * the cache first and loaded asynchronously otherwise, and those loaded late fade in. The
 * constructor also inflates a home_ad view that getActivityView returns.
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

import com.me.gif.GifView;
import com.sina.show.english.R;
import com.sina.show.info.InfoAnchor;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilLog;
import com.sina.show.util.UtilString;
import com.sina.show.util.image.ImageResizer;

import java.util.ArrayList;
import java.util.List;

public class AnchorsListAdapter extends BaseAdapter {
	
	private String TAG = "AnchorsListAdapter";
	private boolean isShake ;
	/**
	 * Message "what" sent on a cell click; msg.obj is the InfoAnchor stored as that cell's tag.
	 */
	public static final int LOGIN_ROOM = 1000;
	private Context mContext;
	private List<InfoAnchor> mList = new ArrayList<InfoAnchor>();
	/**
	 * Must follow mList: the constructor and setData recompute it, and getCount returns it.
	 */
	private int mRows;
	private LayoutInflater mInflater;
	private View mMyActivity;
	private Handler mHandler;
	private View.OnClickListener mAnchorLister;
	private View.OnLongClickListener mAnchorLongLister;
	/**
	 * One instance built by setParams and shared by every thumbnail view.
	 */
	private RelativeLayout.LayoutParams mLayoutParams;
	private ImageResizer mImageWorker;
	/**
	 * A single Animation object reused for every late-loaded thumbnail.
	 */
	private Animation animation;
	/**
	 * mList must be assigned before setRows, which reads its size, and the listeners and animation
	 * must exist before the first getView.
	 */
	public AnchorsListAdapter(Context context, List<InfoAnchor> mInfo,Handler handler) {
		this.mContext = context;
		this.mList = mInfo;
		mInflater = LayoutInflater.from(mContext);
		mRows = setRows(2);
		mHandler = handler;
		mMyActivity = mInflater.inflate(R.layout.home_ad, null);
	
		intiLister();
		
		initAnim();
		setParams();
	}
	
	private void initAnim(){
		// The fade-in started on each freshly loaded thumbnail.
		animation = AnimationUtils.loadAnimation(mContext, R.anim.translucent_enter);
	}
	private int setRows(int page){
		// Ceiling division: 5 anchors with page 2 give 5/2+1 = 3 rows, 4 give 2, and an empty list
		// gives 0.
		return mList.size()%page == 0 ? mList.size() / page: mList.size() / page + 1;
	}
	
	private void setParams(){
		int width = Constant.screenWidth /2-5;
		// E.g. screenWidth 720 gives 355 x 266 after integer division.
		int height = width * 3/4;
		mLayoutParams = new RelativeLayout.LayoutParams(width, height);
	}
	
	/**
	 * Does not notify; the caller must refresh the list view afterwards.
	 */
	public void setData(List<InfoAnchor> info) {
		mList = info;
		// Rows are counted with 2 per row in every context, matching how homepageView indexes them.
		mRows = setRows(2);
	}
	
	private void intiLister(){
		mAnchorLister = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The tag is the InfoAnchor set in homepageView, so the handler receives the
				// clicked anchor.
				mHandler.sendMessage(mHandler.obtainMessage(LOGIN_ROOM, view.getTag()));
			}
		};
		mAnchorLongLister = new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				if(v.getTag() instanceof Integer){
				}
				
				// Returning false leaves the long press unconsumed.
				return false;
			}
		};
	}

	@Override
	public int getCount() {
		// One list row per two anchors, so positions are row numbers and not anchor indexes.
		return mRows;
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
		return homepageView(position,convertView);
	}

	// Each row shows two anchors side by side.
	private View homepageView(int position, View convertView) {
		HolderView holder;
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.anchor_list_item, null);
			holder = new HolderView();

			holder.anchor_item_01 = (RelativeLayout) convertView
					.findViewById(R.id.anchor_item_01);
			holder.anchor_im_01 = (ImageView) convertView
					.findViewById(R.id.anchor_im_01);
			holder.anchor_recommend_01 = (ImageView) convertView
					.findViewById(R.id.anchor_recommend_01);
			holder.anchor_name_01 = (TextView) convertView
					.findViewById(R.id.anchor_name_01);
			holder.anchor_supporter_01 = (TextView) convertView
					.findViewById(R.id.anchor_supporterNum_01);
			holder.anchor_online_gif_01 = (GifView)convertView.findViewById(R.id.anchor_online_gif_01);
			setImageHandW(holder.anchor_im_01);

			holder.anchor_item_02 = (RelativeLayout) convertView
					.findViewById(R.id.anchor_item_02);
			
			holder.anchor_im_02 = (ImageView) convertView
					.findViewById(R.id.anchor_im_02);
			holder.anchor_recommend_02 = (ImageView) convertView
					.findViewById(R.id.anchor_recommend_02);
			holder.anchor_name_02 = (TextView) convertView
					.findViewById(R.id.anchor_name_02);
			holder.anchor_supporter_02 = (TextView) convertView
					.findViewById(R.id.anchor_supporterNum_02);
			holder.anchor_online_gif_02 = (GifView)convertView.findViewById(R.id.anchor_online_gif_02);
			setImageHandW(holder.anchor_im_02);

			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();

		}
		holder.anchor_recommend_01.setVisibility(View.INVISIBLE);
		holder.anchor_recommend_02.setVisibility(View.INVISIBLE);
		// Row n reads indexes 2n and 2n+1, e.g. row 2 reads anchors 4 and 5.
		holder.anchor_item_01.setTag(mList.get(position * 2));
		// Reset first because a recycled row may have been the short last row.
		holder.anchor_item_02.setVisibility(View.VISIBLE);
		// With 5 anchors, row 2 needs 6, so the second cell turns INVISIBLE, which keeps its space
		// and leaves the first cell at the same width.
		if (mList.size() < (position + 1) * 2) {
			holder.anchor_item_02.setVisibility(View.INVISIBLE);
		} else {
			holder.anchor_item_02.setTag(mList.get(position * 2 + 1));
			holder.anchor_item_02.setOnClickListener(mAnchorLister);
			holder.anchor_item_02.setOnLongClickListener(mAnchorLongLister);
		}

		holder.anchor_item_01.setOnClickListener(mAnchorLister);
		holder.anchor_item_01.setOnLongClickListener(mAnchorLongLister);
		InfoAnchor mUsersA = mList.get(position * 2);
		setImage(mUsersA,holder.anchor_im_01);
		holder.anchor_name_01.setText(mUsersA.getmNickName());
		setSupportNum(mUsersA, holder.anchor_supporter_01);
		setOnline(mUsersA,holder.anchor_online_gif_01);

		// Relies on the visibility chosen above to skip the missing second anchor.
		if(holder.anchor_item_02.getVisibility() == View.VISIBLE){
			InfoAnchor mUsersB = mList.get(position * 2 + 1);
			setImage(mUsersB,holder.anchor_im_02);
			holder.anchor_name_02.setText(mUsersB.getmNickName());
			setSupportNum(mUsersB, holder.anchor_supporter_02);
			setOnline(mUsersB,holder.anchor_online_gif_02);
		}
		
		return convertView;
	}
	
	/**
	 * Sets the tag before loading so a bitmap that arrives after the view has been rebound fails
	 * the tag check and is dropped.
	 */
	private void setImage(final InfoAnchor mInfoAchor,final ImageView anchorImg){
		String url = mInfoAchor.getmPhotoUrl();
		UtilLog.log(TAG, "zc 主播图片地址："+url);
		
		if (!UtilString.isEmpty(url)) {
			url = subUrlString(url);
			anchorImg.setTag(url);
			Bitmap bmp = UtilImage.getBitmap(url, "/anchor");
			if (bmp == null) {
				final ImageView iv = anchorImg;
				UtilImage.getBitmap(url,"/anchor",
						new UtilImage.ImageCallback() {
							public void imageLoaded(Bitmap bitmap,
									String imageUrl) {
								if (iv.getTag().equals(imageUrl) && bitmap != null) {
									iv.setImageBitmap(bitmap);
									// Only late loads fade in; cached bitmaps appear at once. The
									// keyed tag under the view's id is what isAnim checks.
									iv.startAnimation(animation);
									iv.setTag(iv.getId(), false);
								}
							}
						},mContext);
			} else {
				anchorImg.setImageBitmap(bmp);
			}
		} else {
			anchorImg.setTag("");
			// A missing URL shows the default placeholder, and the empty tag voids any pending
			// load for that view.
			anchorImg.setImageResource(R.drawable.homepage_default_bg_big);
		}
	}
	private boolean isAnim(ImageView image){
		
		// Reports true only while no keyed tag exists under the view's own id.
		Object obj = image.getTag(image.getId());
		if(obj == null){
			return true;
		}
		return  false;
	}
	
	private void setOnline(InfoAnchor mInfoAnchor,GifView mGifView){
		// The GIF shows only for an online anchor (mic index 0 to 3, non-zero room ID) who also
		// has viewers.
		if ((mInfoAnchor.getmMicIndex() >= 0 && mInfoAnchor.getmMicIndex() < 4)
				&& mInfoAnchor.getmRoomID() != 0) {
			if (mInfoAnchor.getmAudienceNum() > 0) {
				mGifView.setVisibility(View.VISIBLE);
			}else{
				mGifView.setVisibility(View.GONE);
			}
		}else{
			mGifView.setVisibility(View.GONE);
		}
	}
	
	private void setSupportNum(InfoAnchor mInfoAnchor,TextView mTextView){
		// INVISIBLE keeps the text's space, so rows line up whether or not a count shows; any
		// non-zero count is shown as a bare number.
		if (mInfoAnchor.getmAudienceNum() == 0) {
			mTextView.setVisibility(View.INVISIBLE);
			mTextView.setText("");
		} else {
			mTextView.setVisibility(View.VISIBLE);
			mTextView.setText(String.valueOf(mInfoAnchor.getmAudienceNum()));
		}
	}

	private void setImageHandW(ImageView imageView) {
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// Every thumbnail receives the same LayoutParams object from setParams.
		imageView.setLayoutParams(mLayoutParams);
	}

	/**
	 * While isShake is set, starts a freshly loaded shake on each cell (on the later cells only if
	 * visible); otherwise cancels and detaches any running animation.
	 */
	private void setShaking(HolderView holder) {
		if (isShake) {
			holder.anchor_item_01.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anchor_shake));
			if (holder.anchor_item_02.getVisibility() == View.VISIBLE) {

				holder.anchor_item_02.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anchor_shake));
			}
			if (holder.anchor_item_03.getVisibility() == View.VISIBLE) {

				holder.anchor_item_03.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anchor_shake));
			}

		} else {
			if (holder.anchor_item_01.getAnimation() != null) {
				holder.anchor_item_01.getAnimation().cancel();
				holder.anchor_item_01.setAnimation(null);
			}
			if (holder.anchor_item_02.getAnimation() != null) {
				holder.anchor_item_02.getAnimation().cancel();
				holder.anchor_item_02.setAnimation(null);
			}
			if (holder.anchor_item_03.getAnimation() != null) {
				holder.anchor_item_03.getAnimation().cancel();
				holder.anchor_item_03.setAnimation(null);
			}
		}
	}

	class HolderView {
		RelativeLayout anchor_item_01;
		ImageView anchor_im_01;
		ImageView anchor_recommend_01;
		TextView anchor_name_01;
		TextView anchor_supporter_01;
		GifView anchor_online_gif_01;
		RelativeLayout anchor_item_02;

		ImageView anchor_im_02;
		
		GifView anchor_online_gif_02;
		ImageView anchor_recommend_02;
		TextView anchor_name_02;
		TextView anchor_supporter_02;
		
		RelativeLayout anchor_item_03;

		ImageView anchor_im_03;
		ImageView anchor_recommend_03;
		TextView anchor_name_03;
		TextView anchor_supporter_03;
		GifView anchor_online_gif_03;
	}

	/**
	 * The home_ad view inflated once in the constructor.
	 */
	public View getActivityView() {
		return mMyActivity;
	}

	public void setShake(boolean isShake) {
		// Only stores the flag; nothing here redraws the list.
		this.isShake = isShake;
	}
	public boolean getShake(){
		return isShake;
	}
	
	// Inserts the thumbnail size suffix before the file extension.
	private String subUrlString(String url){
		// "p/a.png" becomes "p/a_240x180.png"; a URL without '.' makes lastIndexOf return -1 and
		// substring throw.
		String exName = url.substring(url.lastIndexOf("."), url.length());
		StringBuffer newUrl = new StringBuffer(url.substring(0, url
				.lastIndexOf(".")));
		newUrl.append("_" + 240 + "x" + 180 + exName);
		return newUrl.toString();
	}
	

}
