/*
 * Alert-settings screen with five switches. They are seeded from static flags in Constant when the
 * view is built, and in onStop each switch state is written both to shared preferences and back
 * into its Constant flag. The push-anchor switch also saves at once and adds or removes a push
 * alias whenever it changes. The title bar's right button and a bottom float panel let a user who
 * is still in a room go back into it or leave it. A leave may ask about unread messages and then
 * logs out on a background thread, and the result arrives on mHandler.
 */
package com.sina.show.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.activity.custom.MyApplication;
import com.sina.show.activity.custom.switchview.SwitchButton;
import com.sina.show.controller.TaskManager;
import com.sina.show.english.R;
import com.sina.show.info.InfoAnchor;
import com.sina.show.info.InfoRoom;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilManager;
import com.sina.show.util.UtilString;
import com.umeng.message.PushAgent;

import norvitec.info.UserInfo;

public class MoreSettingAlertManagerActivity extends MoreSettingGroupItemActivity
		implements BaseInterface,View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	private final static String TAG = LivingLoginActivity.class.getSimpleName();

	/**
	 * Set to this in initVars and used for intents, dialogs, toasts and image loading, so initVars
	 * must run before any of those.
	 */
	private Context _context;

	/**
	 * Shared by loginRoom and clickClose and created lazily by either; mHandler dismisses it when
	 * any message arrives.
	 */
	private ProgressDialog _dialog;

	private TextView mTxtTitleBig;
	private Button mImgLeft,mBtnRight;
	private LinearLayout mFloatLayout,mFloatLayoutLeft;
	private ImageView mFloatImg,mFloatClaose;
	private TextView mFLoatName,mFloatID;

	private SwitchButton mCbxVoice;
	private SwitchButton mCbxMsg;
	private SwitchButton mCbxVideo;
	private SwitchButton mCbxLogout;
	private SwitchButton mCbxPushAnchor;
	private TextView mTxtTitleSmall;
	
	/**
	 * initVars runs before initComponent so _context is already set when the listeners and image
	 * callbacks wired there need it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_setting_alertmanager);
		initVars();
		initComponent();
		loadData();
	}
	
	@Override
	public void initVars() {
		_context = this;
	}

	@Override
	public void initComponent() {
		mTxtTitleBig=(TextView)findViewById(R.id.frame_title_txt_big);
		mImgLeft=(Button)findViewById(R.id.frame_title_img_left);
		mBtnRight=(Button)findViewById(R.id.frame_title_img_right);

		mTxtTitleBig.setText(R.string.moresettingalertmanager_title);

		mImgLeft.setOnClickListener(this);
		mImgLeft.setVisibility(View.VISIBLE);
		
		// isShowTitleLeft casts this background to AnimationDrawable, so this resource has to
		// remain an animation drawable or that cast fails.
		mBtnRight.setBackgroundResource(R.drawable.room_onlivint_bg);
		mBtnRight.setOnClickListener(this);
		//浮标
		mFloatLayout=(LinearLayout)findViewById(R.id.frame_bottom_lin_bottom);
		mFloatLayoutLeft=(LinearLayout)findViewById(R.id.frame_bottom_lin_main);
		mFloatImg=(ImageView)findViewById(R.id.frame_bottom_img_room);
		mFLoatName=(TextView)findViewById(R.id.frame_bottom_txt_roomname);
		mFloatID=(TextView)findViewById(R.id.frame_bottom_txt_roomid);
		mFloatClaose=(ImageView)findViewById(R.id.frame_bottom_img_close);
		mFloatLayoutLeft.setOnClickListener(this);
		mFloatClaose.setOnClickListener(this);
		
		mCbxVoice = (SwitchButton) findViewById(R.id.more_setting_alertmanager_cbx_voice);
		mCbxMsg = (SwitchButton) findViewById(R.id.more_setting_alertmanager_cbx_msg);
		mCbxPushAnchor = (SwitchButton) findViewById(R.id.more_setting_alertmanager_cbx_push_anchor);
		mCbxVideo = (SwitchButton) findViewById(R.id.more_setting_alertmanager_cbx_video);
		mCbxLogout = (SwitchButton) findViewById(R.id.more_setting_alertmanager_cbx_logout);
		// These four switches go to the activity's empty onCheckedChanged, so their values only
		// take effect when onStop writes them.
		mCbxVoice.setOnCheckedChangeListener(this);
		mCbxMsg.setOnCheckedChangeListener(this);
		mCbxVideo.setOnCheckedChangeListener(this);
		mCbxLogout.setOnCheckedChangeListener(this);
		
		// Unlike the other switches, push-anchor is saved and applied the moment it changes, not
		// only in onStop.
		mCbxPushAnchor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				UtilManager.getInstance()._utilSharedP.setPushAnchor(isChecked);
				Constant.isPhshAnchor=isChecked;
				if(isChecked){
					try {  
						PushAgent mPushAgent = MyApplication.application.getPushAgent();//友盟
						// The alias is the local user id turned into a string, for example 12345
						// becomes "12345". Any failure is caught and printed, so the saved flag
						// changes even if the alias call throws.
						mPushAgent.addAlias(String.valueOf(AppKernelManager.localUserInfo.getAiUserId()), "BAIDU");
					} catch (Exception e) {	e.printStackTrace();}
				}else{
					try {  
						PushAgent mPushAgent = MyApplication.application.getPushAgent();//友盟
						mPushAgent.removeAlias(String.valueOf(AppKernelManager.localUserInfo.getAiUserId()), "BAIDU");
					} catch (Exception e) {	e.printStackTrace();}
				}
			}
		});
		
		// The switches are seeded from the in-memory Constant flags, not read back from shared
		// preferences here.
		if(Constant.isRemindMsgNoRead){
			mCbxLogout.setChecked(true);
		}else {
			mCbxLogout.setChecked(false);
		}
		if(Constant.isVoiceAlert){
			mCbxVoice.setChecked(true);
		}else {
			mCbxVoice.setChecked(false);
		}
		if(Constant.isMsgAlert){
			mCbxMsg.setChecked(true);
		}else {
			mCbxMsg.setChecked(false);
		}
		if(Constant.isVideoAlert){
			mCbxVideo.setChecked(true);
		}else {
			mCbxVideo.setChecked(false);
		}
		
		if(Constant.isPhshAnchor){
			mCbxPushAnchor.setChecked(true);
		}else {
			mCbxPushAnchor.setChecked(false);
		}
		
	}

	@Override
	public void loadData() {
		
	}

	/**
	 * Intentionally empty: the switch values are collected from isChecked in onStop.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Rechecked on every return to the screen, because the user may have left or re-entered a
		// room in the meantime.
		isShowTitleLeft();
	}
	@Override
	protected void onStop() {
		super.onStop();
		// For guests the unread-message reminder is neither saved nor changed, so
		// Constant.isRemindMsgNoRead keeps its earlier value.
		if (!Constant.isGuest()) {
			if(mCbxLogout.isChecked()){
				UtilManager.getInstance()._utilSharedP.setNoReadMsgWarn(true);
				Constant.isRemindMsgNoRead = true;
			}else{
				UtilManager.getInstance()._utilSharedP.setNoReadMsgWarn(false);
				Constant.isRemindMsgNoRead = false;
			}
		}
		if(mCbxVoice.isChecked()){
			UtilManager.getInstance()._utilSharedP.set3G_VOICE(true);
			Constant.isVoiceAlert=true;
		}else{
			UtilManager.getInstance()._utilSharedP.set3G_VOICE(false);
			Constant.isVoiceAlert=false;
		}
		if(mCbxMsg.isChecked()){
			UtilManager.getInstance()._utilSharedP.set3G_MSG(true);
			Constant.isMsgAlert=true;
		}else{
			UtilManager.getInstance()._utilSharedP.set3G_MSG(false);
			Constant.isMsgAlert=false;
		}
		if(mCbxVideo.isChecked()){
			UtilManager.getInstance()._utilSharedP.set3G_VIDEO(true);
			Constant.isVideoAlert=true;
		}else{
			UtilManager.getInstance()._utilSharedP.set3G_VIDEO(false);
			Constant.isVideoAlert=false;
		}
		// Push-anchor is written again here with the same value its listener already saved.
		if(mCbxPushAnchor.isChecked()){
			UtilManager.getInstance()._utilSharedP.setPushAnchor(true);
			Constant.isPhshAnchor=true;
		}else{
			UtilManager.getInstance()._utilSharedP.setPushAnchor(false);
			Constant.isPhshAnchor=false;
		}
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the float body reopens the room with isSecondIn set; userMic is added only when
		// anchor info exists.
		case R.id.frame_bottom_lin_main:
			mFloatLayout.setVisibility(View.GONE);
			Intent intent_01 = new Intent(_context, RoomMainActivity.class);
			intent_01.putExtra("isSecondIn", true);
			if (AppKernelManager.localUserInfo.getInfoRoom().getAnchorInfo() != null) {
				intent_01.putExtra("userMic", AppKernelManager.localUserInfo.getInfoRoom().getAnchorInfo().getmMicIndex());
			}
			_context.startActivity(intent_01);
			break;
		case R.id.frame_title_img_left:
			goBack();
			break;
		// The float and right button are hidden at once, even while exitRoom is still showing its
		// unread-message dialog.
		case R.id.frame_bottom_img_close:
			exitRoom();
			showOrCloseFloat(false);
			mBtnRight.setVisibility(View.GONE);
			break;
		case R.id.frame_title_img_right:
			// Acts as a toggle, based on whether the float panel is currently on screen.
			if(mFloatLayout.isShown()){
				showOrCloseFloat(false);
			}else{
				showOrCloseFloat(true);
			}
			break;
		}
	}

	@Override
	public void goBack() {
		clear();
		finish();
	}
	
	@Override
	public void clear() {
		
	}
	
	
	/**
	 * Fills the float with anchor details when the room has anchor info; otherwise it uses the
	 * room's own name, id and picture.
	 */
	private void showOrCloseFloat(boolean iShow){
		
		if(iShow){
			InfoRoom bean=null;
			InfoAnchor anchor=null;
			if (AppKernelManager.localUserInfo.getInfoRoom().getAnchorInfo() != null) {
				anchor=AppKernelManager.localUserInfo.getInfoRoom().getAnchorInfo();
			} else {
				bean=AppKernelManager.localUserInfo.getInfoRoom();
			}
			mFloatLayout.setVisibility(View.VISIBLE);
			if(bean!=null){
				mFLoatName.setText(bean.getName());
				mFloatID.setText(bean.getId()+"");
				// Clears the previous picture so an old bitmap does not stay visible while the new
				// one loads.
				mFloatImg.setImageBitmap(null);
				String url=bean.getPicUrl();
				if(!UtilString.isEmpty(url)){
					// The URL is stored as the view's tag so the async callback can drop results
					// that arrive for an earlier request.
					mFloatImg.setTag(url);
					Bitmap bmp=UtilImage.getBitmap(url,"/room");
					if(bmp==null){
						final ImageView iv=mFloatImg;
						// Captured for the callback, which overlays the icon for any non-zero
						// lock, while the cached path below overlays only when lock is exactly 1.
						final int isLock=bean.getLock();
						UtilImage.getBitmap(url,"/room",new UtilImage.ImageCallback(){
							@Override
							public void imageLoaded(final Bitmap bmp,final String imageUrl) {
								if(iv.getTag().equals(imageUrl)&&bmp!=null){
									if(isLock==0){
										iv.setImageBitmap(UtilImage.toRoundBitmap(bmp));
									}else{
										iv.setImageBitmap(UtilImage.toRoundBitmap(UtilImage.generatorContactCountIcon(_context,bmp)));
									}
								}
							}
						},_context);
					}else{
						if(bean.getLock()==1){
							bmp=UtilImage.generatorContactCountIcon(_context,bmp);
						}
						mFloatImg.setImageBitmap(UtilImage.toRoundBitmap(bmp));
					}
				}
			}else{
				// If both room and anchor are missing, the panel is left visible with its old text
				// and no reconnect handler is registered.
				if(anchor==null){
					return;
				}
				mFLoatName.setText(anchor.getmNickName());
				mFloatID.setText(anchor.getM_i64AnchorID()+"");
				mFloatImg.setImageBitmap(null);

				String url=anchor.getmPhotoUrl();
				if(!UtilString.isEmpty(url)){
					mFloatImg.setTag(url);
					Bitmap bmp=UtilImage.getBitmap(url,"/anchor");
					if(bmp==null){
						final ImageView iv=mFloatImg;
						UtilImage.getBitmap(url,"/room",new UtilImage.ImageCallback(){
							@Override
							public void imageLoaded(final Bitmap bmp,final String imageUrl) {
								if(iv.getTag().equals(imageUrl)&&bmp!=null){
									iv.setImageBitmap(UtilImage.toRoundBitmap(bmp));
								}
							}
						},_context);
					}else{
						mFloatImg.setImageBitmap(UtilImage.toRoundBitmap(bmp));
					}
				}
			}
			// Registers mHandler for reconnect messages, so they also dismiss _dialog and can show
			// the network-failure toast.
			TaskManager.roomInitHandlerReconnected(mHandler);
		}else{
			mFloatLayout.setVisibility(View.GONE);
		}

	}
	/**
	 * 登录房间
	 *
	 * @param info
	 */
	private void loginRoom(InfoRoom info) {
		// Needs a logged-in user and a network connection; each missing check shows a toast and
		// returns.
		if (AppKernelManager.localUserInfo == null) {
			Toast.makeText(_context, R.string.livingmain_err_user_null,Toast.LENGTH_SHORT).show();
			return;
		}
		if (!Constant.isNetConnect) {
			Toast.makeText(_context, R.string.msg_net_fail, Toast.LENGTH_SHORT).show();
			return;
		}
		// 如果是switch重新进入
		if (Constant.isBackFromRoom
				&& AppKernelManager.localUserInfo.getInfoRoom() != null
				&& AppKernelManager.localUserInfo.getInfoRoom().getId() == info.getId()) {

			// Already inside this same room: it re-enters with isSecondIn and no new login.
			cancelDialog(_dialog);
			Intent intent = new Intent(_context, RoomMainActivity.class);
			intent.putExtra("isSecondIn", true);
			_context.startActivity(intent);
			return;
		}

		if (_dialog == null) {
			_dialog = new ProgressDialog(_context);
		}

		// Login is delegated only when the context is a BaseActivity; otherwise nothing happens
		// beyond creating the dialog.
		if (_context instanceof BaseActivity) {
			((BaseActivity) _context).loginRoomDialog(info, _dialog, this.mHandler);
		}
	}


	private void clickClose() {

		if (_dialog == null) {
			_dialog = new ProgressDialog(_context);
		}
		// The back key cannot cancel the dialog, but a touch outside it can.
		_dialog.setCancelable(false);
		_dialog.setCanceledOnTouchOutside(true);
		_dialog.setMessage(getString(R.string.dialog_loginroom_logout));
		_dialog.show();

		// roomLogout runs off the UI thread; its result comes back through mHandler, which
		// dismisses the progress dialog.
		new Thread() {
			public void run() {
				TaskManager.roomLogout(mHandler);
			}
		}.start();
	}
	
	/**
	 * Every message first dismisses any showing dialog; only what == 3 adds the network-failure
	 * toast.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (_dialog != null && _dialog.isShowing()) {
				_dialog.dismiss();
			}
			switch (msg.what) {
			case 3:
				Toast.makeText(_context, R.string.msg_net_fail,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	
	
	/**
	 * 退出
	 */
	private void exitRoom() {

		// Not in a room: it only hides the float and button, and no logout is sent.
		if (!Constant.isBackFromRoom) {
			mFloatLayout.setVisibility(View.GONE);
			mBtnRight.setVisibility(View.GONE);
			return;
		}

		// Logs out without asking if the local user, looked up by user id as a string key, is not
		// in the room user map, is hidden, has reminders off, is a guest, or has zero unread
		// messages.
		if (AppKernelManager.localUserInfo.getInfoRoom().getUserMap()
				.get(AppKernelManager.localUserInfo.getAiUserId() + "") == null
				|| ((UserInfo) AppKernelManager.localUserInfo.getInfoRoom().getUserMap().get(AppKernelManager.localUserInfo.getAiUserId() + "")).isHide()
				|| !Constant.isRemindMsgNoRead // 没开
				|| Constant.isGuest()
				|| AppKernelManager.localUserInfo.getInfoRoom().getmNoReadCount() == 0) {
			clickClose(); // 直接退出房间
			return;
		}

		// 未读提示
		new AlertDialog.Builder(_context)
				.setTitle(R.string.app_name)
				.setMessage(
						getString(R.string.roommain_msg_noreadmsg))
				.setNegativeButton(R.string.base_logout_cancle,
						new DialogInterface.OnClickListener() {
							// Cancel keeps the room session, though the caller has already hidden
							// the float and title button.
							public void onClick(DialogInterface dialog, int which) {
							}
						})
				.setPositiveButton(R.string.base_logout_yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								clickClose();
							}
						}).show();
	}
	
	/**
	 * In a room with the float hidden, shows and animates the button; outside a room, stops the
	 * animation and hides it; in a room with the float showing, nothing changes.
	 */
	private void isShowTitleLeft(){
		if(Constant.isBackFromRoom&&!mFloatLayout.isShown()){
			mBtnRight.setVisibility(View.VISIBLE);
			AnimationDrawable drable=(AnimationDrawable)mBtnRight.getBackground();
			drable.start();
		}else if(!Constant.isBackFromRoom){
			AnimationDrawable drable=(AnimationDrawable)mBtnRight.getBackground();
			drable.stop();
			mBtnRight.setVisibility(View.GONE);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		// Back press is routed through goBack and consumed; every other key gets the default
		// handling.
		if(keyCode==KeyEvent.KEYCODE_BACK&&event.getAction() == KeyEvent.ACTION_DOWN){
			goBack();
		}else{
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
}
