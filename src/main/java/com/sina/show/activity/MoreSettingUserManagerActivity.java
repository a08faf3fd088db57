/*
 * Shows the accounts cached on this device in a swipe list and lets the user switch to one, delete
 * entries, or open the register or login screens. Stored accounts are read from DaoLocalUser on a
 * worker thread each time the screen resumes, then merged into mData on the main thread through
 * mHandler before the list appears. Tapping an account calls loginHall with _loginCallBack; a
 * successful user-info reply broadcasts a user-change intent and leaves the screen. The title bar
 * can also open a floating panel for the room the user came back from, whose close button logs out
 * of that room on a background thread, with the result again delivered to mHandler. _dialog is the
 * single progress dialog shared by all these flows.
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
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.activity.adapter.AdpListMoreSettingUserManager;
import com.sina.show.activity.adapter.AdpListMoreSettingUserManager.onDelItemClickListener;
import com.sina.show.activity.adapter.AdpListMoreSettingUserManager.onRightItemClickListener;
import com.sina.show.activity.custom.MyApplication;
import com.sina.show.activity.custom.SwipeListView;
import com.sina.show.bin.BinManager;
import com.sina.show.bin.UserHallBin;
import com.sina.show.controller.TaskManager;
import com.sina.show.dao.DaoLocalUser;
import com.sina.show.english.R;
import com.sina.show.info.InfoAnchor;
import com.sina.show.info.InfoLoginUserCache;
import com.sina.show.info.InfoRoom;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilImage.ImageCallback;
import com.sina.show.util.UtilString;

import java.util.ArrayList;

import norvitec.info.UserInfo;

/**
 * Acts as its own click and list-item listener, so onClick dispatches on view id and onItemClick
 * handles account selection.
 */
public class MoreSettingUserManagerActivity extends MoreSettingGroupItemActivity implements BaseInterface,OnClickListener,
		OnItemClickListener {
	
	private static final String TAG = MoreSettingUserManagerActivity.class.getSimpleName();
	private Button mImgLeft,mBtnRight;
	private TextView mTxtTitleBig,mTxtTitleLeft;
	private LinearLayout mFloatLayout, mFloatLayoutLeft;
	private ImageView mFloatImg,mFloatClaose;
	private TextView mFLoatName,mFloatID;
	private Button mBtnRegist,mBtnLogin;
	
	/**
	 * Holds this activity itself, set in initVars; the callbacks and handler cast it to
	 * BaseActivity where needed.
	 */
	private Context _context;
	/**
	 * Shared progress dialog, created lazily by loadData, onItemClick, loginRoom and clickClose;
	 * goBack sets it to null so the next flow builds a new one.
	 */
	private ProgressDialog _dialog;
	/**
	 * Message code the handler treats as a login timeout; replies in cases 105, 3, 101 and 106
	 * cancel a pending one with removeMessages.
	 */
	private static final int  MSG_TIMEOUT=12;
	/**
	 * Backing list shared with the adapter; it is changed on the main thread by loadData, by the
	 * Runnable posted from LoadDataThread and by swipe delete.
	 */
	private ArrayList<InfoLoginUserCache> mData;
	private AdpListMoreSettingUserManager mAdapter;
	private DaoLocalUser mDaoUser;
	private SwipeListView mLstUser;
	/**
	 * Account last tapped in the list; its id and stored password are passed to loginHall.
	 */
	private InfoLoginUserCache mInfoUser;
	
	private ImageView mToastImg;
	private TextView mToastText;
	private Toast mMyToast;
	private View mToastView;
	/**
	 * True while the list is in edit mode; item taps are ignored then and the title text shows the
	 * save label.
	 */
	private boolean isEdit;
	
	/**
	 * Receives the results of the loginHall call made in onItemClick; each failure closes the
	 * progress dialog and shows a toast, while success is split between onLogSuc and onUserInfo.
	 */
	private UserHallBin.OnLoginCallBack _loginCallBack = new UserHallBin.OnLoginCallBack() {
		
		@Override
		public void onUserValue(long userid,int rank,Object[] payResult,int attentionCount) {
			
		}
		@Override
		public void onUserInfo(long aiUserId, String apszNickName,
				int ausPhotoNumber, boolean mbSex, int mlTotalOnlineTime,
				int mwBirthdayYear, byte mbyBirthdayMonth, byte mbyBirthdayDay,
				byte mbyCountry, String macProvince, String macCity,
				String macUserIntro, String macUserEmotion,
				String macUserBloodType) 
		{
			// When Constant.isPhshAnchor is set, a tag is added through the base activity before
			// the switch completes.
			if (Constant.isPhshAnchor) {
				((BaseActivity)_context).umengAddTag(mHandler,"ZhuBoShangMai", 1);
			}
			// Receivers of this action learn that the active account changed; the screen then
			// leaves and, if MyApplication.isNotify is set, a room login follows.
			Intent intent = new Intent();
			intent.setAction("com.sina.show.broadcast.changeuser");
			_context.sendBroadcast(intent);
			goBack();
			if (MyApplication.isNotify) {
				loginRoom();
			}
		}

		@Override
		public void onLogSuc(byte mbyResult, long miUserId, String macReason,
				byte isNew) {
			// Login success alone only refreshes the list and closes the dialog; leaving the
			// screen waits for onUserInfo.
			mAdapter.notifyDataSetChanged();
			cancelDialog(_dialog);
		}
		@Override
		public void onLogPasswordError(byte mbyResult, long miUserId, String macReason,
				byte isNew) {
			cancelDialog(_dialog);
			Toast.makeText(_context, R.string.livingmain_err_password, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onLogTimeOut() {
			cancelDialog(_dialog);
			Toast.makeText(_context, R.string.dialog_loding_timeout, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onNetFail() {
			cancelDialog(_dialog);
			Toast.makeText(_context, R.string.msg_net_fail, Toast.LENGTH_SHORT).show();
		}
		
		@Override
		public void onLoginFail() {
			cancelDialog(_dialog);
			Toast.makeText(_context, R.string.msg_login_fail, Toast.LENGTH_SHORT).show();
		}
	};
	
	/**
	 * Built on the main thread as a field, so its messages and posted Runnables run there in the
	 * order they were queued; the data loader and room tasks both report through it.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			// Every incoming message ends whatever progress dialog is showing, so each case only
			// deals with its own result.
			if (_dialog != null && _dialog.isShowing()) {
				_dialog.dismiss();
			}
			msg.getData();
			switch (msg.what) {
			// Sent by LoadDataThread after its addAll Runnable, so mData is already filled when
			// the list is shown and refreshed.
			case 1:
				mLstUser.setVisibility(View.VISIBLE);
				mAdapter.notifyDataSetChanged();
				break;
			case 105:
				mHandler.removeMessages(MSG_TIMEOUT);
				// With no logged-in user the back button is hidden; the reason in msg.obj is shown
				// when present, otherwise a default message.
				if (AppKernelManager.localUserInfo == null){
					mImgLeft.setVisibility(View.GONE);
				}
				if (msg.obj == null){
					Toast.makeText(_context, R.string.livinglogin_err_weibo, Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(_context, (String)msg.obj, Toast.LENGTH_SHORT).show();
				}
				break;
			case 3:
				mHandler.removeMessages(MSG_TIMEOUT);
				Toast.makeText(_context, R.string.msg_net_fail, Toast.LENGTH_SHORT).show();
				break;
			case 101:
				mHandler.removeMessages(MSG_TIMEOUT);
				Toast.makeText(_context, R.string.msg_net_fail, Toast.LENGTH_SHORT).show();
				break;
			case MSG_TIMEOUT:
				// On timeout the kernel is logged out, and the back button is hidden when no user
				// is logged in.
				if (AppKernelManager.localUserInfo == null){
					mImgLeft.setVisibility(View.GONE);
				}
				AppKernelManager.jOBaseKernel.LogOut();
				Toast.makeText(_context, R.string.dialog_loding_timeout, Toast.LENGTH_SHORT).show();
				break;
			case 106:
				// Same steps as _loginCallBack.onUserInfo: broadcast the account change, leave the
				// screen and optionally log in to a room.
				mHandler.removeMessages(MSG_TIMEOUT);
				if (Constant.isPhshAnchor) {
					((BaseActivity)_context).umengAddTag(mHandler,"ZhuBoShangMai", 1);
				}
				Intent intent = new Intent();
				intent.setAction("com.sina.show.broadcast.changeuser");
				_context.sendBroadcast(intent);
				goBack();
				if (MyApplication.isNotify) {
					loginRoom();
				}
				break;
			default:
				break;
			}
		}

	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_setting_usermanager);
		// initVars must run first, because initComponent builds the adapter over mData and
		// _context.
		initVars();
		initComponent();
	}

	public void initVars() {
		_context = this;
		mDaoUser = new DaoLocalUser(_context);
		mData = new ArrayList<InfoLoginUserCache>();
	}

	public void initComponent() {
		// Constant.mIsBitmap picks how the background is decoded: as a plain drawable, or as a
		// bitmap loaded at Constant.mImageSize.
		if(!Constant.mIsBitmap){
			this.findViewById(R.id.moresetting_usermanager_layout).setBackgroundDrawable(UtilImage.readDrawable(_context, R.drawable.app_bg));
		}else{
			this.findViewById(R.id.moresetting_usermanager_layout).setBackgroundDrawable(
					new BitmapDrawable(UtilImage.loadBitmapImage(R.drawable.app_bg, Constant.mImageSize,_context)));
		}
		mTxtTitleBig = (TextView) this.findViewById(R.id.frame_title_txt_big);
		mImgLeft = (Button) this.findViewById(R.id.frame_title_img_left);
		mBtnRight = (Button) this.findViewById(R.id.frame_title_img_right);
		mTxtTitleBig.setText(R.string.moresettingusermanager_title);
		mImgLeft.setOnClickListener(this);
		mImgLeft.setVisibility(View.VISIBLE);
		// This text view, id frame_title_right_text, toggles edit mode in onClick.
		mTxtTitleLeft = (TextView) this.findViewById(R.id.frame_title_right_text);
		mTxtTitleLeft.setText(R.string.livingmain_menu_title);
		mTxtTitleLeft.setVisibility(View.VISIBLE);
		mTxtTitleLeft.setOnClickListener(this);
		// This background is cast to AnimationDrawable in isShowTitleLeft to start or stop its
		// animation.
		mBtnRight.setBackgroundResource(R.drawable.room_onlivint_bg);
		mBtnRight.setOnClickListener(this);
		
		mFloatLayout = (LinearLayout) this.findViewById(R.id.frame_bottom_lin_bottom);
		mFloatLayoutLeft = (LinearLayout) this.findViewById(R.id.frame_bottom_lin_main);
		mFloatImg = (ImageView) this.findViewById(R.id.frame_bottom_img_room);
		mFLoatName = (TextView) this.findViewById(R.id.frame_bottom_txt_roomname);
		mFloatID = (TextView) this.findViewById(R.id.frame_bottom_txt_roomid);
		mFloatClaose = (ImageView)this.findViewById(R.id.frame_bottom_img_close);
		
		mFloatLayoutLeft.setOnClickListener(this);
		mFloatClaose.setOnClickListener(this);
		
		mBtnRegist = (Button) this.findViewById(R.id.more_setting_usermanager_btn_regist);
		mBtnLogin = (Button) this.findViewById(R.id.more_setting_usermanager_btn_login);
		mBtnRegist.setOnClickListener(this);
		mBtnLogin.setOnClickListener(this);
		
		mLstUser=(SwipeListView) this.findViewById(R.id.more_setting_usermanager_lst);
		setViewBackgroud(mLstUser, R.drawable.living_login_edit_bg);
		// Stays hidden until the first load finishes and message 1 makes it visible.
		mLstUser.setVisibility(View.GONE);
		// The adapter shares mData, so changes to that list appear after notifyDataSetChanged.
		mAdapter = new AdpListMoreSettingUserManager(
				_context, mData,mLstUser.getRightViewWidth());
		mAdapter.setOnRightItemClickListener(new onRightItemClickListener() {
			
			@Override
			public void onRightItemClick(View v, int position) {
				// remove returns the removed account, which is then deleted from local storage;
				// swiping row 2 of 4 leaves 3 rows and removes that stored entry.
				mDaoUser.delete(mData.remove(position));
				mAdapter.notifyDataSetChanged();
				mLstUser.hiddenDel();
			}
		});
		mAdapter.setonDelItemClickListener(new onDelItemClickListener() {
			
			@Override
			public void onDelItemClick(View v, int position) {
				// The edit-mode delete icon only reveals the row's swipe delete action; deletion
				// happens in onRightItemClick.
				mLstUser.showDel(position);
			}
		});
		mLstUser.setAdapter(mAdapter);
		mLstUser.setOnItemClickListener(this);
		initToast();
	}
	
	private void initToast(){
		// Custom centered toast with an icon, used for the same-account notice; its progress
		// spinner is hidden.
		mToastView = getLayoutInflater().inflate(R.layout.alert_view, null);
		mToastImg = (ImageView) mToastView.findViewById(R.id.alert_view_resule_img);
		mToastText = (TextView) mToastView.findViewById(R.id.alert_view_resule_txt);
		mToastView.findViewById(R.id.alert_view_resule_progress).setVisibility(View.GONE);
		mMyToast = new Toast(_context);
		mMyToast.setView(mToastView);
		mMyToast.setDuration(Toast.LENGTH_SHORT);
		mMyToast.setGravity(Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Reuses the shared dialog; the user cannot dismiss it, and the handler closes it when message
	 * 1 arrives.
	 */
	public void loadData() {
		if (_dialog == null) {
			_dialog = new ProgressDialog(this);
		}
		_dialog.setMessage(getString(R.string.dialog_loding_data));
		_dialog.setCancelable(false);
		_dialog.setCanceledOnTouchOutside(false);
		_dialog.show();
		// Cleared before loading so a resume does not duplicate rows; the worker adds the fresh
		// list back.
		mData.clear();
		new Thread(new LoadDataThread()).start();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume picks up accounts added by the register or login screens
		// opened from here.
		loadData();
		isShowTitleLeft();
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.frame_bottom_lin_main:
			mFloatLayout.setVisibility(View.GONE);
			Intent intent_01 = new Intent(_context, RoomMainActivity.class);
			intent_01.putExtra("isSecondIn", true);
			// Passes the anchor's mic index only when the current room has anchor info.
			if (AppKernelManager.localUserInfo.getInfoRoom().getAnchorInfo() != null)
			{
				intent_01.putExtra("userMic", AppKernelManager.localUserInfo.getInfoRoom().getAnchorInfo().getmMicIndex());
			}
			_context.startActivity(intent_01);
			break;
		case R.id.frame_bottom_img_close:
			// exitRoom may log out at once or ask first; the panel and title button are hidden
			// right away either way.
			exitRoom();
			showOrCloseFloat(false);
			mBtnRight.setVisibility(View.GONE);
			break;
		case R.id.frame_title_img_left:
			goBack();
			break;
		case R.id.frame_title_img_right:
			if (mFloatLayout.isShown()) {
				showOrCloseFloat(false);
			}else{
				showOrCloseFloat(true);
			}
			break;
		case R.id.frame_title_right_text:
			// Each toggle also hides any revealed delete button through hiddenDel.
			isEdit=!isEdit;
			if(isEdit){
				mTxtTitleLeft.setText(R.string.moresettingmydataupdate_btn_save);
			}else{
				mTxtTitleLeft.setText(R.string.livingmain_menu_title);
			}
			mAdapter.setEdit(isEdit);
			mLstUser.hiddenDel();
			break;
		case R.id.more_setting_usermanager_btn_regist:
			Intent intent = new Intent(_context, LivingPhoneRegistActivity.class);
			startActivity(intent);
			break;
		case R.id.more_setting_usermanager_btn_login:
			intent = new Intent(_context, LivingLoginActivity.class);
			intent.putExtra("changerUser", true);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	

	@Override
	public void goBack() {
		// The dialog reference is dropped first; with no logged-in user, logoutHallDialog is shown
		// instead of finishing.
		clear();
		if (AppKernelManager.localUserInfo == null){
			logoutHallDialog(this,new ProgressDialog(this));
		}else{
			finish();
		}
	}

	@Override
	public void clear() {
		_dialog = null;
	}

	/**
	 * Reads all stored accounts off the main thread; the posted Runnable and message 1 are queued
	 * in that order, so addAll runs before the list refreshes.
	 */
	private class LoadDataThread implements Runnable {
		@Override
		public void run() {
			final ArrayList<InfoLoginUserCache> list = mDaoUser.getAll();
			System.out.println(list.size());
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mData.addAll(list);
				}
			});
			mHandler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// In edit mode a tap does nothing, so taps cannot start a login while rows are being
		// deleted.
		if (isEdit) {
			return;
		}
		mInfoUser = mData.get(position);
		// Picking the account that is already active shows the custom toast and starts no login.
		if (AppKernelManager.localUserInfo != null && mInfoUser.getAiUserId() == AppKernelManager.localUserInfo.getAiUserId()) {
			mToastImg.setImageResource(R.drawable.alert_view_suc_face);
			mToastText.setText(R.string.moresettingusermanager_msg_sameuser);
			mMyToast.show();
			return;
		}
		
		if (_dialog == null) {
			_dialog = new ProgressDialog(this);
		}
		_dialog.setMessage(getString(R.string.dialog_loginroom_changeuser));
		_dialog.show();
		_dialog.setCancelable(false);
		_dialog.setCanceledOnTouchOutside(false);
		// The stored user id is sent as a string together with its saved password; results come
		// back to _loginCallBack.
		BinManager.getInstance()._userHallBin.loginHall(_loginCallBack,String.valueOf(mInfoUser.getAiUserId()), mInfoUser.getPassword());
	}
	
	/**
	 * 判断是否显示直播悬浮小窗口,从直播间一进来就要高动画显示
	 * */
	private void isShowTitleLeft() {
		Drawable drable;
		// Coming back from a room with the panel closed shows the title button with its animation
		// running; not coming back from a room stops it and hides the button; otherwise nothing
		// changes.
		if (Constant.isBackFromRoom && !mFloatLayout.isShown()) {
			mBtnRight.setVisibility(View.VISIBLE);
			drable = mBtnRight.getBackground();
			AnimationDrawable ad = (AnimationDrawable) drable;
			ad.start();
		}else if(!Constant.isBackFromRoom){
			drable = mBtnRight.getBackground();
			AnimationDrawable ad = (AnimationDrawable) drable;
			ad.stop();
			mBtnRight.setVisibility(View.GONE);
		}
	}
	
	private void showOrCloseFloat(boolean isShow) {
		if (isShow) {
			InfoRoom bean = null;
			InfoAnchor anchor = null;
			// Anchor info, when present, takes priority; the room itself is shown only without it.
			if (AppKernelManager.localUserInfo.getInfoRoom().getAnchorInfo() != null) {
				anchor =  AppKernelManager.localUserInfo.getInfoRoom().getAnchorInfo();
			} else {
				bean = AppKernelManager.localUserInfo.getInfoRoom();
			}

			mFloatLayout.setVisibility(View.VISIBLE);
			if (bean != null) {
				mFLoatName.setText(bean.getName());
				mFloatID.setText(String.valueOf(bean.getId()));

				mFloatImg.setImageBitmap(null);
				final ImageView iv = mFloatImg;
				String url = bean.getPicUrl();
				final int isLock = bean.getLock();
				// The view is tagged with the url, so an async load that finishes after a newer
				// request sets its bitmap only if the tag still matches.
				if (!UtilString.isEmpty(url)) {
					mFloatImg.setTag(url);
					Bitmap bmp = UtilImage.getBitmap(url, "/room");
					if (bmp == null) {
						UtilImage.getBitmap(url, "/room", new ImageCallback() {
							@Override
							public void imageLoaded(Bitmap bmp, String imageUrl) {
								if (iv.getTag().equals(imageUrl)
										&& bmp != null) {
									// A lock value of 0 gives a plain round image; any other value
									// gets the contact-count overlay first.
									if (isLock == 0) {
										iv.setImageBitmap(UtilImage.toRoundBitmap(bmp));
									} else {
										iv.setImageBitmap(UtilImage.toRoundBitmap(UtilImage.generatorContactCountIcon(
												_context,bmp)));
									}
								}
							}
						}, _context);
					} else {
						// On a cache hit only a lock value of 1 gets the overlay.
						if (bean.getLock() == 1) {
							bmp = UtilImage.generatorContactCountIcon(_context,bmp);
						}
						mFloatImg.setImageBitmap(UtilImage.toRoundBitmap(bmp));
					}
				}
			} else {
				// With neither anchor nor room info, it returns early and mHandler is not
				// registered.
				if (anchor == null) {
					return;
				}
				mFLoatName.setText(anchor
						.getmNickName());
				mFloatID.setText(String
						.valueOf(anchor
								.getM_i64AnchorID()));

				mFloatImg.setImageBitmap(null);
				final ImageView iv = mFloatImg;
				final String url =anchor
						.getmPhotoUrl();
				if (!UtilString.isEmpty(url)) {
					mFloatImg.setTag(url);
					Bitmap bmp = UtilImage.getBitmap(url, "/anchor");
					if (bmp == null) {
						UtilImage.getBitmap(url, "/room", new ImageCallback() {
							@Override
							public void imageLoaded(Bitmap bmp, String imageUrl) {
								if (iv.getTag().equals(imageUrl)
										&& bmp != null) {
									iv.setImageBitmap(UtilImage.toRoundBitmap(bmp));
								}
							}
						}, _context);
					} else {
						mFloatImg.setImageBitmap(UtilImage.toRoundBitmap(bmp));
					}
				}
			}
			// Registers mHandler for the room's reconnection handling while the panel is open.
			TaskManager.roomInitHandlerReconnected(mHandler);
		} else {
			mFloatLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 一询问登录或者切换房间请求
	 */
	private void loginRoom(InfoRoom info) {
		if (AppKernelManager.localUserInfo == null) {
			Toast.makeText(_context,R.string.livingmain_err_user_null,Toast.LENGTH_SHORT).show();
		} else if (!Constant.isNetConnect) {
			Toast.makeText(_context,R.string.msg_net_fail,Toast.LENGTH_SHORT).show();
		} else {
			// If the user came back from the room with the same id, the room screen reopens
			// directly; current room 100 and info room 100 reopen it, while room 200 goes through
			// loginRoomDialog.
			if (Constant.isBackFromRoom && 
					(AppKernelManager.localUserInfo.getInfoRoom() != null && 
					AppKernelManager.localUserInfo.getInfoRoom().getId() == info.getId())) 
			{
				cancelDialog(_dialog);
				Intent intent = new Intent(_context,RoomMainActivity.class);
				intent.putExtra("isSecondIn", true);
				_context.startActivity(intent);
			} else {
				if (_dialog == null) {
					_dialog = new ProgressDialog(_context);
				}
				if (_context instanceof BaseActivity) {
					((BaseActivity) _context).loginRoomDialog(info,
							_dialog, mHandler);
				}
			}
		}
	}
	
	private void clickClose() {
		// Logout runs on a new thread; its result message reaches mHandler, whose first step
		// dismisses this dialog.
		if (_dialog == null) {
			_dialog = new ProgressDialog(_context);
		}
		_dialog.setCancelable(false);
		_dialog.setCanceledOnTouchOutside(true);
		_dialog.setMessage(getString(R.string.dialog_loginroom_logout));
		_dialog.show();
		new Thread() {
			public void run() {
				TaskManager.roomLogout(mHandler);
			};
		}.start();
	}
	
	/**
	 * 悬浮按钮的退出房间按钮,退出之前要先判断以下，如果未读消息大于0调用提醒对话框
	 * */
	private void exitRoom() {
		// Without a room to come back to, there is nothing to log out of, so only the panel and
		// title button are hidden.
		if (!Constant.isBackFromRoom) {
			mFloatLayout.setVisibility(View.GONE);
			mBtnRight.setVisibility(View.GONE);
		} else {
			// If the user is missing from the room's user map or is marked hidden, logout starts
			// at once.
			if (AppKernelManager.localUserInfo.getInfoRoom().getUserMap()
					.get(String.valueOf(AppKernelManager.localUserInfo.getAiUserId())) == null
					|| ((UserInfo) AppKernelManager.localUserInfo.getInfoRoom().getUserMap()
							.get(String.valueOf(AppKernelManager.localUserInfo.getAiUserId())))
							.isHide()) {
				clickClose();
			} else if (Constant.isRemindMsgNoRead
					&& !Constant.isGuest()
					&& AppKernelManager.localUserInfo.getInfoRoom()
							.getmNoReadCount() != 0) {
				// With unread-message reminders on, a non-guest user and unread messages, the user
				// is asked first; cancel does nothing and confirm logs out.
				new AlertDialog.Builder(_context)
						.setTitle(R.string.app_name)
						.setMessage(getString(R.string.roommain_msg_noreadmsg))
						.setNegativeButton(R.string.base_logout_cancle,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								})
						.setPositiveButton(R.string.base_logout_yes,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
										clickClose();
									}
								}).show();
			} else {
				clickClose();
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// The back key goes through goBack so the no-user logout dialog applies, and the key is
		// consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			goBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
