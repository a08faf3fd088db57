/*
 * Shows the user's diamond balance and a paged list of diamond spending records, with a recharge
 * entry and a floating bar for returning to or leaving a live room. onCreate sets up state, wires
 * the views, then calls loadData, which shows a progress dialog and asks TaskManager for both the
 * balance and a page of records. Both replies arrive on mHandler. A full page lets the scroll
 * listener request the next one, using the last record's month and pay time as the cursor. On
 * leaving, clear() writes the loaded records to DaoInfoValue, and the floating-bar code reads the
 * current room and anchor from AppKernelManager.localUserInfo.
 */
package com.sina.show.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.activity.adapter.AdpListMoreSettingMyWallet;
import com.sina.show.controller.TaskManager;
import com.sina.show.dao.DaoInfoValue;
import com.sina.show.english.R;
import com.sina.show.info.InfoAnchor;
import com.sina.show.info.InfoRoom;
import com.sina.show.info.InfoValue;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.manager.GameInfo;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilString;

import java.util.ArrayList;

import norvitec.info.UserInfo;

/**
 *  设置页面-消费明细
 */
public class MoreSettingMyWalletActivity extends MoreSettingGroupItemActivity implements
		BaseInterface,View.OnClickListener {
	private static final String TAG = LivingLoginActivity.class.getSimpleName();
	
	/**
	 * A reply holding exactly this many records counts as a full page, so more may follow; a
	 * shorter reply ends paging.
	 */
	private final static int PAGE_COUNT = 10;
	private final static int MSG_NODATA = 10;
	private final static int MSG_MPS = 11;
	
	private boolean isRunning;
	
	private Button mImgLeft;
	private Button mBtnRight;
	private TextView mTxtTitleBig;	
	private TextView mTxtTitleSmall;
	private TextView nTxtRecharge;
	private DaoInfoValue mDaoValue;
	
	private LinearLayout mFloatLayout;
	private LinearLayout mFloatLayoutLeft;
	private ImageView mFloatImg;
	private TextView mFloatID;
	private TextView mFLoatName;
	private ImageView mFloatClaose;
	
	/**
	 * mMonth and mPayTime form the cursor sent with each list request: empty strings for the first
	 * page, then the last loaded record's getLastMonth and getLastPayTime values.
	 */
	private String mMonth;//日期
	private String mPayTime;//钻石消费时间
	/**
	 * Starts at 1 and grows by one for each full page received.
	 */
	private int mIndexShow;
	/**
	 * Zero at start and after a full page, which lets the scroll listener load more; after a short
	 * page it holds that page's size, which blocks further loads.
	 */
	private int mIndexStart;//请求后最新数据开始位置
	private TextView mTxtValue;
	private ListView mLst;
	private AdpListMoreSettingMyWallet mAdapter;
	private ArrayList<InfoValue> mData;
	/**
	 * One progress dialog is shared by list loading, room login and logout; it is created lazily
	 * and dismissed by any message mHandler receives.
	 */
	private ProgressDialog _dialog;
	private int mCount;
	
	private Context _context;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_setting_mywallet);
		// initVars must run first: initComponent needs _context and wraps mData in the adapter,
		// and loadData's replies write into views that initComponent finds.
		initVars();
		initComponent();
		loadData();
	}

	@Override
	public void initVars() {
		_context = this;
		isRunning = true;
		mMonth = "";
		mPayTime = "";
		mIndexShow = 1;
		mIndexStart = 0;
		mData = new ArrayList<InfoValue>();
		mDaoValue = new DaoInfoValue(_context);
	}

	@Override
	public void initComponent() {
		
		//设置背景图
  		if(!Constant.mIsBitmap){
  			findViewById(R.id.moresetting_mywallet_layout).setBackgroundDrawable(UtilImage.readDrawable(_context, R.drawable.app_bg));
  		}else{
  			findViewById(R.id.moresetting_mywallet_layout).setBackgroundDrawable(new BitmapDrawable(UtilImage.loadBitmapImage(R.drawable.app_bg, 
  					Constant.mImageSize,this._context)));	
  		}
		
		mTxtTitleBig = (TextView) findViewById(R.id.frame_title_txt_big);
		mImgLeft = (Button) findViewById(R.id.frame_title_img_left);
		mBtnRight = (Button)findViewById(R.id.frame_title_img_right);
		nTxtRecharge=(TextView) findViewById(R.id.frame_title_right_text);
		nTxtRecharge.setTextColor(Color.RED);
		
		mTxtTitleBig.setText(R.string.moresettingmywallet_title);
		mImgLeft.setOnClickListener(this); 
		mImgLeft.setVisibility(View.VISIBLE);
		//充值
		nTxtRecharge.setVisibility(View.VISIBLE);
		nTxtRecharge.setText(this.getResources().getText(R.string.moresettingmywallet_list_item_txt_pay));
		nTxtRecharge.setOnClickListener(this);
		
		mBtnRight.setBackgroundResource(R.drawable.room_onlivint_bg);
		mBtnRight.setOnClickListener(this);
		
		mFloatLayout = (LinearLayout) findViewById(R.id.frame_bottom_lin_bottom);
		mFloatLayoutLeft = (LinearLayout) findViewById(R.id.frame_bottom_lin_main);
		mFloatImg = (ImageView) findViewById(R.id.frame_bottom_img_room);
		mFLoatName = (TextView) findViewById(R.id.frame_bottom_txt_roomname);
		mFloatID = (TextView) findViewById(R.id.frame_bottom_txt_roomid);
		mFloatClaose = (ImageView) findViewById(R.id.frame_bottom_img_close);

		mFloatLayoutLeft.setOnClickListener(this);
		mFloatClaose.setOnClickListener(this);
		
		mTxtValue = (TextView) findViewById(R.id.more_setting_mywallet_txt_value);
		// The balance is filled in only when a local user exists; reply 113 from loadData
		// refreshes it later.
		if ( AppKernelManager.localUserInfo != null ){
			mTxtValue.setText(AppKernelManager.localUserInfo.getValuesum() + "");
		}
		mLst = (ListView) findViewById(R.id.more_setting_mywallet_lst_main);
		mAdapter = new AdpListMoreSettingMyWallet(_context, mData);
		mLst.setAdapter(mAdapter);
		//分页
		mLst.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The next page is requested only when scrolling stops with the last row visible
				// and mIndexStart is zero. Example: a first reply of 10 records leaves mIndexStart
				// at 0, so reaching row 9 sends the cursor taken from record 9; if that reply
				// holds 4 records, mIndexStart becomes 4 and later scrolls do nothing.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1
						&& mIndexStart == 0) {
					mMonth = mData.get(mData.size() - 1).getLastMonth();
					mPayTime = mData.get(mData.size() - 1).getLastPayTime();
					isRunning = true;
					loadData();
				}
			}

			@Override
			public void onScroll(AbsListView view, int first, int visableCount, int totalCount) {
			}
		});
	}

	@Override
	public void loadData() {

		if (_dialog == null){
			_dialog = new ProgressDialog(this);
		}
		// Two requests go out on the same handler, so the dialog closes when the first of the two
		// replies arrives.
		_dialog.setMessage(getString(R.string.dialog_loding_data));
		_dialog.show();
		
		TaskManager.userGetValue(mHandler);
		
		String[] param = { mMonth, mPayTime };
		TaskManager.loadValueList(mHandler, param);
	}
  

	/**
	 * 钻石消费交易明细
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message, including room-logout and reconnection replies, dismisses the shared
			// dialog before it is dispatched.
			if (_dialog != null && _dialog.isShowing()) {
				_dialog.dismiss();
			}
			switch (msg.what) {
			case 113:	// 钻石总值
				mTxtValue.setText(AppKernelManager.localUserInfo.getValuesum() + "");
				break;
			case 167:	// 消费明细
			// Both record messages are handled alike: records are appended to mData, never
			// replaced, so each page extends the list.
			case 168:
				ArrayList<InfoValue> data = (ArrayList<InfoValue>) msg.obj;
				if (data.size() == PAGE_COUNT) {
					mIndexShow += 1;
					mIndexStart = 0;
				} else {
					mIndexStart = data.size();
				}
				mData.addAll(data);
				mAdapter.notifyDataSetChanged();
				break;	
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground so the live-room button matches the current room
		// state.
		isShowTitleLeft();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frame_title_img_left:				// 返回
			goBack();
			break;
		
		case R.id.frame_title_img_right:	// 显示或隐藏悬浮
			if (mFloatLayout.isShown()) {
				showOrCloseFloat(false);
			} else {
				showOrCloseFloat(true);
			}
			break;
		case R.id.frame_title_right_text:
			goToRecharge();
			break;
		case R.id.frame_bottom_img_close:	// 关闭悬浮
			// exitRoom may show a confirmation or start a logout, while the floating bar and live
			// button are hidden at once regardless.
			exitRoom();
			showOrCloseFloat(false);
			mBtnRight.setVisibility(View.GONE);
			break;
			
		case R.id.frame_bottom_lin_main:	// 进入房间
			mFloatLayout.setVisibility(View.GONE);
			Intent intent = new Intent(_context, RoomMainActivity.class);
			// isSecondIn marks a re-entry into the room already joined; the mic index is added
			// only when anchor info exists.
			intent.putExtra("isSecondIn", true);
			if ( AppKernelManager.localUserInfo.getInfoRoom().getAnchorInfo() != null ){
				intent.putExtra("userMic", AppKernelManager.localUserInfo.getInfoRoom().getAnchorInfo().getmMicIndex());
			}
			_context.startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void goBack() {
		// Records are saved before finishing, so every exit path that uses goBack persists the
		// list.
		clear();
		finish();
	}

	private void goToRecharge() {
		// Guests get no response; logged-in users open the recharge screen, others see a toast.
		if(!Constant.isGuest()){
    		if(GameInfo.isLogin()){
    			//进入充值
    			Intent it = new Intent();
    			it.setClass(MoreSettingMyWalletActivity.this, PiazzaValueCenterActivity.class);
    			startActivity(it);
    		}else{
    			Toast.makeText(_context, R.string.dialog_loginroom_loginhall, Toast.LENGTH_SHORT).show();
    		}
    	}
	}
	
	@Override
	public void clear() {
		_dialog = null;
		// Stored rows are deleted only when the DAO reports any, then each record in mData is
		// saved.
		if ( mDaoValue.isHaveData() ) {
			mDaoValue.delete();
		}
		for(InfoValue bean:mData){
			mDaoValue.save(bean);
		}
	}
	
	///对悬浮Icon,和直播Icon 显示隐藏的控制
		private void isShowTitleLeft()
		{		
			// When back from a room and the floating bar is hidden, the button is shown and its
			// animation started; otherwise the animation stops and the button hides. Both casts
			// rely on the room_onlivint_bg background set in initComponent being an animation.
			if (Constant.isBackFromRoom) 
			{
				if(!mFloatLayout.isShown()){
					mBtnRight.setVisibility(View.VISIBLE);
					AnimationDrawable	drable = (AnimationDrawable) mBtnRight.getBackground();
					drable.start();
				}
			}
			else
			{
				AnimationDrawable	drable = (AnimationDrawable) mBtnRight.getBackground();
				drable.stop();
				mBtnRight.setVisibility(View.GONE);
		    }
		}
		
	/**显示或隐藏浮框
	 * @param is 是否显示
	 */
	private void showOrCloseFloat(boolean is)
	{
		if(is)
		{
			InfoRoom bean=null;
			InfoAnchor anchor = null;
			// Anchor info takes priority; room details are shown only when the room has no anchor.
			if ( AppKernelManager.localUserInfo.getInfoRoom().getAnchorInfo() != null ){
				anchor = AppKernelManager.localUserInfo.getInfoRoom().getAnchorInfo();
			}else{
				bean=AppKernelManager.localUserInfo.getInfoRoom();
			}
			
			mFloatLayout.setVisibility(View.VISIBLE);
			if ( bean != null ){
				mFLoatName.setText(bean.getName());
				mFloatID.setText(bean.getId() + "");
				mFloatImg.setImageBitmap(null);

				final String url = bean.getPicUrl();
				if (!UtilString.isEmpty(url)) {
					// The URL is stored as the view's tag so a late callback draws only if the
					// view still shows that URL.
					mFloatImg.setTag(url);
					final ImageView iv = mFloatImg;
					Bitmap bmp = UtilImage.getBitmap(url, "/room");
					// Locked rooms get the generatorContactCountIcon overlay: the callback applies
					// it for any non-zero lock, the cached path only when lock equals 1.
					final int isLock = bean.getLock();
					if (bmp == null) {
						UtilImage
								.getBitmap(
										url,
										"/room",
										new UtilImage.ImageCallback() {
											public void imageLoaded(Bitmap bmp,
													String imageUrl) {
												if (iv.getTag().equals(
														imageUrl)
														&& bmp != null) {

													if (isLock == 0) {
														iv.setImageBitmap(UtilImage
																.toRoundBitmap(bmp));
													} else {
														iv.setImageBitmap(UtilImage
																.toRoundBitmap(UtilImage.generatorContactCountIcon(
																		_context,
																		bmp)));
													}

												}
											}
										}, _context);
					} else {
						if(bean.getLock()==1){
							bmp =UtilImage.generatorContactCountIcon(_context,
									bmp);
						}
						mFloatImg.setImageBitmap(UtilImage
								.toRoundBitmap(bmp));

					}

				}
			}
			else{
				if ( anchor == null )
					return;
				mFLoatName.setText(anchor.getmNickName());
				mFloatID.setText(anchor.getM_i64AnchorID() + "");
				mFloatImg.setImageBitmap(null);
                final String url=anchor.getmPhotoUrl();
				if (!UtilString.isEmpty(url)) {
					mFloatImg.setTag(url);
					final ImageView iv = mFloatImg;
					Bitmap bmp = UtilImage.getBitmap(url, "/anchor");
					if (bmp == null) {
						UtilImage
								.getBitmap(
										url,
										"/room",
										new UtilImage.ImageCallback() {
											public void imageLoaded(Bitmap bmp,
													String imageUrl) {
												if (iv.getTag().equals(
														imageUrl)
														&& bmp != null) {

													iv.setImageBitmap(UtilImage
																.toRoundBitmap(bmp));
													
												}
											}
										}, _context);
					} else {
						mFloatImg.setImageBitmap(UtilImage
								.toRoundBitmap(bmp));

					}

				}
			}
			
			// Each time the bar is shown, mHandler is registered with TaskManager for room
			// reconnection.
			TaskManager.roomInitHandlerReconnected(mHandler);
			
		}
		else
		{	
		 mFloatLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * entry living room
	 */
	private void loginRoom(InfoRoom info)
	{
		// Missing user and lost network each end with a toast; re-entering the same room reopens
		// RoomMainActivity directly; any other room is joined through
		// BaseActivity.loginRoomDialog, and only when the context is a BaseActivity.
		if (AppKernelManager.localUserInfo == null) {
			Toast.makeText(_context, R.string.livingmain_err_user_null, Toast.LENGTH_SHORT).show();
		} else if (!Constant.isNetConnect) {
			Toast.makeText(_context, R.string.msg_net_fail, Toast.LENGTH_SHORT).show();
		} else if (Constant.isBackFromRoom && AppKernelManager.localUserInfo.getInfoRoom() != null 
				&& AppKernelManager.localUserInfo.getInfoRoom().getId()
						== info.getId()){
			cancelDialog(_dialog);
			Intent intent = new Intent(_context, RoomMainActivity.class);
			intent.putExtra("isSecondIn", true);
			_context.startActivity(intent);
		} else {
			if (_dialog == null)
				_dialog = new ProgressDialog(_context);
			if (_context instanceof BaseActivity) {
				BaseActivity base = (BaseActivity) _context;
				base.loginRoomDialog(info, _dialog, mHandler);
			}
		}
	}
	
	/**
	 * exit room
	 */
	private void exitRoom(){
		// When not back from a room, only the floating bar and button are hidden. Otherwise a user
		// absent from the room's user map or hidden leaves at once; a confirmation appears only
		// when unread reminders are on, the user is not a guest, and the unread count is non-zero.
		if(!Constant.isBackFromRoom){
			mFloatLayout.setVisibility(View.GONE);
			mBtnRight.setVisibility(View.GONE);
		}else{
			//是否显示未读消息
			if(AppKernelManager.localUserInfo.getInfoRoom().getUserMap().
					get(AppKernelManager.localUserInfo.getAiUserId()+"")==null 
					|| ((UserInfo) AppKernelManager.localUserInfo.getInfoRoom().getUserMap().
					get(AppKernelManager.localUserInfo.getAiUserId()+"")).isHide())
			{
				clickClose();
			}else{
				if(Constant.isRemindMsgNoRead&&!Constant.isGuest()
						&&AppKernelManager.localUserInfo.getInfoRoom().getmNoReadCount()!=0)
				{
					new AlertDialog.Builder(_context)
					.setTitle(R.string.app_name)
					.setMessage(getString(R.string.roommain_msg_noreadmsg))
					.setNegativeButton(R.string.base_logout_cancle, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Cancel only closes the dialog and stays in the room.
							return;																						
						}
					})
					.setPositiveButton(R.string.base_logout_yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {															
							clickClose();
						}
					}).show();
				}else{
					clickClose();
				}
			}
		}
	}
	
	/**
	 * execute logout room method
	 */
	private void clickClose(){
		if(_dialog==null){
			_dialog=new ProgressDialog(_context);
		}
		// The back key cannot cancel the logout dialog, but a touch outside it can.
		_dialog.setCancelable(false);
		_dialog.setCanceledOnTouchOutside(true);
		_dialog.setMessage(getString(R.string.dialog_loginroom_logout));
		_dialog.show();
		
		// Logout runs off the UI thread; its reply reaches mHandler, which was created on the
		// activity's main thread and dismisses the dialog there.
		new Thread(){
			@Override
			public void run() {
				TaskManager.roomLogout(mHandler);
			}
		}.start();
	}
	
	/**
	 * process hardware back key event
	 */
	public boolean onKeyDown(int keyCode, KeyEvent keyevent) {
		// Back is routed through goBack so the records are saved before the activity finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK && keyevent.getAction() == KeyEvent.ACTION_DOWN) {
			goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, keyevent);
		}
	}
	
}
