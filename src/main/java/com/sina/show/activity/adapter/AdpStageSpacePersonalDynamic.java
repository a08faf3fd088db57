/*
 * Adapts a user's activity feed to two kinds of row: a log post (type "1") and a photo-album post
 * (any other type). getView builds a fresh row on each call and fills the avatar and name from
 * static fields of StageUserSpaceActivity. Its click handlers open the log or photo detail
 * activities. Tapping like on an unpraised post stores that post in a static field and asks
 * TaskManager to send a praise request, with mHandler receiving the reply. UpdateList later
 * matches the stored post, marks it praised with the new count and refreshes the list.
 */
package com.sina.show.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.activity.StageUserSpaceActivity;
import com.sina.show.activity.StageUserSpaceLogDetailActivity;
import com.sina.show.activity.StageUserSpaceTaPhotoDetailActivity;
import com.sina.show.activity.custom.MyGridView;
import com.sina.show.controller.TaskManager;
import com.sina.show.english.R;
import com.sina.show.info.InfoStageSpacePersonalDynamicContentItem;
import com.sina.show.info.InfoStageSpacePersonalDynamicItem;
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilSina;

import java.util.List;
import java.util.Map;

public class AdpStageSpacePersonalDynamic extends BaseAdapter {

	/**
	 * Must match the number of distinct values getItemViewType returns (ONE_TYPE and TWO_TYPE),
	 * because the list view expects every type to be below this count.
	 */
	private final int TYPE_COUNT = 2;

	private final int ONE_TYPE = 0;

	private final int TWO_TYPE = 1;

	/**
	 * Holds only the type of the row built most recently; each getView call overwrites it.
	 */
	private int currentType;

	private LayoutInflater inflater;

	/**
	 * Public and shared by reference with the caller; UpdateList writes into it in place.
	 */
	public List<InfoStageSpacePersonalDynamicItem> personalDynamicItemList;

	private Handler mHandler;
	
	private Context mContext;
	
	private Bitmap avatarBitmap;
	
	/**
	 * Static, so every instance shares it: the post whose like was tapped last, kept until
	 * UpdateList compares it with the row being updated.
	 */
	private static InfoStageSpacePersonalDynamicItem personalDynamicItemSta;
	
	private static TextView logLikeView;
	
	private static TextView photoLikeView;
	
	private static int positionSta;
	
	public AdpStageSpacePersonalDynamic(Context context,
			List<InfoStageSpacePersonalDynamicItem> listItem,Handler handler) {
		this.mContext = context;
		this.personalDynamicItemList = listItem;
		this.mHandler = handler;
		inflater = LayoutInflater.from(mContext);
		// Read once, at construction; when it is null, every row loads the avatar from
		// StageUserSpaceActivity.avatarUrl instead.
		avatarBitmap = StageUserSpaceActivity.avatarBitmap;
	}

	@Override
	public int getCount() {
		return personalDynamicItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return personalDynamicItemList.get(position);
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
		InfoStageSpacePersonalDynamicItem bean = (InfoStageSpacePersonalDynamicItem) getItem(position);
		// getType must not be null; every value other than "1" selects the photo layout.
		if (bean.getType().equals("1")) {
			return ONE_TYPE;
		} else {
			return TWO_TYPE;
		}
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		currentType = getItemViewType( position );
		switch( currentType )
		{
		case ONE_TYPE:
			final OneViewHolder oneViewHolder;
			final InfoStageSpacePersonalDynamicItem personalDynamicItem = (InfoStageSpacePersonalDynamicItem) getItem(position);
			// Row views are not recycled; a new one is inflated every time.
			if (true) {
				oneViewHolder = new OneViewHolder();
				convertView = inflater.inflate(R.layout.stage_user_space_personal_dynamic_log,
						null);
				oneViewHolder.mAvatar = (ImageView) convertView
						.findViewById(R.id.iv_space_personal_dynamic_log_item_avatar);
				oneViewHolder.mUserName = (TextView) convertView
						.findViewById(R.id.tv_space_personal_dynamic_log_item_name);
				oneViewHolder.mDescribe = (TextView) convertView
						.findViewById(R.id.tv_space_personal_dynamic_log_item_describe);
				oneViewHolder.mTime = (TextView) convertView
						.findViewById(R.id.tv_space_personal_dynamic_log_item_time);
				oneViewHolder.mLogContent = (TextView) convertView
						.findViewById(R.id.tv_space_personal_dynamic_log_content);
				oneViewHolder.mCommentCount = (TextView) convertView
						.findViewById(R.id.tv_space_personal_dynamic_log_comment_count);
				oneViewHolder.mLikeCount = (TextView) convertView
						.findViewById(R.id.tv_space_personal_dynamic_log_like_count);
				convertView.setTag(oneViewHolder);
			} else {
				oneViewHolder = (OneViewHolder) convertView.getTag();
			}
			// Uses the cached avatar bitmap when there is one; otherwise UtilImage loads the image
			// from the activity's avatarUrl into this row.
			if(avatarBitmap != null)
			{
				oneViewHolder.mAvatar.setImageBitmap(avatarBitmap);
			}
			else
			{
				UtilImage.initBitmap(StageUserSpaceActivity.avatarUrl, oneViewHolder.mAvatar, mContext);
			}
			oneViewHolder.mUserName.setText(StageUserSpaceActivity.userName);
			oneViewHolder.mDescribe.setText("发表了日志");
			final String time = UtilSina.getStandardDate(personalDynamicItem.getTime());
			oneViewHolder.mTime.setText(time);
			oneViewHolder.mLogContent.setText(personalDynamicItem.getLogContent());
			oneViewHolder.mCommentCount.setText(personalDynamicItem.getCnum());
			// A praised post gets the red icon at its minimum size, because setCompoundDrawables
			// needs explicit bounds. The unpraised branch sets no icon, and that is enough only
			// because every row is freshly inflated, so nothing carries over from another post.
			if(personalDynamicItem.getIspraised().equals("1")){
				Drawable has_praised = mContext.getResources().getDrawable(R.drawable.stage_space_praise_img_red);
				has_praised.setBounds(0, 0, has_praised.getMinimumWidth(), has_praised.getMinimumHeight());
				oneViewHolder.mLikeCount.setCompoundDrawables(has_praised, null, null, null);
				oneViewHolder.mLikeCount.setText(personalDynamicItem.getPnum());
			}
			else{
				oneViewHolder.mLikeCount.setText(personalDynamicItem.getPnum());
			}
			// The comment count and the log text both open the log detail, passing the post id as
			// "bid" and the already formatted time.
			oneViewHolder.mCommentCount.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,StageUserSpaceLogDetailActivity.class);
					intent.putExtra("bid", personalDynamicItem.getId());
					System.out.println("*****************日志日期===================================="+time+"------"+personalDynamicItem.getId());
					intent.putExtra("logrelease_time", time);
					mContext.startActivity(intent);
				}
			});
			oneViewHolder.mLogContent.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,StageUserSpaceLogDetailActivity.class);
					intent.putExtra("bid", personalDynamicItem.getId());
					System.out.println("*****************日志日期===================================="+time+"------"+personalDynamicItem.getId());
					intent.putExtra("logrelease_time", time);
					mContext.startActivity(intent);
				}
			});
			// An already-praised post only shows a toast. Otherwise the post is stored in
			// personalDynamicItemSta before the request is sent, so UpdateList can match the reply
			// to it.
			oneViewHolder.mLikeCount.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(personalDynamicItem.getIspraised().equals("1")){
						Toast.makeText(mContext, "已经赞过", Toast.LENGTH_SHORT).show();
					}
					else{
						personalDynamicItemSta = personalDynamicItem;
						TaskManager.getStageUserSpacePraiseLog(mHandler, personalDynamicItem.getId());
					}
				}
			});
			break;
		case TWO_TYPE:
			final TwoViewHodler twoViewHodler;
			// Row views are not recycled; a new one is inflated every time.
			if (true) {
				twoViewHodler = new TwoViewHodler();
				convertView = inflater.inflate(R.layout.stage_user_space_personal_dynamic_photo,
						null);
				twoViewHodler.mAvatar = (ImageView) convertView
						.findViewById(R.id.iv_space_personal_dynamic_photo_item_avatar);
				twoViewHodler.mUserName = (TextView) convertView
						.findViewById(R.id.tv_space_personal_dynamic_photo_item_name);
				twoViewHodler.mDescribe = (TextView) convertView
						.findViewById(R.id.tv_space_personal_dynamic_photo_item_describe);
				twoViewHodler.mTime = (TextView) convertView
						.findViewById(R.id.tv_space_personal_dynamic_photo_item_time);
				twoViewHodler.mPhotosGrid = (MyGridView) convertView
						.findViewById(R.id.gv_space_personal_dynamic_photo_item);
				twoViewHodler.mCommentCount = (TextView) convertView
						.findViewById(R.id.tv_space_personal_dynamic_photo_comment_count);
				twoViewHodler.mLikeCount = (TextView) convertView
						.findViewById(R.id.tv_space_personal_dynamic_photo_like_count);
				convertView.setTag(twoViewHodler);
			} else {
				twoViewHodler = (TwoViewHodler) convertView.getTag();
			}

			final InfoStageSpacePersonalDynamicItem personalDynamicItem1 = (InfoStageSpacePersonalDynamicItem) getItem(position);
			if(avatarBitmap != null)
			{
				twoViewHodler.mAvatar.setImageBitmap(avatarBitmap);
			}
			else
			{
				UtilImage.initBitmap(StageUserSpaceActivity.avatarUrl, twoViewHodler.mAvatar, mContext);
			}
			twoViewHodler.mUserName.setText(StageUserSpaceActivity.userName);
			twoViewHodler.mDescribe.setText("发表相册");
			String time1 = UtilSina.getStandardDate(personalDynamicItem1.getTime());
			twoViewHodler.mTime.setText(time1);
			twoViewHodler.mCommentCount.setText(personalDynamicItem1.getCnum());
			if(personalDynamicItem1.getIspraised().equals("1")){
				Drawable has_praised = mContext.getResources().getDrawable(R.drawable.stage_space_praise_img_red);
				has_praised.setBounds(0, 0, has_praised.getMinimumWidth(), has_praised.getMinimumHeight());
				twoViewHodler.mLikeCount.setCompoundDrawables(has_praised, null, null, null);
				twoViewHodler.mLikeCount.setText(personalDynamicItem1.getPnum());
			}
			else{
				twoViewHodler.mLikeCount.setText(personalDynamicItem1.getPnum());
			}
			
			// Each time the row is built, a new inner adapter over this post's photo list feeds a
			// three-column grid with 4 px spacing.
			AdpStagePersonalSynamicItem adapter = new AdpStagePersonalSynamicItem(
					mContext, personalDynamicItem1.getContent());
			twoViewHodler.mPhotosGrid.setNumColumns(3);
			twoViewHodler.mPhotosGrid.setGravity(Gravity.CENTER);
			
			twoViewHodler.mPhotosGrid.setHorizontalSpacing(4);
			twoViewHodler.mPhotosGrid.setVerticalSpacing(4);
			twoViewHodler.mPhotosGrid.setAdapter(adapter);
			
			// position here is the photo's index in the post's content list and hides the outer
			// row position; it picks which photo's aid, pid and url go to the detail screen.
			twoViewHodler.mPhotosGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(mContext, StageUserSpaceTaPhotoDetailActivity.class);
					intent.putExtra("aid", personalDynamicItem1.getContent().get(position).getAid());
					intent.putExtra("pid", personalDynamicItem1.getContent().get(position).getPid());
					intent.putExtra("photoIspraised", personalDynamicItem1.getIspraised());
					intent.putExtra("taPhotoUrl", personalDynamicItem1.getContent().get(position).getUrl());
					intent.putExtra("release_time", UtilSina.getStandardDate(personalDynamicItem1.getTime()));
					mContext.startActivity(intent);
				}
				
			});
			
			// Opens the detail of the first photo, so content must hold at least one item or
			// get(0) throws.
			twoViewHodler.mCommentCount.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, StageUserSpaceTaPhotoDetailActivity.class);
					intent.putExtra("aid", personalDynamicItem1.getContent().get(0).getAid());
					intent.putExtra("pid", personalDynamicItem1.getContent().get(0).getPid());
					intent.putExtra("taPhotoUrl", personalDynamicItem1.getContent().get(0).getUrl());
					intent.putExtra("release_time", UtilSina.getStandardDate(personalDynamicItem1.getTime()));
					mContext.startActivity(intent);
				}
			});
			// A photo post is praised through its first photo's aid, so the same non-empty content
			// rule applies.
			twoViewHodler.mLikeCount.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(personalDynamicItem1.getIspraised().equals("1")){
						Toast.makeText(mContext, "已经赞过", Toast.LENGTH_SHORT).show();
					}
					else{
						personalDynamicItemSta = personalDynamicItem1;
						TaskManager.getStageUserSpacePraiseOhPhtoto(mHandler, personalDynamicItem1.getContent().get(0).getAid());
					}
				}
			});
			break;
		default:
			break;
		}
		return convertView;
	}

	private final class OneViewHolder {
		public ImageView mAvatar;
		public TextView mUserName;
		public TextView mDescribe;
		public TextView mTime;
		public TextView mLogContent;
		public TextView mCommentCount;
		public TextView mLikeCount;
	}

	private final class TwoViewHodler {
		public ImageView mAvatar;
		public TextView mUserName;
		public TextView mDescribe;
		public TextView mTime;
		public MyGridView mPhotosGrid;
		public TextView mCommentCount;
		public TextView mLikeCount;
	}
	
	/**
	 * The comparison is by reference, so only the exact object stored at the like tap qualifies.
	 * Example: a like tapped on row 3 stores item 3, and UpdateList(3, "12") then sets its pnum to
	 * "12" and ispraised to "1". notifyDataSetChanged runs even without a match, rebuilding the
	 * rows so a praised post shows the red icon.
	 */
	public void UpdateList(int selectedItem, String num) {
		if(personalDynamicItemSta == (InfoStageSpacePersonalDynamicItem)getItem(selectedItem))
		{
			System.out.println("/////////////////////////////////////////");
			personalDynamicItemSta.setPnum(num);
			personalDynamicItemSta.setIspraised("1");
			personalDynamicItemList.set(selectedItem, personalDynamicItemSta);
		}
		System.out.println("赞结果============================"+personalDynamicItemList.toString()+"========================"+selectedItem);
		notifyDataSetChanged();
		
	}
	
	
	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * creates the adapter. For what 644 it expects a Map<String,String> in obj that has a "code"
	 * entry. Only when that entry equals "A00006" does it call UpdateList with positionSta and the
	 * map's "num"; other what values are ignored.
	 */
	Handler mLogHandler = new Handler()
	{

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 644:
				Map<String, String> praise_msg = (Map<String, String>) msg.obj;
				if (praise_msg.get("code").equals("A00006")) {
					System.out.println("日志************************************");
					UpdateList(positionSta, praise_msg.get("num"));
				}
				break;
			}
		}
		
	};
}
