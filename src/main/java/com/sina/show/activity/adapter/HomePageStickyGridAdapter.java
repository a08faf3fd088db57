/*
 * Feeds a sticky-header grid in which each cell shows one InfoAnchor's photo, nickname, audience
 * count and online indicator, grouped under a header for its category. Header data comes from
 * Constant.mHomepageClassrsMap, looked up by each anchor's class ID, and the category's sort value
 * is returned as the header ID. Photos load through the shared static BaseActivity.mImageWorker,
 * which setParams sizes to the cell dimensions. Clicking a header posts ANCHOR_CLASS_MORE with the
 * clicked InfoAnchorClass to the supplied Handler.
 */
package com.sina.show.activity.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.me.gif.GifView;
import com.sina.show.activity.BaseActivity;
import com.sina.show.activity.custom.stickygridheaders.StickyGridHeadersSimpleAdapter;
import com.sina.show.english.R;
import com.sina.show.info.InfoAnchor;
import com.sina.show.info.InfoAnchorClass;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilLog;
import com.sina.show.util.UtilString;
import com.sina.show.util.image.ImageResizer;

import java.util.ArrayList;
import java.util.List;

public class HomePageStickyGridAdapter extends BaseAdapter implements
		StickyGridHeadersSimpleAdapter {
	private Context mContext;
	/**
	 * The list is held by reference; HomePageListAdapter refills it in place and then calls
	 * notifyDataSetChanged.
	 */
	private List<InfoAnchor> mInfos = new ArrayList<InfoAnchor>();
	private LayoutInflater mInflater;
	private ImageResizer mImageWorker;
	private RelativeLayout.LayoutParams mLayoutParams;
	private Handler mHandler;

	public HomePageStickyGridAdapter(Context context, List<InfoAnchor> list,
			Handler handler) {
		mContext = context;
		mInfos = list;
		// The worker must already be set before this constructor runs, because setParams calls it
		// immediately.
		mImageWorker = BaseActivity.mImageWorker;
		mInflater = LayoutInflater.from(mContext);
		mHandler = handler;
		setParams();
	}

	@Override
	public int getCount() {
		UtilLog.log("HomePageStickyGridAdapter",
				"getCount==========" + mInfos.size());
		return mInfos.size();
	}

	@Override
	public Object getItem(final int position) {
		// This returns the actual anchor, with its position as its ID.
		return mInfos.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		HolderView holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.homepage_anchor_grid_item, null);
			holder = new HolderView();
			holder.anchor_layout = (View) convertView
					.findViewById(R.id.anchor_item);
			holder.anchor_im = (ImageView) convertView
					.findViewById(R.id.anchor_im);
			holder.anchor_name = (TextView) convertView
					.findViewById(R.id.anchor_name);
			holder.anchor_supporterNum = (TextView) convertView
					.findViewById(R.id.anchor_supporterNum);
			holder.anchor_online = (GifView) convertView
					.findViewById(R.id.anchor_online_img);
			setImageHandW(holder.anchor_im);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		InfoAnchor anchor = mInfos.get(position);
		// HomePageListAdapter's item click listener reads this InfoAnchor tag back to post
		// LOGIN_ROOM.
		holder.anchor_name.setTag(anchor);

		setImage(anchor, holder.anchor_im);
		setSupportNum(anchor, holder.anchor_supporterNum);
		setOnline(anchor, holder.anchor_online);
		holder.anchor_name.setText(anchor.getmNickName());
		return convertView;
	}

	@Override
	public long getHeaderId(final int position) {
		UtilLog.log("HomePageStickyGridAdapter",
				"getHeaderId = "
						+ Constant.mHomepageClassrsMap.get(
								mInfos.get(position).getmClassID()).getSort());
		// Every anchor's class ID must have an entry in the map, or get returns null and getSort
		// throws. For example, all anchors whose category has sort value 1 report header ID 1.
		return Constant.mHomepageClassrsMap.get(
				mInfos.get(position).getmClassID()).getSort();
	}

	private View.OnClickListener mAnchorMore = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// This reads the tag that getHeaderView stored under the same key, so the message
			// object is the header's InfoAnchorClass.
			mHandler.sendMessage(mHandler.obtainMessage(
					HomePageListAdapter.ANCHOR_CLASS_MORE,
					v.getTag(R.id.homepage_anchorclass_title_layout)));
		}
	};

	@Override
	public View getHeaderView(int position, View convertView,
			final ViewGroup parent) {
		HeaderViewHolder mHeaderHolder;
		if (convertView == null) {
			mHeaderHolder = new HeaderViewHolder();
			// Inflating against the parent with attachToRoot false applies the parent's layout
			// parameters without adding the view to it.
			convertView = mInflater.inflate(R.layout.homepage_anchorclass_title,
					parent, false);
			mHeaderHolder.className = (TextView) convertView
					.findViewById(R.id.homepage_anchorclass_name_text);
			mHeaderHolder.mainLayout = convertView
					.findViewById(R.id.homepage_anchorclass_title_layout);
			convertView.setTag(mHeaderHolder);
		} else {
			UtilLog.log("HomePageStickyGridAdapter",
					"convertView.getTag() = " + convertView.getTag());
			mHeaderHolder = (HeaderViewHolder) convertView.getTag();
		}

		InfoAnchorClass infoAnchorClass = Constant.mHomepageClassrsMap
				.get(mInfos.get(position).getmClassID());
		mHeaderHolder.className.setText(infoAnchorClass.getmClassName());
		// A keyed tag is used here so it cannot overwrite a plain tag such as the header holder.
		mHeaderHolder.mainLayout.setTag(R.id.homepage_anchorclass_title_layout,
				infoAnchorClass);
		mHeaderHolder.mainLayout.setOnClickListener(mAnchorMore);
		return convertView;
	}

	private class HeaderViewHolder {
		View mainLayout;
		TextView className;
	}

	private void setParams() {
		int width = Constant.screenWidth / 2 - 5;
		int height = width * 3 / 4;
		mLayoutParams = new RelativeLayout.LayoutParams(width, height);
		// The size is set on the shared static worker when this adapter is constructed.
		mImageWorker.setImageSize(width, height);
	}

	class HolderView {
		View anchor_layout;
		ImageView anchor_im;
		TextView anchor_name;
		TextView anchor_supporterNum;
		GifView anchor_online;
	}

	private void setImageHandW(ImageView imageView) {
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setLayoutParams(mLayoutParams);
	}

	private void setOnline(InfoAnchor anchor, GifView online) {
		UtilLog.log("HomePageStickyGridAdapter",
				"setOnline============MicIndex = " + anchor.getmMicIndex()
						+ "\tRoomID" + anchor.getmRoomID());
		// The indicator shows only when the mic index is 0 to 3, the room ID is non-zero and the
		// audience is above zero. For example, mic 2, room 88 and audience 5 show it, while mic 4
		// hides it. GONE also removes its space.
		if (anchor.getmMicIndex() >= 0 && anchor.getmMicIndex() < 4
				&& anchor.getmRoomID() != 0 && anchor.getmAudienceNum() > 0) {
			online.setVisibility(View.VISIBLE);
		} else {
			online.setVisibility(View.GONE);
		}
	}

	private void setSupportNum(InfoAnchor anchor, TextView supportNum) {
		if (anchor.getmAudienceNum() == 0) {
			supportNum.setVisibility(View.INVISIBLE);
			supportNum.setText("");
		} else {
			supportNum.setVisibility(View.VISIBLE);
			supportNum.setText(String.valueOf(anchor.getmAudienceNum()));
		}
	}

	private void setImage(InfoAnchor anchor, final ImageView anchorImg) {
		String url = anchor.getmPhotoUrl();
		if (!UtilString.isEmpty(url)) {
			url = subUrlString(url);
			anchorImg.setTag(url);
			// The placeholder is set again before each load because it is a setting held on the
			// shared worker rather than passed per call.
			mImageWorker.setLoadingImage(R.drawable.homepage_default_bg_big);
			mImageWorker.loadImage(url, anchorImg, "/anchor", false);
		}
	}

	private String subUrlString(String url) {
		String exName = url.substring(url.lastIndexOf("."), url.length());
		StringBuffer newUrl = new StringBuffer(url.substring(0,
				url.lastIndexOf(".")));
		newUrl.append("_240x180" + exName);
		return newUrl.toString();
	}
}
