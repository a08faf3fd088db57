/*
 * Builds the stage ranking screen as a list with two kinds of row. mMap holds one list of ranked
 * items per row, keyed by row index. Row 0 is a header that shows the first three entries with
 * photos and nicknames, and each later row shows a titled grid of its entries through
 * AdpStageMainGridItem. Tapping a header photo or a grid cell passes the item to ifIntentSpace,
 * which opens that user's space screen when the item's state allows it and otherwise shows a short
 * message. Photos load through the Universal Image Loader singleton.
 */
package com.sina.show.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.sina.show.activity.StageMainActivity;
import com.sina.show.activity.StageUserSpaceActivity;
import com.sina.show.activity.custom.MyGridView;
import com.sina.show.english.R;
import com.sina.show.info.InfoStageMainItem;
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilSina;

import java.util.List;
import java.util.Map;

public class AdpStageMainRanking extends BaseAdapter {
	
	private Context mContext;
	private LayoutInflater mInflater;
	
	/**
	 * Keys must run from 0 to size-1 with no gaps, since getCount returns the map size and rows
	 * look up their list by position; the list for key 0 needs at least three items.
	 */
	private Map<Integer,List<InfoStageMainItem>> mMap ;
	
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private StageMainActivity stageMainActivity;
	
	/**
	 * Type of the row being bound in the current getView call.
	 */
	private int currentType;
	
	/**
	 * Two view types let the list recycle header rows and grid rows apart, so a convertView always
	 * carries the holder that matches its position's type.
	 */
	private final int TYPE_COUNT = 2;
	private final int FIRST_TYPE = 0;
	private final int OTHERS_TYPE = 1;
	
	public AdpStageMainRanking(Context context,Map<Integer,List<InfoStageMainItem>> map){
		mContext = context;
		mMap = map;
		mInflater = LayoutInflater.from(mContext);
		
		stageMainActivity = new StageMainActivity();
		
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.ic_error)
		.resetViewBeforeLoading(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new FadeInBitmapDisplayer(300))
		.build();
		
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return mMap.size();
	}

	@Override
	public Object getItem(int position) {
		// Both branches return mMap.get(position), so the result is that row's list, or null when
		// the map is null or lacks the key.
		return mMap == null? null :position>0 ?mMap.get(position) : mMap.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Only row 0 is the header.
		return position == 0 ? FIRST_TYPE : OTHERS_TYPE ;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		currentType = getItemViewType(position);
		if(currentType == FIRST_TYPE){
				FirstViewHolder firstViewHolder;
			if(null == convertView){
				firstViewHolder = new FirstViewHolder();
				convertView = mInflater.inflate(R.layout.stage_ranking_main_head, null);
				
				// The header background is set once, when the row is first inflated, and stays
				// with the recycled view.
				convertView.findViewById(R.id.tv_stage_one_layout).setBackgroundDrawable(UtilImage.readDrawable(mContext, R.drawable.stage_ranking_one_backgroud));
				
				firstViewHolder.mIvOne = (ImageView)convertView.findViewById(R.id.iv_stage_main_head_one);
				firstViewHolder.mIvTwo = (ImageView)convertView.findViewById(R.id.iv_stage_main_head_two);
				firstViewHolder.mIvThree = (ImageView)convertView.findViewById(R.id.iv_stage_main_head_three);
				
				firstViewHolder.mTvOne = (TextView)convertView.findViewById(R.id.tv_stage_main_head_one_id);
				firstViewHolder.mTvTwo = (TextView)convertView.findViewById(R.id.tv_stage_main_head_two_id);
				firstViewHolder.mTvThree = (TextView)convertView.findViewById(R.id.tv_stage_main_head_three_id);
				convertView.setTag(firstViewHolder);
				
			}else{
				firstViewHolder = (FirstViewHolder)convertView.getTag();
			}
			final List<InfoStageMainItem> threeList = (List<InfoStageMainItem>) getItem(position);
			firstViewHolder.mTvOne.setText(threeList.get(0).getUser_nick());
			firstViewHolder.mTvTwo.setText(threeList.get(1).getUser_nick());
			firstViewHolder.mTvThree.setText(threeList.get(2).getUser_nick());
			
			// Default images go in before each load so a recycled header does not show old photos
			// while new ones arrive.
			firstViewHolder.mIvOne.setImageResource(R.drawable.stage_ranking_default_img_middle);
			firstViewHolder.mIvTwo.setImageResource(R.drawable.stage_ranking_default_img_middle);
			firstViewHolder.mIvThree.setImageResource(R.drawable.stage_ranking_default_img_middle);
			
			imageLoader.displayImage(threeList.get(0).getPhoto_path(), firstViewHolder.mIvOne);
			imageLoader.displayImage(threeList.get(1).getPhoto_path(), firstViewHolder.mIvTwo);
			imageLoader.displayImage(threeList.get(2).getPhoto_path(), firstViewHolder.mIvThree);
			
			// Listeners are attached again on every bind, because each captures the current
			// threeList.
			firstViewHolder.mIvOne.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ifIntentSpace(threeList.get(0));
				}
			});
			firstViewHolder.mIvTwo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ifIntentSpace(threeList.get(1));
				}
			});
			firstViewHolder.mIvThree.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ifIntentSpace(threeList.get(2));
				}
			});

		}else{
			OthersViewHolder othersViewHolder;
			if(null == convertView){
				othersViewHolder = new OthersViewHolder();
				convertView = mInflater.inflate(R.layout.stage_ranking_main_item, null);
				othersViewHolder.mTvTitle = (TextView)convertView.findViewById(R.id.tv_stage_ranking_main_item_title);
				othersViewHolder.mGridView = (MyGridView)convertView.findViewById(R.id.gv_stage_ranking_main_item);
				convertView.setTag(othersViewHolder);
			}else{
				othersViewHolder = (OthersViewHolder)convertView.getTag();
			} 
			final int index = position;
			// A new grid adapter is built on every bind from this row's list.
			final AdpStageMainGridItem adapter = new AdpStageMainGridItem(mContext, (List<InfoStageMainItem>) getItem(index));
			// Titles are set only for rows 1 to 4: top 15, top 40, top 60 and top 100.
			if(index == 1){
				othersViewHolder.mTvTitle.setText("前15名");
			}else if(index == 2){
				othersViewHolder.mTvTitle.setText("前40名");
			}else if(index == 3){
				othersViewHolder.mTvTitle.setText("前60名");
			}else if(index == 4){
				othersViewHolder.mTvTitle.setText("前100名");
			}
			othersViewHolder.mGridView.setNumColumns(3);
			othersViewHolder.mGridView.setHorizontalSpacing(2);
			othersViewHolder.mGridView.setVerticalSpacing(2);
			othersViewHolder.mGridView.setAdapter(adapter);
			othersViewHolder.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The grid position indexes the same list given to its adapter, so
					// mMap.get(index).get(position) is the tapped item; index is a final copy so
					// the listener can capture it.
					InfoStageMainItem infoStageMainItem = mMap.get(index).get(position);
					ifIntentSpace(infoStageMainItem);
				}
			});
		}
		return convertView;
	}
	
	/**
	 * Decides with UtilSina.isOpenSpace on the item's state: when true it starts
	 * StageUserSpaceActivity with the user ID under the extra key "userID"; otherwise it shows a
	 * short toast saying the space is not opened.
	 */
	public void ifIntentSpace(InfoStageMainItem infoStageMainItem){
		boolean ifOpen = UtilSina.isOpenSpace(infoStageMainItem.getState());
		if(ifOpen){
			Intent intent = new Intent(mContext,StageUserSpaceActivity.class);
			intent.putExtra("userID", infoStageMainItem.getUser_id());
			mContext.startActivity(intent);
		}else{
			Toast.makeText(mContext, "未开通空间", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Views for the three leading entries, in rank order.
	 */
	public final class FirstViewHolder {
		public ImageView mIvOne;
		public ImageView mIvTwo;
		public ImageView mIvThree;
		
		public TextView mTvOne;
		public TextView mTvTwo;
		public TextView mTvThree;
		
	}
	public final class OthersViewHolder {
		public TextView mTvTitle;//排行榜组标题
		public MyGridView mGridView;//组内容
		
	}

}
