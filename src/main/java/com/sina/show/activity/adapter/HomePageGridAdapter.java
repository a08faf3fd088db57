/*
 * Binds a list of InfoAnchor records to grid cells, each showing a photo, the nickname and an
 * audience count. The constructor sizes the cells from the screen width and loads a fade-in
 * animation. getView then reuses one HolderView per cell and fills it through setImage and
 * setSupportNum. Each photo URL is rewritten to its 240x180 variant. The image is either set at
 * once from UtilImage or fetched through a callback that checks the view's tag, so a recycled cell
 * never shows another anchor's photo.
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

import com.sina.show.info.InfoAnchor;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilLog;
import com.sina.show.util.UtilString;
import com.sina.show.util.image.ImageResizer;

import java.util.ArrayList;
import java.util.List;

/**
 * 主播列表的Adapter
 * 
 */
public class HomePageGridAdapter extends BaseAdapter {
	public static final int LOGIN_ROOM = 1001;
	public static final int ANCHOR_CLASS_MORE = 1002;
	private final String TAG = "HomePageGridAdapter";
	private LayoutInflater mInflater;
	/**
	 * The list passed in is kept by reference, so later changes by the caller appear on the next
	 * getCount or getView; setData swaps in a different list.
	 */
	private List<InfoAnchor> mList = new ArrayList<InfoAnchor>();
	private Handler mHandler;
	private Context mContext;
	private View.OnClickListener mAnchorLister;
	private ImageResizer mImageWorker;
	private RelativeLayout.LayoutParams mLayoutParams;
	private Animation animation;

	public HomePageGridAdapter(Context context, List<InfoAnchor> mInfo,
			Handler handler) {
		mContext = context;
		mList.clear();
		mList = mInfo;
		mInflater = LayoutInflater.from(mContext);
		mHandler = handler;
		initAnim();
		setParams();
	}

	private void setParams() {
		// Two cells share the screen width, with 5 px taken off each, and the height keeps a 4:3
		// ratio. For example, 720 px gives a width of 355 and a height of 355*3/4 = 266 after
		// integer division.
		int width = Constant.screenWidth / 2 - 5;
		int height = width * 3 / 4;
		mLayoutParams = new RelativeLayout.LayoutParams(width, height);
	}

	private void initAnim() {
		// The fade-in is played only when a photo arrives through the asynchronous callback, not
		// when a bitmap is available at once.
		animation = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in);
	}

	public void setData(List<InfoAnchor> info) {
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
		HolderView holder = null;
		// Inflation and view lookups happen only for a new cell; a recycled cell carries its
		// HolderView in its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(
					com.sina.show.english.R.layout.homepage_anchor_grid_item, null);
			holder = new HolderView();
			holder.anchor_layout = (View) convertView
					.findViewById(com.sina.show.english.R.id.anchor_item);
			holder.anchor_im = (ImageView) convertView
					.findViewById(com.sina.show.english.R.id.anchor_im);
			holder.anchor_name = (TextView) convertView
					.findViewById(com.sina.show.english.R.id.anchor_name);
			holder.anchor_supporterNum = (TextView) convertView
					.findViewById(com.sina.show.english.R.id.anchor_supporterNum);
			setImageHandW(holder.anchor_im);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		InfoAnchor anchor = mList.get(position);
		// Putting the InfoAnchor on the name view's tag lets a click handler recover which anchor
		// a cell shows.
		holder.anchor_name.setTag(anchor);

		setImage(anchor, holder.anchor_im);
		setSupportNum(anchor, holder.anchor_supporterNum);

		holder.anchor_name.setText(anchor.getmNickName());
		return convertView;
	}

	private void setImageHandW(ImageView imageView) {
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setLayoutParams(mLayoutParams);
	}

	private void setImage(InfoAnchor anchor, final ImageView anchorImg) {
		String url = anchor.getmPhotoUrl();
		if (!UtilString.isEmpty(url)) {
			url = subUrlString(url);
			// The tag records the URL this view should show now. The callback compares against it
			// because a recycled view may be rebound to another anchor before the download
			// finishes.
			anchorImg.setTag(url);

			Bitmap b = UtilImage.getBitmap(url, "/anchor");
			// A null result means the bitmap is not available at once, so the callback overload of
			// getBitmap is used to receive it later.
			if (b == null) {
				final ImageView iv = anchorImg;
				UtilImage.getBitmap(url, "/anchor", new UtilImage.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap bitmap, String imageUrl) {
						// If the tag has changed, or the bitmap is null, the view keeps whatever
						// image it had.
						if (((String) iv.getTag()).equals(imageUrl)) {
							if (bitmap != null) {
								iv.setImageBitmap(bitmap);
								iv.setVisibility(View.VISIBLE);
								iv.startAnimation(animation);
							}
						}
					}
				}, mContext);
			} else {
				anchorImg.setImageBitmap(b);
				UtilLog.log(
						TAG,
						"是否开始动画化："
								+ isAnim(anchorImg)
								+ anchorImg
										.getId());
			}
		}
	}

	private boolean isAnim(ImageView image) {
		Object animTag = image.getTag(image.getId());
		if (animTag == null) {
			return true;
		}
		return false;
	}

	private void setSupportNum(InfoAnchor anchor, TextView supportNum) {
		// A zero count hides the text but keeps its space (INVISIBLE), and the text is cleared so
		// a recycled cell does not keep the previous number.
		if (anchor.getmAudienceNum() == 0) {
			supportNum.setVisibility(View.INVISIBLE);
			supportNum.setText("");
		} else {
			supportNum.setVisibility(View.VISIBLE);
			supportNum.setText(String.valueOf(anchor.getmAudienceNum()));
		}
	}

	private String subUrlString(String url) {
		String exName = url.substring(url.lastIndexOf("."), url.length());
		StringBuffer newUrl = new StringBuffer(url.substring(0,
				url.lastIndexOf(".")));
		newUrl.append("_240x180" + exName);
		return newUrl.toString();
	}

	class HolderView {
		View anchor_layout;
		ImageView anchor_im;
		TextView anchor_name;
		TextView anchor_supporterNum;
	}
}
