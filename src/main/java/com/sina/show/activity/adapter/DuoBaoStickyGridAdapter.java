/*
 * Feeds a sticky-header grid of DuoBaoInfo cards. Every item gets the same header id, so the grid
 * shows one header, and tapping it starts AuthoriseDuoBaoActivity. Each card shows a thumbnail
 * that xUtils BitmapUtils loads with a placeholder, a name, and a progress bar from zongrenshu and
 * canyurenshu with their difference as text. The constructor depends on the static
 * BaseActivity.mImageWorker already existing, because setParams sets a square half-screen image
 * size on it.
 */
package com.sina.show.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.sina.show.activity.AuthoriseDuoBaoActivity;
import com.sina.show.activity.BaseActivity;
import com.sina.show.activity.custom.stickygridheaders.StickyGridHeadersSimpleAdapter;
import com.sina.show.english.R;
import com.sina.show.info.DuoBaoInfo;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilLog;
import com.sina.show.util.UtilString;
import com.sina.show.util.image.ImageResizer;

import java.util.ArrayList;
import java.util.List;

/**
 * 一元夺宝
 */
public class DuoBaoStickyGridAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
	
	private String TAG = "DuoBaoStickyGridAdapter";
    private List<DuoBaoInfo> mInfos = new ArrayList<DuoBaoInfo>();
	private Context mContext;
	private ImageResizer mImageWorker;
	private LayoutInflater mInflater;
	private RelativeLayout.LayoutParams mLayoutParams;
	private Handler mHandler;
	private BitmapUtils bitmapUtils;
	
	public DuoBaoStickyGridAdapter(Context con, List<DuoBaoInfo> Infos, Handler handle) {
		UtilLog.log(TAG, "一元夺宝 DuoBaoStickyGridAdapter初始化");
		mContext = con;
		mInfos = Infos;
		// A shared static worker; setParams calls setImageSize on it, so it must be non-null
		// before this adapter is built.
		mImageWorker = BaseActivity.mImageWorker;
		mInflater = LayoutInflater.from(mContext);
		mHandler = handle;
		
		// The same drawable serves as both the loading placeholder and the failed-load image.
		bitmapUtils = new BitmapUtils(mContext);
		// 设置全局默认配置
		bitmapUtils.configDefaultLoadingImage(R.drawable.homepage_default_bg_big);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.homepage_default_bg_big);
		
		setParams();
	}
	
	@Override
	public int getCount() {
		// Logs under another adapter's tag on every call.
		UtilLog.log("HomePageStickyGridAdapter", "getCount==========" + mInfos.size());
		return mInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		UtilLog.log(TAG, "一元夺宝 getView");
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.duobao_view_item, null);
			holderView = new HolderView();
			holderView.iv_duobao_pic = (ImageView) convertView.findViewById(R.id.iv_duobao_pic);
			holderView.tv_duobao_desc = (TextView) convertView.findViewById(R.id.tv_duobao_desc);
			holderView.tv_duobao_zongrenshu = (TextView) convertView.findViewById(R.id.tv_duobao_zongrenshu);
			holderView.progressBar_duobao =  (ProgressBar) convertView.findViewById(R.id.progressBar_duobao);
			holderView.tv_duobao_shengyurenshu = (TextView) convertView.findViewById(R.id.tv_duobao_shengyurenshu);
			
			// Every cell shares the single mLayoutParams instance built in setParams.
			setImageHandW(holderView.iv_duobao_pic);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		
		DuoBaoInfo mDuoBaoInfo= mInfos.get(position);
		setImage(mDuoBaoInfo, holderView.iv_duobao_pic);
		holderView.tv_duobao_desc.setText(mDuoBaoInfo.name);
		holderView.tv_duobao_zongrenshu.setText("总需:" + mDuoBaoInfo.zongrenshu+"次");
		// The bar's max is zongrenshu and its progress is canyurenshu, and the text shows the
		// difference: 100 and 37 give 63.
		holderView.progressBar_duobao.setMax(mDuoBaoInfo.zongrenshu);
		holderView.progressBar_duobao.setProgress(mDuoBaoInfo.canyurenshu);
		int shengyurenshu = mDuoBaoInfo.zongrenshu-mDuoBaoInfo.canyurenshu;
		holderView.tv_duobao_shengyurenshu.setText(shengyurenshu+"");
		
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// A constant id puts every item under one header.
		return 1L;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder mHeaderHolder;
		if (convertView == null) {
			mHeaderHolder = new HeaderViewHolder();
			// Inflating with parent but attachToRoot false applies the parent's layout params
			// without attaching the view.
			convertView = mInflater.inflate(R.layout.homepage_anchorclass_title, parent, false);
			mHeaderHolder.className = (TextView) convertView.findViewById(R.id.homepage_anchorclass_name_text);
			mHeaderHolder.mainLayout = convertView.findViewById(R.id.homepage_anchorclass_title_layout);
			convertView.setTag(mHeaderHolder);
		} else {
			UtilLog.log("HomePageStickyGridAdapter", "convertView.getTag() = " + convertView.getTag());
			mHeaderHolder = (HeaderViewHolder) convertView.getTag();
		}
		
		mHeaderHolder.className.setText(" 一元夺宝");
		
		// A new listener is attached each time the header is bound.
		mHeaderHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext, AuthoriseDuoBaoActivity.class));
			}
		});

		return convertView;
	}

	private class HeaderViewHolder {
		TextView className;
		View mainLayout;
	}
	
	private void setParams() {
		// Square cells at half the screen minus 5: a 720-pixel screen gives 355 by 355.
		int width = (Constant.screenWidth / 2) - 5;
		int height = width;
		mLayoutParams = new RelativeLayout.LayoutParams(width, height);
		mImageWorker.setImageSize(width, height);
	}
	
	/**
	 * 设置图片的长宽
	 * 
	 * @param imageView
	 */
	private void setImageHandW(ImageView imageView) {
		// CENTER_INSIDE scales the image down to fit inside the square without cropping it.
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		imageView.setLayoutParams(mLayoutParams);
	}
		
	class HolderView {
		ImageView iv_duobao_pic;
		TextView tv_duobao_desc;
		TextView tv_duobao_zongrenshu;
		ProgressBar progressBar_duobao;
		TextView tv_duobao_shengyurenshu;
	}	

	/**
	 * 设置夺宝图片
	 * 
	 * @param duobaoInfo
	 * @param ivDuobao
	 */
	private void setImage(DuoBaoInfo duobaoInfo, final ImageView ivDuobao) {
		String url = duobaoInfo.thumb;
		// An empty thumb starts no load, so a recycled cell keeps the image it showed before.
		if (!UtilString.isEmpty(url)) {
			UtilLog.log(TAG, "一元夺宝"+url);
			ivDuobao.setTag(url);
			// BitmapUtils loads into the view and shows the configured placeholder until the image
			// arrives.
			bitmapUtils.display(ivDuobao, url);
		}
	}
	
}
