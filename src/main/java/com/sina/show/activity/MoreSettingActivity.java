/*
 * Builds the settings screen: onCreate calls initVars and then initComponent to bind views and
 * listeners, and each onResume refreshes the guest-dependent rows and the title, then starts a
 * one-time background count of the size of the UtilFile.getRoot() folder. Taps are routed through
 * onClick to other screens, a background wipe of that folder, an update dialog that binds and
 * starts UpdateService, a logout task, or a floating panel for the current room. Results from
 * TaskManager and the room flows come back on mHandler. The one ProgressDialog in _dialog is
 * shared by the progress helpers, logout, room login and room logout, and mHandler dismisses it on
 * every message.
 */
package com.sina.show.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.activity.custom.PathMenuView;
import com.sina.show.controller.TaskManager;
import com.sina.show.dao.DaoLocalUser;
import com.sina.show.dao.DaoUser;
import com.sina.show.english.R;
import com.sina.show.info.InfoAnchor;
import com.sina.show.info.InfoLocalUser;
import com.sina.show.info.InfoRoom;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilFile;
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilLog;
import com.sina.show.util.UtilSharedP;
import com.sina.show.util.UtilSina;
import com.sina.show.util.UtilString;

import java.io.File;
import java.util.List;

import norvitec.info.UserInfo;

/**
 * The BaseInterface hooks initVars and loadData are called by this class itself, from onCreate and
 * onResume. The floating-panel and title fields are declared further down but are all assigned in
 * initComponent.
 */
public class MoreSettingActivity extends MoreSettingGroupItemActivity implements BaseInterface, View.OnClickListener {

	private static final String TAG = MoreSettingActivity.class.getSimpleName();
	private TextView mTxtStoreCount;
	private Context _context;
	private ProgressDialog _dialog;
	private TextView mTxtTitleBig;
	private TextView mTxtTitleSmall;
	private ImageView mTitleLeft;
	
	private LinearLayout mLinMyData;
	private LinearLayout mLinMyWallet;
	private LinearLayout mLinUserManager;
	private LinearLayout mLinAlertManager;
	private LinearLayout mLinHandClean;
	private LinearLayout mLinBackGroundManage;
	private LinearLayout mLinAppUpdate;
	private LinearLayout mLinAboutUs;
	private Button mBtnLogout;
	private DaoLocalUser mDaoLocalUser;
	private DaoUser mDaoUser;
	private String storeCount;
	private LinearLayout more_setting_help_center;
	
	private static final int MSG_LOGOUTUSER = 0x0b;
	/**
	 * Result codes returned by the two AsyncTasks below and compared in their onPostExecute
	 * methods.
	 */
	private static final int STATE_COMPUTE_STORE_FAIL = 0;
	private static final int STATE_COMPUTE_STORE_SUC = 1;
	private static final int STATE_HAND_CLEAN_FINISH = 2;
	private UtilSharedP mUtilSharedP;
	private TextView mCancelBtn;
	private TextView mLoginBtn;
	private PathMenuView mPathmenu;
	private PathMenuView.GuestListener mGuestListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_setting);
		
		initVars();
		initComponent();
	}

	@Override
	public void initVars() {
		// Dialogs, toasts and intents use _context throughout, including from the inner tasks and
		// callbacks.
		_context = this;
		mUtilSharedP = new UtilSharedP(_context);
		mDaoLocalUser = new DaoLocalUser(_context);
		mDaoUser = new DaoUser(_context);
		// This listener is passed to the path menu in initComponent; when the menu calls isGuest,
		// the login prompt dialog opens.
		mGuestListener = new PathMenuView.GuestListener() {
			@Override
			public void isGuest() {
				showLoginDialog();
			}
		};
	}

	/**
	 * This must run after setContentView, because every lookup resolves against the more_setting
	 * layout; a missing id would make the following setter calls throw NullPointerException. It
	 * also sets mFloatLayout and mTitleRight, which onResume reads through isShowTitleLeft.
	 */
	public void initComponent() 
	{
		mTxtTitleBig = (TextView) findViewById(R.id.frame_title_txt_big);
		mTxtTitleSmall = (TextView) findViewById(R.id.frame_title_txt_small);
		mTitleLeft = (ImageView) findViewById(R.id.frame_title_img_left);
		mTitleLeft.setBackgroundResource(R.drawable.title_menu_bg);
		mTitleLeft.setVisibility(View.VISIBLE);
		mTitleLeft.setOnClickListener(this);
		mTitleLeft.setBackgroundResource(R.drawable.title_back_bg);
		mPathmenu = (PathMenuView) this.findViewById(R.id.path_menu);
		mPathmenu.setGuestListener(mGuestListener);
		mTitleSearch = (ImageView)findViewById(R.id.frame_title_img_search);
		mTitleSearch.setVisibility(View.GONE);
		mTitleRight = (ImageView) findViewById(R.id.frame_title_img_right);
		mTitleRight.setBackgroundResource(R.drawable.room_onlivint_bg);
		mTitleRight.setOnClickListener(this);
		mTxtTitleBig.setText(R.string.moresetting_title);
		
		mLinMyData = (LinearLayout) findViewById(R.id.more_setting_lin_mydata);
		mLinMyWallet = (LinearLayout) findViewById(R.id.more_setting_lin_mywallet);
		mLinUserManager = (LinearLayout) findViewById(R.id.more_setting_lin_usermanager);
		mLinAlertManager = (LinearLayout) findViewById(R.id.more_setting_lin_alertmanager);
		mLinHandClean = (LinearLayout) findViewById(R.id.more_setting_lin_handclean);
		mLinBackGroundManage = (LinearLayout) findViewById(R.id.more_setting_lin_background_manage);
		mTxtStoreCount = (TextView) findViewById(R.id.more_setting_txt_store_count);
		
		mLinAppUpdate = (LinearLayout) findViewById(R.id.more_setting_lin_appupdate);
		mLinAboutUs = (LinearLayout) findViewById(R.id.more_setting_lin_aboutus);
		more_setting_help_center = (LinearLayout)findViewById(R.id.more_setting_help_center);
		
		mLinHandClean.setOnClickListener(this);
		mLinBackGroundManage.setOnClickListener(this);
		mLinMyData.setOnClickListener(this);
		mLinMyWallet.setOnClickListener(this);
		mLinUserManager.setOnClickListener(this);
		mLinAlertManager.setOnClickListener(this);
		more_setting_help_center.setOnClickListener(this);
		mLinAppUpdate.setOnClickListener(this);
		mLinAboutUs.setOnClickListener(this);
		mBtnLogout = (Button) findViewById(R.id.more_setting_btn_logout);
		mBtnLogout.setOnClickListener(this);
		
		mTxtTitleSmall.setVisibility(View.VISIBLE);
		
		mFloatLayout = (LinearLayout)findViewById(R.id.frame_bottom_lin_bottom);
		mFloatLayoutLeft = (LinearLayout)findViewById(R.id.frame_bottom_lin_main);
		mFloatImg = (ImageView)findViewById(R.id.frame_bottom_img_room);
		mFLoatName = (TextView)findViewById(R.id.frame_bottom_txt_roomname);
		mFloatID = (TextView)findViewById(R.id.frame_bottom_txt_roomid);
		mFloatClaose = (ImageView)findViewById(R.id.frame_bottom_img_close);
		mFloatLayoutLeft.setOnClickListener(this);
		mFloatClaose.setOnClickListener(this);
		// The toast has to be built here because checkUpdate shows mMyToast when no update is
		// pending.
		initToast();
	}

	/**
	 * Any dialog that is still showing is cancelled first, so only one progress dialog is on
	 * screen and _dialog refers to it.
	 */
	private synchronized void showProDialog(String msg) {
		if (_dialog != null && _dialog.isShowing()) {
			_dialog.cancel();
			_dialog = null;
		}
		_dialog = ProgressDialog.show(this, "", msg);
		_dialog.show();
	}
	
	private synchronized void cancleProDialog() {
		// Setting the field to null lets the next caller build a new dialog; a dialog that exists
		// but is not showing is kept.
		if (_dialog != null && _dialog.isShowing()) {
			_dialog.cancel();
			_dialog = null;
		}
	}
	
	private ImageView mFloatImg;
	private TextView mFLoatName;
	private TextView mFloatID;
	private ImageView mFloatClaose;
	private LinearLayout mFloatLayout;
	private LinearLayout mFloatLayoutLeft;
	private ImageView mTitleRight;
	private ImageView mTitleSearch;
	/**
	 * doInBackground runs on a worker thread and writes the formatted size into the activity's
	 * storeCount field; onPostExecute runs on the UI thread and copies that field into
	 * mTxtStoreCount.
	 */
	class ComputeStoreTask extends AsyncTask<Void, Integer, Integer> {

		private Context context;

		ComputeStoreTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(Void... params) {

			File file = new File(UtilFile.getRoot());

			try {
				// If computing or formatting throws, storeCount keeps its earlier value, which is
				// null on the first run, so the result is FAIL and the label stays as it was.
				storeCount = UtilFile.FormetFileSize(UtilFile.computeFolderSize(file));
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Success means a non-null, non-empty formatted string.
			return (storeCount != null && !storeCount.equals("")) ? STATE_COMPUTE_STORE_SUC
					: STATE_COMPUTE_STORE_FAIL;
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
			
		}

		@Override
		protected void onPostExecute(Integer integer) {
			if (integer == STATE_COMPUTE_STORE_SUC) {
				mTxtStoreCount.setText(storeCount);
			}
		}
	}

	@Override
	public void loadData() 
	{
		InfoLocalUser mInfoUser = null;
		// With no user held by AppKernelManager, the first stored user is used; with none stored,
		// none is known.
		if(AppKernelManager.localUserInfo == null)
		{
			List<InfoLocalUser> users = mDaoUser.getAll();
			if(!users.isEmpty())
			{
				mInfoUser = users.get(0);
			}
		
		}
		else
		{
			mInfoUser = AppKernelManager.localUserInfo;
		}
		// The size count starts only when some user was found, either the one in memory or the
		// first stored one; nothing else is read from mInfoUser.
		if(mInfoUser != null)
		{
			syncComputeStoreCount();
		}
	}
	
	/**
	 * Set once the count task is launched and never reset, so later resumes do not count again;
	 * the label then changes only when a manual clean writes "0.0MB".
	 */
	private boolean hasComputeStore = false;
	/**
	 * 同步计算存储空间
	 */
	private synchronized void syncComputeStoreCount() 
	{
		Log.i(TAG, "syncComputeStoreCount()");
		// Because the check and the set happen inside this synchronized method, overlapping calls
		// launch at most one ComputeStoreTask.
		if (!hasComputeStore) {
			ComputeStoreTask task = new ComputeStoreTask(this);
			task.execute();
			hasComputeStore = true;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Guests lose the profile, wallet and user-manager rows and the logout button, and each
		// resume shows all four again for a logged-in user, so switching accounts takes effect on
		// the next resume.
		if(Constant.isGuest()){
			mLinMyData.setVisibility(View.GONE);
			mLinMyWallet.setVisibility(View.GONE);
			mLinUserManager.setVisibility(View.GONE);
			mBtnLogout.setVisibility(View.GONE);
		}else{
			mLinMyData.setVisibility(View.VISIBLE);
			mLinMyWallet.setVisibility(View.VISIBLE);
			mLinUserManager.setVisibility(View.VISIBLE);
			mBtnLogout.setVisibility(View.VISIBLE);
		}
		
		// The "new" badge is only ever made visible here; no shown code hides it again.
		if(Constant.updateType != 0)
		{
			findViewById(R.id.more_setting_txt_new).setVisibility(View.VISIBLE);
		}
		// loadData runs on every resume, but the size count inside it runs only once.
		loadData();
		// The title shows, in order of priority, the guest label, the nickname from the user in
		// memory, or the loading text.
		if(Constant.isGuest())
		{
			mTxtTitleSmall.setText(R.string.base_str_tourist);
		}else if (AppKernelManager.localUserInfo != null) {
			mTxtTitleSmall.setText(AppKernelManager.localUserInfo.getApszNickName() + "");
		} else {
			mTxtTitleSmall.setText(R.string.livingmain_loding);
		}
		isShowTitleLeft();
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) {
		// Reopens the room screen as a second entry; userMic is added only when the room has
		// anchor info. This reads localUserInfo and its room without a null check.
		case R.id.frame_bottom_lin_main:
			mFloatLayout.setVisibility(View.GONE);
			 Intent intent_01 = new Intent(_context, RoomMainActivity.class);
		     intent_01.putExtra("isSecondIn", true);
		     if(AppKernelManager.localUserInfo.getInfoRoom().getAnchorInfo() != null){
		    	 intent_01.putExtra("userMic", AppKernelManager.localUserInfo.getInfoRoom().getAnchorInfo().getmMicIndex());
		     }
		     _context.startActivity(intent_01);
			break;
		case R.id.frame_title_img_left:
			this.finish();
			break;
		// The right title icon toggles the panel according to whether it is shown now.
		case R.id.frame_title_img_right:
			if (mFloatLayout.isShown()) {
				showOrCloseFloat(false);
			} else {
				showOrCloseFloat(true);
			}
			break;
		case R.id.frame_bottom_img_close:
			// exitRoom may only open a confirmation dialog, but the panel and the title icon are
			// hidden at once either way.
			exitRoom();
			showOrCloseFloat(false);
			mTitleRight.setVisibility(View.GONE);
			break;
		case R.id.more_setting_lin_mydata:
			// The profile and wallet rows need a user in memory; otherwise a toast is shown.
			if(AppKernelManager.localUserInfo == null)
			{
				Toast.makeText(_context, R.string.livingmain_err_user_null, Toast.LENGTH_SHORT).show();
				break;
			}
			Intent intent = new Intent(_context, MoreSettingMyDataActivity.class);
			intent.putExtra("activityGroup", 1);
			startActivity(intent);
			break;
		case R.id.more_setting_lin_mywallet:
			if(AppKernelManager.localUserInfo == null)
			{
				Toast.makeText(_context, R.string.livingmain_err_user_null, Toast.LENGTH_SHORT).show();
				break;
			}
			Intent intent1 = new Intent(_context, MoreSettingMyWalletActivity.class);
			intent1.putExtra("activityGroup", 1);
			startActivity(intent1);
			break;
		case R.id.more_setting_lin_usermanager:
			// Both conditions must hold to block: with no user but no network either, the user
			// manager still opens.
			if(AppKernelManager.localUserInfo == null && Constant.isNetConnect)
			{
				Toast.makeText(_context, R.string.livingmain_err_user_null, Toast.LENGTH_SHORT).show();
				break;
			}
			Intent intent2 = new Intent(this, MoreSettingUserManagerActivity.class);
			intent2.putExtra("activityGroup", 1);
			startActivity(intent2);
			break;
		case R.id.more_setting_lin_alertmanager:
			Intent intent3 = new Intent(this, MoreSettingAlertManagerActivity.class);
			intent3.putExtra("activityGroup", 1);
			startActivity(intent3);
			break;
		case R.id.more_setting_lin_background_manage:
			Intent intent_bg = new Intent(this,BackGroundManageSettingActivity.class);
			startActivity(intent_bg);
			break;
		case R.id.more_setting_lin_handclean:
			this.handclean();
			break;
		case R.id.more_setting_lin_appupdate:
			if(!Constant.isNetConnect)
			{
				// Message 3 makes mHandler show the network-failure toast.
				mHandler.sendEmptyMessage(3);
				break;
			}
			this.checkUpdate();
			break;
		case R.id.more_setting_help_center:
			Intent intentHelp = new Intent(_context,HelpCenterActivity.class);
			intentHelp.putExtra("activityGroup", 1);
			startActivity(intentHelp);
			break;
		case R.id.more_setting_lin_aboutus:
			Intent intent5 = new Intent(this, MoreSettingAboutUsActivity.class);
			intent5.putExtra("activityGroup", 1);
			startActivity(intent5);
			break;
		case R.id.more_setting_btn_logout:
			// An existing _dialog is reused; TaskManager.logoutUser reports back to mHandler,
			// which dismisses the dialog before it handles the message.
			if (_dialog == null) {
				_dialog = new ProgressDialog(_context);
			}
			_dialog.setMessage(getString(R.string.dialog_logoutuser));
			_dialog.show();
			TaskManager.logoutUser(mHandler);
			break;
		default:
			break;
		}
	}

	public void menuOpened() {
		// After the superclass handling, the popup is anchored to the root moresetting_layout
		// view.
		super.menuOpened();
		UtilSina.showPop(_context, findViewById(R.id.moresetting_layout));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	
	/**
	 * Deletes the UtilFile.getRoot() folder on a worker thread. It always returns
	 * STATE_HAND_CLEAN_FINISH, so onPostExecute always closes the progress dialog, shows the
	 * toast, resets the size label and clears isCleaning on the UI thread.
	 */
	class HandCleanTask extends AsyncTask<Void, Integer, Integer> {

		private Context context;

		public HandCleanTask(Context context) {
			this.context = context;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			File file = new File(UtilFile.getRoot());
			UtilFile.DeleteFile(file);
			return STATE_HAND_CLEAN_FINISH;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (STATE_HAND_CLEAN_FINISH == result) {
				cancleProDialog();
				Toast.makeText(context, "清理完毕", Toast.LENGTH_SHORT).show();
				mTxtStoreCount.setText("0.0MB");
				isCleaning = false;
			}
			super.onPostExecute(result);
		}

	}

	private boolean isCleaning = false;
	/**
	 * The progress dialog is shown on every tap, replacing any that is showing, but a new task
	 * starts only while isCleaning is false; the flag is cleared in HandCleanTask.onPostExecute.
	 */
	private synchronized void handclean() {
		Log.i(TAG, "handclean");
		showProDialog("正在清除");
		if (!isCleaning)  {
			isCleaning = true;
			HandCleanTask task = new HandCleanTask(this);
			task.execute();
		}

	}

	/**
	 * Holds the UpdateService intent once an update has started; until then it is null and cancle
	 * does not stop the service.
	 */
	private Intent service;
	public void cancle(){
		if(service != null)
		{
			stopService(service);
		}
		// Unbinding is done only while connected, that is while mService is set, and through the
		// application context that was used to bind.
		if(mService != null)
		{
			this.getApplicationContext().unbindService(sConnection);
		}
	}
	
	private UpdateService mService;
	
	/**
	 * On connect, the binder is cast to UpdateService.ServiceBinder to reach the running service.
	 * On disconnect, mService is cleared so cancle will not unbind.
	 */
	private ServiceConnection sConnection = new ServiceConnection() {
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			System.out.println("UpdateService onServiceConnected");
			mService = ((UpdateService.ServiceBinder)service).getService();
		}
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			System.out.println("UpdateService onServiceDisconnected");
			mService = null;
		}
		
	};
	
	private void checkUpdate()
	{
		// A non-zero Constant.updateType means an update is pending: a non-cancelable dialog
		// offers the positive "next" button, which only closes it, and the negative "now" button,
		// which starts the download.
		if(Constant.updateType != 0)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(_context);
			builder.setTitle(R.string.tab_str_update_msg).setCancelable(false)
			.setPositiveButton(R.string.tab_str_update_next, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					
				}
			}).setNegativeButton(R.string.tab_str_update_now, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// A running update only shows a toast. Otherwise, when
					// UtilFile.createdFolder("/apk") returns true, that folder is cleared and
					// UpdateService is bound and started; when it returns false, the "full" toast
					// is shown.
					if(Constant.isUpdating)
					{
						Toast.makeText(_context, R.string.tab_str_update_already, Toast.LENGTH_SHORT).show();
					}
					else  if(UtilFile.createdFolder("/apk"))
					{
						UtilFile.deleteDir("/apk");
						service = new Intent(_context,UpdateService.class);
						getApplicationContext().bindService(service, sConnection, Context.BIND_AUTO_CREATE);
						_context.startService(service);
					}
					else
					{
						Toast.makeText(_context, R.string.tab_str_update_full, Toast.LENGTH_SHORT).show();
					}
				}
			});
			// The dialog gets a message body only when updateStr has text other than whitespace.
			if(Constant.updateStr != null && !Constant.updateStr.trim().equals("")){
				builder.setMessage(Constant.updateStr);
			}
			AlertDialog alert = builder.create();
			alert.show();
		}
		else
		{
			// With nothing pending, the custom toast is shown with its result layout hidden and
			// only the text set.
			mToastLayout.setVisibility(View.GONE);
			mToastText.setText(R.string.tab_str_update_new);
			mMyToast.show();
		}
	}
	
	private Toast mMyToast;
	private TextView mToastText;
	private ImageView mToastImg;
	private View mToastView;
	private View mToastLayout;
	/**
	 * Builds one centred, short toast from the alert_view layout and reuses it; its progress view
	 * is hidden for good.
	 */
	private void initToast() 
	{
		mToastView = getLayoutInflater().inflate(R.layout.alert_view, null);
		mToastLayout = mToastView.findViewById(R.id.alert_view_resule_layout);
		mToastImg = (ImageView) mToastView.findViewById(R.id.alert_view_resule_img);
		mToastText = (TextView) mToastView.findViewById(R.id.alert_view_resule_txt);
		View progressView = mToastView.findViewById(R.id.alert_view_resule_progress);
		progressView.setVisibility(View.GONE);
		mMyToast = new Toast(_context);
		mMyToast.setView(mToastView);
		mMyToast.setDuration(Toast.LENGTH_SHORT);
		mMyToast.setGravity(Gravity.CENTER, 0, 0);
	}

	private void isShowTitleLeft()
	{
		// After returning from a room with the panel hidden, the right icon is shown and its
		// animation started; when not back from a room, the animation is stopped and the icon
		// hidden; with the panel showing, nothing changes. The background set in initComponent
		// must be an AnimationDrawable, or the cast throws ClassCastException.
		if(Constant.isBackFromRoom && !mFloatLayout.isShown())
		{
			mTitleRight.setVisibility(View.VISIBLE);
			AnimationDrawable drable = (AnimationDrawable)mTitleRight.getBackground();
			drable.start();
		}
		else if(!Constant.isBackFromRoom)
		{
			AnimationDrawable drable = (AnimationDrawable)mTitleRight.getBackground();
			drable.stop();
			mTitleRight.setVisibility(View.GONE);
		}
	}
	
	private void showOrCloseFloat(boolean isShow)
	{
		if(isShow)
		{
			InfoRoom bean = null;
			InfoAnchor anchor = null;
			// Anchor info takes priority: when present the panel shows the anchor, otherwise it
			// shows the room itself, so only one of bean and anchor is set.
			if(AppKernelManager.localUserInfo.getInfoRoom().getAnchorInfo() != null){
				anchor = AppKernelManager.localUserInfo.getInfoRoom().getAnchorInfo();
			}else{
				bean = AppKernelManager.localUserInfo.getInfoRoom();
			}
			mFloatLayout.setVisibility(View.VISIBLE);
			if(bean != null) 
			{
				mFLoatName.setText(bean.getName());
				mFloatID.setText(bean.getId() + "");
				mFloatImg.setImageBitmap(null);
				final String url = bean.getPicUrl();
				if(!UtilString.isEmpty(url))
				{
					// The URL is stored as the view's tag so the async callback draws only when
					// the view still holds the same URL; an image that loads after the panel was
					// refilled is dropped.
					mFloatImg.setTag(url);
					Bitmap bmp = UtilImage.getBitmap(url, "/room");
					if(bmp == null)
					{
						final ImageView iv = mFloatImg;
						// Copied into a final local for the callback; when the value is not 0, the
						// overlay from generatorContactCountIcon is added before the image is
						// rounded.
						final int isLock = bean.getLock();
						UtilImage.getBitmap(url, "/room", new UtilImage.ImageCallback() 
						{
							@Override
							public void imageLoaded(Bitmap bmp, String imageUrl) {
								if(((String)iv.getTag()).equals(imageUrl) && bmp != null)
								{
									if(isLock == 0)
									{
										iv.setImageBitmap(UtilImage.toRoundBitmap(bmp));
									}
									else
									{
										iv.setImageBitmap(UtilImage.toRoundBitmap(UtilImage.generatorContactCountIcon(MoreSettingActivity.this._context, bmp)));
									}
								}
							}
						}, _context);
					}
					else
					{
						if(bean.getLock() == 1)
						{
							bmp = UtilImage.generatorContactCountIcon(_context, bmp);
						}
						mFloatImg.setImageBitmap(UtilImage.toRoundBitmap(bmp));
					}
				}
				
			}
			else{
				if(anchor == null){
					return;
				}
				mFLoatName.setText(anchor.getmNickName());
				mFloatID.setText(anchor.getM_i64AnchorID()+"");
				mFloatImg.setImageBitmap(null);
				String url = anchor.getmPhotoUrl();
				if(!UtilString.isEmpty(url))
				{
					// As in the room branch, the tag lets the callback skip images whose URL no
					// longer matches.
					mFloatImg.setTag(url);
					Bitmap bmp = UtilImage.getBitmap(url, "/anchor");
					if(bmp == null)
					{
						final ImageView iv = mFloatImg;
						UtilImage.getBitmap(url, "/room", new UtilImage.ImageCallback() 
						{
							@Override
							public void imageLoaded(Bitmap bmp, String imageUrl) {
								if(((String)iv.getTag()).equals(imageUrl) && bmp != null)
								{
									iv.setImageBitmap(UtilImage.toRoundBitmap(bmp));
								}
							}
						}, _context);
					}
					else {
						mFloatImg.setImageBitmap(UtilImage.toRoundBitmap(bmp));
					}
				}
			
			}
			// Each time the panel opens, mHandler is passed to
			// TaskManager.roomInitHandlerReconnected.
			TaskManager.roomInitHandlerReconnected(mHandler);
		}
		else
		{
			mFloatLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 登陆房间
	 * @param info
	 */
	private void loginRoom(InfoRoom info)
	{
		// Checks run in order: no user shows a toast, no network shows a toast, a return to the
		// same room reopens the room screen directly, and anything else goes to the shared login
		// dialog flow.
		if(AppKernelManager.localUserInfo == null)
		{
			Toast.makeText(_context, R.string.livingmain_err_user_null, Toast.LENGTH_SHORT).show();
		}
		else if(!Constant.isNetConnect){
			Toast.makeText(_context, R.string.msg_net_fail, Toast.LENGTH_SHORT).show();
		}
		else if(Constant.isBackFromRoom && (AppKernelManager.localUserInfo.getInfoRoom() != null) && AppKernelManager.localUserInfo.getInfoRoom().getId() == info.getId())
		{//如果是同一个房间
			cancelDialog(_dialog);
			Intent intent = new Intent(_context, RoomMainActivity.class);
			intent.putExtra("isSecondIn", true);
			_context.startActivity(intent);
		}
		else
		{
			if (_dialog == null) {
				_dialog = new ProgressDialog(_context);
			}
			
			// _context is this activity, so the login is handed to BaseActivity.loginRoomDialog
			// only when this class is a BaseActivity; it gets the shared dialog and mHandler.
			if(_context instanceof BaseActivity)
			{
				((BaseActivity) _context).loginRoomDialog(info, _dialog, mHandler);
			}
		}

	}
	
	/**
	 * The dialog stays up while TaskManager.roomLogout runs on a new thread, which keeps the UI
	 * thread free; the result comes back through mHandler, which dismisses the dialog.
	 */
	private void clickClose() {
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
	
	private void exitRoom() {
		// If the user has not come back from a room, there is nothing to leave, so only the panel
		// and icon are hidden.
		if (!Constant.isBackFromRoom) {
			mFloatLayout.setVisibility(View.GONE);
			mTitleRight.setVisibility(View.GONE);
			return;
		} else {
			// The user is looked up in the room's user map by the id as a string; a missing or
			// hidden entry leaves the room at once.
			if (AppKernelManager.localUserInfo.getInfoRoom().getUserMap()
					.get(AppKernelManager.localUserInfo.getAiUserId() + "") != null) {
				if (!((UserInfo) AppKernelManager.localUserInfo.getInfoRoom().getUserMap()
						.get(AppKernelManager.localUserInfo.getAiUserId() + "")).isHide()) {
					// A confirmation is asked for only when unread reminders are on, the user is
					// not a guest and the unread count is not zero; for example, with 3 unread
					// messages the dialog opens, "yes" calls clickClose and "cancel" does nothing.
					if(Constant.isRemindMsgNoRead && !Constant.isGuest() &&  
							(AppKernelManager.localUserInfo.getInfoRoom().getmNoReadCount() != 0)){
						new AlertDialog.Builder(_context)
								.setTitle(R.string.app_name)
								.setMessage(getString(R.string.roommain_msg_noreadmsg))
								.setNegativeButton(R.string.base_logout_cancle, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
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
				} else {
					clickClose();
				}
			} else {
				clickClose();
			}
		}
	}
	
	/**
	 * The view with id login_dialog_login opens LivingLoginActivity and closes the dialog; the
	 * view with id login_dialog_cancel only closes it. Each one turns blue when tapped and greys
	 * the other.
	 */
	private void showLoginDialog() {
		final Dialog dialog = new Dialog(_context, R.style.add_dialog);
		View view = LayoutInflater.from(_context).inflate(R.layout.login_dialog, null);
		dialog.addContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		mCancelBtn = (TextView) view.findViewById(R.id.login_dialog_login);
		mLoginBtn = (TextView) view.findViewById(R.id.login_dialog_cancel);
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				_context.startActivity(new Intent(_context, LivingLoginActivity.class));
				mCancelBtn.setTextColor(_context.getResources().getColor(R.color.text_color_blue));
				mLoginBtn.setTextColor(_context.getResources().getColor(R.color.text_gray_more));
				dialog.dismiss();
				dialog.cancel();
			}
		});
		mLoginBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mLoginBtn.setTextColor(_context.getResources().getColor(R.color.text_color_blue));
				mCancelBtn.setTextColor(_context.getResources().getColor(R.color.text_gray_more));
				dialog.dismiss();
				dialog.cancel();
			}
		});
		dialog.show();
	}
	
	/**
	 * The Handler is built without a Looper, so it binds to the thread that creates the activity,
	 * the main thread, and handleMessage runs there.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			
			// Every message first dismisses the shared progress dialog, so any what value, even an
			// unmatched one, ends the waiting state.
			if(null != _dialog && _dialog.isShowing())
			{
				_dialog.dismiss();
			}
			
			switch (msg.what) {
			case 3:
				Toast.makeText(_context, R.string.msg_net_fail, Toast.LENGTH_SHORT).show();
				break;
			case 110:
				UtilLog.log(TAG, "MoreSettingActivity退出房间");
				// Opens the login screen and passes msg.obj as the "name" extra.
				Intent close = new Intent(_context, LivingLoginActivity.class);
				close.putExtra("name", (String)msg.obj);
				_context.startActivity(close);
				break;
			case 178:
				// msg.obj must be a URL string; it is opened with a VIEW intent.
				String url = (String)msg.obj;
				UtilLog.log(TAG, "360下载地址" + url);
				Intent it = new Intent("android.intent.action.VIEW", Uri.parse(url));
				_context.startActivity(it);
				break;
			}
		};
	};
}
