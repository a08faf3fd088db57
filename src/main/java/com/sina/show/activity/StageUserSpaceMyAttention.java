/*
 * Shows the list of users the current user follows, fetched page by page through TaskManager and
 * delivered back to mHandler as message 507. onCreate runs initVars, initComponent and then
 * loadData. initVars must come first because the adapter built in initComponent wraps the same
 * myAttentionItemList that the handler later fills. attentionCount serves both as the running item
 * total and as the offset sent with each request, while attentionCurPage tells the handler whether
 * a reply starts a fresh list. Pull-down resets both and reloads from zero, pull-up asks for the
 * next slice, and tapping a row opens that user's space only if it is open.
 */
package com.sina.show.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.activity.adapter.AdpStageSpaceMyAttention;
import com.sina.show.activity.custom.PullToRefreshView;
import com.sina.show.controller.TaskManager;
import com.sina.show.english.R;
import com.sina.show.info.InfoStageSpaceMyAttention;
import com.sina.show.info.InfoStageSpaceMyAttentionItem;
import com.sina.show.util.UtilSina;

import java.util.ArrayList;
import java.util.List;

public class StageUserSpaceMyAttention extends BaseActivity implements
		View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{
	private static final String TAG=StageUserSpaceMyAttention.class.getSimpleName();
	private Button mImgLeft;
	private Button mBtnRight;
	private LinearLayout mLlTitle = null;
	private TextView mTxtTitleBig;
	private TextView mTxtTitleSmall;
	private Context _context;
	private ListView mLvAttention;
	private AdpStageSpaceMyAttention adpStageSpaceMyAttention;
	/**
	 * Backing list shared with the adapter; it is changed in place and never replaced, so
	 * notifyDataSetChanged is enough to refresh the ListView.
	 */
	private List<InfoStageSpaceMyAttentionItem>  myAttentionItemList;
	private PullToRefreshView mPrfView;
	/**
	 * Items received so far, also passed as the offset of the next request; e.g. after two replies
	 * of 10 items each, the next pull-up asks from 20.
	 */
	private int attentionCount = 0;
	/**
	 * Replies handled since the last reset; 0 makes the next reply replace the list rather than
	 * append to it.
	 */
	private int attentionCurPage = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.Transparent);
		setContentView(R.layout.stage_user_space_my_attention_frag);
		initVars();
		initComponent();
		loadData();
	}

	@Override
	public void initVars() {
		_context=this;
		
		myAttentionItemList = new ArrayList<InfoStageSpaceMyAttentionItem>();
	}

	@Override
	public void initComponent() {
		mLlTitle = (LinearLayout) findViewById(R.id.frame_title_lin);
		mImgLeft = (Button) findViewById(R.id.frame_title_img_left);
		mImgLeft.setVisibility(View.VISIBLE);
		mImgLeft.setOnClickListener(this);
		mBtnRight = (Button) findViewById(R.id.frame_title_img_right);
		mBtnRight.setVisibility(View.GONE);
		mTxtTitleBig = (TextView) findViewById(R.id.frame_title_txt_big);
		mTxtTitleBig.setText(R.string.my_attention);

		mTxtTitleSmall = (TextView) findViewById(R.id.frame_title_txt_small);
		mPrfView = (PullToRefreshView) this.findViewById(R.id.pfv_stage_user_my_attention);
		mLvAttention = (ListView) findViewById(R.id.lv_stage_space_my_attention);
		adpStageSpaceMyAttention = new AdpStageSpaceMyAttention(_context, myAttentionItemList);
		mLvAttention.setAdapter(adpStageSpaceMyAttention);
		mPrfView.setOnHeaderRefreshListener(this);
		mPrfView.setOnFooterRefreshListener(this);
		mLvAttention.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// position indexes straight into myAttentionItemList because the adapter was built
				// on that same list.
				if(myAttentionItemList!= null){
					InfoStageSpaceMyAttentionItem myAttentionItem = myAttentionItemList.get(
							position);
					ifIntentSpace(myAttentionItem);
				}

			}
		});

	}
	/**
	 * Only an item whose isspace flag passes UtilSina.isOpenSpace launches StageUserSpaceActivity
	 * with its uid as the userID extra; any other item just gets a short toast.
	 */
	public void ifIntentSpace(InfoStageSpaceMyAttentionItem myAttentionItem){
		boolean ifOpen = UtilSina.isOpenSpace(myAttentionItem.getIsspace());
			if(ifOpen){
				Intent intent = new Intent(_context,
						StageUserSpaceActivity.class);
				intent.putExtra("userID", myAttentionItem.getUid());
				_context.startActivity(intent);
			}else{
				Toast.makeText(_context, "未开通空间", Toast.LENGTH_SHORT).show();
			}

	}

	@Override
	public void loadData() {
		TaskManager.getStageUserSpaceMyAttention(mHandler,attentionCount);
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Reply to the list request; msg.obj is cast to InfoStageSpaceMyAttention.
			case 507:
				InfoStageSpaceMyAttention myAttention = (InfoStageSpaceMyAttention) msg.obj;
				List<InfoStageSpaceMyAttentionItem> myaAttentionItems  = myAttention.getMyAttentionItems();
				// The first reply after a reset drops leftover rows and restarts the count, so a
				// first page is never appended to stale data.
				if(attentionCurPage == 0){
					if ((myAttentionItemList.size() > 0)) {
						myAttentionItemList.clear();
						attentionCount = 0;
					}
				}
				// 判断返回的数据是否有效
				if ((myaAttentionItems != null)
						&& (myaAttentionItems.size() > 0)) {

					// A null or empty page adds nothing, but attentionCurPage still advances
					// below, so later replies keep appending.
					attentionCount += myaAttentionItems.size();
					for (int i = 0; i < myaAttentionItems.size(); i++) {
						myAttentionItemList.add(myaAttentionItems.get(i));
					}

				}
				attentionCurPage++;
				System.out.println("my_attention页数和条数==============="+attentionCount+"============="+attentionCurPage);

				adpStageSpaceMyAttention.notifyDataSetChanged();
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frame_title_img_left:
			goBack();
			overridePendingTransition(0, R.anim.roll_down);
			break;
			
		}
	}

	@Override
	public void onFooterRefresh(final PullToRefreshView view) {
		// Asks for the slice after the attentionCount items already held; the footer indicator
		// closes after one second whether or not the reply has arrived.
		TaskManager.getStageUserSpaceMyAttention(mHandler,attentionCount);
		mPrfView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPrfView.onFooterRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(final PullToRefreshView view) {
		// Zeroing count and page first makes the request start at offset 0 and makes the handler
		// treat its reply as a fresh first page; clearing and notifying at once removes old rows
		// while waiting.
		attentionCount = 0;
		attentionCurPage = 0;
		myAttentionItemList.clear();
		adpStageSpaceMyAttention.notifyDataSetChanged();
		TaskManager.getStageUserSpaceMyAttention(mHandler, attentionCount);
		mPrfView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPrfView.onHeaderRefreshComplete();
			}
		}, 1000);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}
	@Override
	public void clear() {
		
	}

	@Override
	public void goBack() {
		clear();
		finish();
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// BACK on key down finishes through goBack and is consumed; other keys go to the parent
		// activity when this one is embedded in one, else to the default handling.
		boolean dispatch = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) { // 按下的如果是BACK
			goBack();
			dispatch = true;

		} else {
			dispatch = getParent() != null ? getParent().onKeyDown(keyCode, event) : super.onKeyDown(keyCode, event);
		}
		return dispatch;
	}

}
