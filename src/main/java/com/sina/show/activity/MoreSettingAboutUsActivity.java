/*
 * Shows the about screen with the app version and, when the user has come back from a live room, a
 * floating bar for that room, reached through the animated right title button. Tapping the bar's
 * main area reopens RoomMainActivity with "isSecondIn". Its close icon logs out of the room, after
 * a confirmation dialog when there are unread messages. The screen reads shared state from
 * AppKernelManager.localUserInfo and Constant flags. mHandler receives the results of TaskManager
 * calls and dismisses the progress dialog. onCreate's order matters: _context must be set before
 * views load images, and isShowTitleLeft reads views that initComponent fetches.
 */
package com.sina.show.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.controller.TaskManager;
import com.sina.show.english.R;
import com.sina.show.info.InfoAnchor;
import com.sina.show.info.InfoRoom;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilManager;
import com.sina.show.util.UtilString;

import norvitec.info.UserInfo;

/**
 * 关于我们Activity
 */
public class MoreSettingAboutUsActivity extends MoreSettingGroupItemActivity
											 implements BaseInterface, View.OnClickListener{	
	private static final String TAG = LivingLoginActivity.class.getSimpleName();

	private Context _context;
	/**
	 * Progress dialog shown while logging out of the room; any message on mHandler dismisses it,
	 * and clear() only drops the reference.
	 */
	private ProgressDialog _dialog;

	private TextView mTxtTitleBig,mTxtTitleSmall,mTxtVersion;
	private Button mImgLeft,mBtnRight;
	private LinearLayout mFloatLayoutLeft,mFloatLayout;
	private ImageView mFloatImg,mFloatClaose;
	private TextView mFLoatName,mFloatID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_setting_about);
		
		// Must run first because initComponent passes _context to the image loaders.
		initVars();
		initComponent();
		loadData();

		// Runs last since it reads mBtnRight's background and mFloatLayout's visibility, which
		// initComponent sets up.
		isShowTitleLeft();
	}	
	
	@Override
	public void initVars() {
		_context = this;
	}
	
	@Override
	public void initComponent() {
		// Constant.mIsBitmap picks the background loader: false reads the drawable directly, true
		// decodes a bitmap sized by Constant.mImageSize and wraps it in a BitmapDrawable.
		if(!Constant.mIsBitmap){
			findViewById(R.id.moresetting_about_layout).setBackgroundDrawable(UtilImage.readDrawable(_context, R.drawable.app_bg));
		}else {
			findViewById(R.id.moresetting_about_layout).setBackgroundDrawable(
	        		new BitmapDrawable(UtilImage.loadBitmapImage(R.drawable.app_bg, Constant.mImageSize, _context)));
		}
		//初始化标题栏
		mTxtTitleBig = (TextView)findViewById(R.id.frame_title_txt_big);
		mImgLeft = (Button)findViewById(R.id.frame_title_img_left);
		//头部右侧正在直播按钮		
		mBtnRight = (Button)this.findViewById(R.id.frame_title_img_right);
		// isShowTitleLeft casts this background to AnimationDrawable to start or stop it, so the
		// resource must stay an animation drawable.
		mBtnRight.setBackgroundResource(R.drawable.room_onlivint_bg);
		mBtnRight.setOnClickListener(this);
		
		mFloatLayout = (LinearLayout)findViewById(R.id.frame_bottom_lin_bottom);
		mFloatLayoutLeft = (LinearLayout)findViewById(R.id.frame_bottom_lin_main);
		mFloatImg = (ImageView)findViewById(R.id.frame_bottom_img_room);
		mFLoatName = (TextView)findViewById(R.id.frame_bottom_txt_roomname);
		mFloatID = (TextView)findViewById(R.id.frame_bottom_txt_roomid);
		mFloatClaose = (ImageView)findViewById(R.id.frame_bottom_img_close);
		
		mFloatLayoutLeft.setOnClickListener(this);
		mFloatClaose.setOnClickListener(this);
		
		mTxtTitleBig.setText(R.string.moresettingabout_title);
		
		mImgLeft.setOnClickListener(this);
		mImgLeft.setVisibility(View.VISIBLE);
		
		mTxtVersion = (TextView)findViewById(R.id.more_setting_about_txt);
		// Shows the phone utility's version name with a "V " prefix, so a version name x reads "V
		// x".
		mTxtVersion.setText("V "+UtilManager.getInstance()._utilPhone.getVersionName());
	}
	
	@Override
	public void loadData() {

	}

	/**
	 * Every message first dismisses the progress dialog if it is showing; what == 3 also toasts a
	 * network failure, and other codes only dismiss.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			if (_dialog != null && _dialog.isShowing()) {
				_dialog.dismiss();
			}
			switch (msg.what) {
			case 3:
				Toast.makeText(_context,R.string.msg_net_fail, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}

		};
	};
	

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {

		case R.id.frame_title_img_right://房间按钮
			// The right button toggles the bar according to whether it is currently on screen.
			if(mFloatLayout.isShown()){
				showOrCloseFloat(false);
			}else {
				showOrCloseFloat(true);
			}
			
			break;
		case R.id.frame_title_img_left://返回按钮
			goBack();
			break;
		case R.id.frame_bottom_lin_main:

			// Hides the bar before reopening the room, so it is not left showing when the user
			// returns here.
			mFloatLayout.setVisibility(View.GONE);
			
			Intent intent_01 = new Intent(_context, RoomMainActivity.class);
			intent_01.putExtra("isSecondIn", true);
			// The mic index is added only when anchor info exists; otherwise the intent carries
			// just "isSecondIn".
			if (AppKernelManager.localUserInfo.getInfoRoom().getAnchorInfo() !=null)
				intent_01.putExtra("userMic", AppKernelManager.localUserInfo.getInfoRoom().getAnchorInfo().getmMicIndex());
			_context.startActivity(intent_01);
			
			break;
		case R.id.frame_bottom_img_close:
			// The bar and button are hidden at once, even when exitRoom only opens the
			// confirmation dialog and no logout has started yet.
			exitRoom();
			showOrCloseFloat(false);
			mBtnRight.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	public void goBack() {
		clear();
		this.finish();
	}	

	@Override
	public void clear() {
		_dialog = null;
	}
	
	
	/**
	 * Fills the bar from the anchor info when it is present, otherwise from the room info, so
	 * exactly one of bean and anchor is set. Both paths clear the old picture first, use a cached
	 * bitmap if one exists, and otherwise load it asynchronously and round it.
	 */
	private void showOrCloseFloat(boolean isShow){

		if(isShow){
			
			InfoRoom bean = null;
			InfoAnchor anchor = null;
			if (AppKernelManager.localUserInfo.getInfoRoom().getAnchorInfo() !=null)
				anchor = AppKernelManager.localUserInfo.getInfoRoom().getAnchorInfo();
			else
				bean = AppKernelManager.localUserInfo.getInfoRoom();
			
			mFloatLayout.setVisibility(View.VISIBLE);
			if(bean !=null){
				mFLoatName.setText(bean.getName());
				mFloatID.setText(bean.getId()+"");
				// Clears the previous picture so an old room's image is not shown while the new
				// one loads.
				mFloatImg.setImageBitmap(null);
				
				String url = bean.getPicUrl();
				if(!UtilString.isEmpty(url)){
					final ImageView iv = mFloatImg;
					final int isLock = bean.getLock();
					// The URL tag lets a late callback draw only if the view still expects that
					// URL; showing another room changes the tag and drops the stale result.
					mFloatImg.setTag(url);
					Bitmap bmp = UtilImage.getBitmap(url, "/room");
					if(bmp == null){
						UtilImage.getBitmap(url, "/room", 
								new UtilImage.ImageCallback() {
									@Override
									public void imageLoaded(Bitmap bmp, String imageUrl) {
										if(((String)iv.getTag()).equals(imageUrl) && bmp != null){
											// In the callback, lock 0 draws the plain rounded
											// image and any other lock value adds the
											// generatorContactCountIcon overlay first; the cached
											// path adds it only when lock equals 1.
											if(isLock ==0)
												iv.setImageBitmap(UtilImage.toRoundBitmap(bmp));
											else{
												iv.setImageBitmap(UtilImage.toRoundBitmap(
														UtilImage.generatorContactCountIcon(_context, bmp)));
											}
										}
									}
						}, _context);
					}else{
						if(bean.getLock() == 1)
							bmp = UtilImage.generatorContactCountIcon(_context, bmp);
						mFloatImg.setImageBitmap(UtilImage.toRoundBitmap(bmp));

					}
				}
			}else{
				if(anchor ==null)
					return;
				mFLoatName.setText(anchor.getmNickName());
				mFloatID.setText(anchor.getM_i64AnchorID()+"");
				mFloatImg.setImageBitmap(null);
				
				String url = anchor.getmPhotoUrl();
				if(!UtilString.isEmpty(url)){
					final ImageView iv = mFloatImg;
					mFloatImg.setTag(url);
					Bitmap bmp = UtilImage.getBitmap(url, "/anchor");
					if(bmp == null){
						UtilImage.getBitmap(url, "/room", 
								new UtilImage.ImageCallback() {
									@Override
									public void imageLoaded(Bitmap bmp, String imageUrl) {
										if(((String)iv.getTag()).equals(imageUrl) && bmp != null)
											iv.setImageBitmap(UtilImage.toRoundBitmap(bmp));
									}
						}, _context);
					}else{
						mFloatImg.setImageBitmap(UtilImage.toRoundBitmap(bmp));

					}
				}
				
			}

			// Registers mHandler with TaskManager each time the bar is shown.
			TaskManager.roomInitHandlerReconnected(mHandler);
		}else{
			mFloatLayout.setVisibility(View.GONE);
		}
	}
	
	
	private void loginRoom(InfoRoom info){

		if (AppKernelManager.localUserInfo == null) {
			Toast.makeText(_context, R.string.livingmain_err_user_null, Toast.LENGTH_SHORT).show();
			return;
		}

		if (!Constant.isNetConnect) {
			Toast.makeText(_context, R.string.msg_net_fail, Toast.LENGTH_SHORT).show();
			return;
		}else if(Constant.isBackFromRoom && AppKernelManager.localUserInfo.getInfoRoom()!=null && AppKernelManager.localUserInfo.getInfoRoom().getId() ==info.getId()){
			cancelDialog(_dialog);
			Intent intent = new Intent(_context, RoomMainActivity.class);
			intent.putExtra("isSecondIn", true);
			_context.startActivity(intent);
			return ;
		}
		if (_dialog == null) {
			_dialog = new ProgressDialog(_context);
		}
		
			
		if(_context instanceof BaseActivity)
			((BaseActivity)_context).loginRoomDialog(info, _dialog, mHandler);
		
	}
	
	/**
	 * Shows the logout progress dialog, then runs TaskManager.roomLogout with mHandler, whose
	 * reply dismisses the dialog.
	 */
	private void clickClose() {

			if (_dialog == null) {
				_dialog = new ProgressDialog(_context);
			}
			_dialog.setCancelable(false);
			_dialog.setCanceledOnTouchOutside(true);
			_dialog.setMessage(getString(R.string.dialog_loginroom_logout));
			_dialog.show();

			// The logout call runs off the UI thread, and its result comes back through mHandler.
			new Thread() {
				@Override
				public void run() {
					TaskManager.roomLogout(mHandler);
				};
			}.start();

		}
	
	@SuppressWarnings("deprecation")
	private void exitRoom() {
		
		// If the user has not come back from a room, only the views are hidden. Otherwise logout
		// starts directly when the user is missing from the room's user map, is hidden, the unread
		// reminder is off, the user is a guest, or the unread count is 0. In every other case a
		// confirmation dialog asks first.
		if(!Constant.isBackFromRoom){
			mFloatLayout.setVisibility(View.GONE);
			mBtnRight.setVisibility(View.GONE);
		}else if((AppKernelManager.localUserInfo.getInfoRoom().getUserMap().get(AppKernelManager.localUserInfo.getAiUserId()+""))==null
					|| ((UserInfo)AppKernelManager.localUserInfo.getInfoRoom().getUserMap().get(AppKernelManager.localUserInfo.getAiUserId()+"")).isHide()
					|| !Constant.isRemindMsgNoRead || Constant.isGuest() || AppKernelManager.localUserInfo.getInfoRoom().getmNoReadCount() == 0)
				clickClose();
			else {
				// The cancel button does nothing and leaves the user in the room; the confirm
				// button runs clickClose.
				AlertDialog myDialog = new AlertDialog.Builder(_context)
				.setTitle(R.string.app_name)
				.setMessage(getString(R.string.roommain_msg_noreadmsg))
				.setNegativeButton(R.string.base_logout_cancle,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								
								
							}
						})
				.setPositiveButton(R.string.base_logout_yes,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int whichButton) {
								
								clickClose();
							}
						}).show();
		}
		
	}
	
	private void isShowTitleLeft(){

		// After coming back from a room with the bar hidden, the button is shown and its animation
		// started. Outside a room it is stopped and hidden. Back from a room with the bar showing,
		// nothing changes.
		if(Constant.isBackFromRoom && !mFloatLayout.isShown()){
			mBtnRight.setVisibility(View.VISIBLE);
			AnimationDrawable drable = (AnimationDrawable) mBtnRight.getBackground();
			drable.start();
		}else if(!Constant.isBackFromRoom){
			AnimationDrawable drable = (AnimationDrawable)mBtnRight.getBackground(); 
			drable.stop() ;
			mBtnRight.setVisibility(View.GONE);

		}

	
	}	
	
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
	
		boolean bReturn = false; 
		// A back key press goes through goBack and is consumed, while all other keys fall through
		// to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) { 
			goBack();
			bReturn = true; 
		}else{ 	
			bReturn = super.onKeyDown(keyCode, event); 
		} 
		return bReturn; 
	} 
	

}
