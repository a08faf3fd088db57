/*
 * Shows the account that was just registered: its email, nickname and numeric user id, taken from
 * the InfoLoginUserCache passed as the "info" extra. The right title button and the data button
 * both show a progress dialog and start a hall login with the stored id and password. isClickData
 * records which of the two was pressed. Login results come either through
 * _loginCallBack.onUserInfo or as messages to mHandler, and both paths run the same success steps.
 * goBack either calls logoutHallDialog or returns RESULT_OK with "isupdate" set.
 */
package com.sina.show.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.activity.custom.MyApplication;
import com.sina.show.bin.BinManager;
import com.sina.show.bin.UserHallBin;
import com.sina.show.english.R;
import com.sina.show.info.InfoLocalUser;
import com.sina.show.info.InfoLoginUserCache;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilLog;

public class LivingRegistSucActivity extends BaseActivity implements BaseInterface, View.OnClickListener {
	private Context _context;
	private Button mBtnRight, mBtnData;
	private TextView mTxtTitleBig, mTxtTitleSmall;
	private TextView mTxtUserName, mTxtNick, mTxtId;
	private static final String TAG = LivingRegistSucActivity.class
			.getSimpleName();
	/**
	 * Filled only from the "info" extra. initComponent reads it without a null check, so the
	 * launching Intent must supply that extra.
	 */
	private InfoLoginUserCache mInfoUser;
	private ProgressDialog _dialog;
	/**
	 * True when the data button started the login. When user info arrives, this flag decides
	 * whether MoreSettingMyDataActivity is opened before this screen closes.
	 */
	private boolean isClickData;
	/**
	 * Each login result removes this message. When it is handled, it logs the kernel out and shows
	 * a timeout toast.
	 */
	private static final int MSG_TIMEOUT = 12;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.living_regist_suc);
		initVars();
		initComponent();
		loadData();
	}

	@Override
	public void initVars() {
		_context = this;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mInfoUser = (InfoLoginUserCache) bundle
					.getSerializable("info");
		}
	}

	@Override
	public void initComponent() {
		if (!Constant.mIsBitmap) {
			findViewById(R.id.living_regist_suc_layout).setBackgroundDrawable(
					UtilImage.readDrawable(_context, R.drawable.main_bg));
		} else {
			findViewById(R.id.living_regist_suc_layout)
					.setBackgroundDrawable(
							new BitmapDrawable(UtilImage.loadBitmapImage(
									R.drawable.main_bg, Constant.mImageSize,
									_context)));
		}
		mTxtTitleBig = (TextView) findViewById(R.id.frame_title_txt_big);
		mBtnRight = (Button) findViewById(R.id.frame_title_img_right);

		mTxtTitleBig.setText(R.string.livingregistsuc_title);
		// The background image is removed and the text is drawn in black, so the right slot shows
		// as a plain text login button.
		mBtnRight.setBackgroundDrawable(null);
		mBtnRight.setText(R.string.livingregistsuc_btn_login);
		mBtnRight.setOnClickListener(this);
		mBtnRight.setVisibility(Button.VISIBLE);
		mBtnRight.setTextColor(Color.BLACK);

		mTxtUserName = (TextView) findViewById(R.id.living_regist_suc_txt_username);
		mTxtNick = (TextView) findViewById(R.id.living_regist_suc_txt_nick);
		mTxtId = (TextView) findViewById(R.id.living_regist_suc_txt_id);
		mBtnData = (Button) findViewById(R.id.living_regist_suc_btn_data);
		mBtnData.setOnClickListener(this);
		mTxtUserName.setText(mInfoUser.getEmail());
		mTxtNick.setText(mInfoUser.getApszNickName());
		// The long id becomes text through string concatenation.
		mTxtId.setText(mInfoUser.getAiUserId() + "");
	}

	@Override
	public void loadData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frame_title_img_left:
			goBack();
			break;
		case R.id.frame_title_img_right:
			// Cleared so that a successful login from this button only returns to the caller.
			isClickData = false;
			// The dialog is created the first time it is needed and then reused. Its message is
			// reset on each click to match the button pressed.
			if (_dialog == null) {
				_dialog = new ProgressDialog(LivingRegistSucActivity.this);
			}
			_dialog.setMessage(this.getString(R.string.dialog_loginroom_changeuser));
			_dialog.show();
			// The user id is sent as its decimal string.
			BinManager.getInstance()._userHallBin.loginHall(_loginCallBack, mInfoUser.getAiUserId()
					+ "", mInfoUser.getPassword());
			break;
		case R.id.living_regist_suc_btn_data:
			isClickData = true;
			if (_dialog == null) {
				_dialog = new ProgressDialog(LivingRegistSucActivity.this);
			}
			_dialog.setMessage(this.getString(R.string.dialog_loginroom_changeuserdata));
			_dialog.show();
			BinManager.getInstance()._userHallBin.loginHall(_loginCallBack, mInfoUser.getAiUserId()
					+ "", mInfoUser.getPassword());
			break;
		default:
			break;
		}
	}

	@Override
	public void goBack() {
		// While AppKernelManager.localUserInfo is null, back calls logoutHallDialog with a new
		// ProgressDialog and does not finish. Otherwise the caller receives RESULT_OK with
		// "isupdate" true.
		if (AppKernelManager.localUserInfo == null) {
			logoutHallDialog(_context, new ProgressDialog(_context));
		} else {
			clear();
			Intent intent = new Intent();
			intent.putExtra("isupdate", true);
			LivingRegistSucActivity.this.setResult(RESULT_OK, intent);
			this.finish();
		}
	}

	@Override
	public void clear() {

	}

	/**
	 * 处理返回键
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				goBack();
			}
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	private UserHallBin.OnLoginCallBack _loginCallBack = new UserHallBin.OnLoginCallBack() {

		@Override
		public void onUserValue(long userid, int Valuesum, Object[] Valuelist, int count) {

		}

		@Override
		public void onUserInfo(long aiUserId, String apszNickName, int ausPhotoNumber, boolean mbSex,
				int mlTotalOnlineTime, int mwBirthdayYear, byte mbyBirthdayMonth, byte mbyBirthdayDay,
				byte mbyCountry, String macProvince, String macCity, String macUserIntro,
				String macUserEmotion, String macUserBloodType) {
			UtilLog.log(TAG, "zc MSG_LOGIN_GETUSERINFO");
			// Removing the pending timeout stops a late MSG_TIMEOUT from logging out the session
			// that just succeeded.
			mHandler.removeMessages(MSG_TIMEOUT);
			if (Constant.isPhshAnchor) {
				((BaseActivity) _context).umengAddTag(mHandler, "ZhuBoShangMai", 1);
			}
			// The settings screen is started before goBack finishes this activity, so it comes up
			// in place of this screen.
			if (isClickData) {
				Intent intent = new Intent(_context, MoreSettingMyDataActivity.class);
				intent.putExtra("activityGroup", 2);
				LivingRegistSucActivity.this.startActivity(intent);
			}
			clear();
			goBack();
			// 登录聊天室
			if (MyApplication.isNotify) {
				loginRoom();
			}
		}

		@Override
		public void onNetFail() {

		}

		@Override
		public void onLogTimeOut() {
			// Of the failure callbacks, only the timeout has an effect, and that effect is a
			// toast.
			Toast.makeText(_context, R.string.dialog_loding_timeout, Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onLogSuc(byte mbyResult, long miUserId, String macReason,
				byte isNew) {

		}

		@Override
		public void onLogPasswordError(byte mbyResult, long miUserId, String macReason,
				byte isNew) {

		}

		@Override
		public void onLoginFail() {

		}
	};

	/**
	 * 消息处理类
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Every message first dismisses the progress dialog if it is showing, so both success
			// and failure close it.
			if (_dialog != null) {
				if (_dialog.isShowing()) {
					_dialog.dismiss();
				}
			}

			msg.getData();

			switch (msg.what) {
			// 101 is the network failure case: it cancels the timeout and shows a toast.
			case 101:
				mHandler.removeMessages(MSG_TIMEOUT);
				Toast.makeText(_context, R.string.msg_net_fail, Toast.LENGTH_SHORT)
						.show();
				break;
			case 104:
				UtilLog.log(TAG, "zc MSG_LOGIN_SUC_USER");

				mHandler.removeMessages(MSG_TIMEOUT);

				break;
			case 105:
				mHandler.removeMessages(MSG_TIMEOUT);
				InfoLocalUser infoLocalUser = AppKernelManager.localUserInfo;

				// For 105, msg.obj must be a String, which is shown as the toast text.
				Toast.makeText(_context, (String) msg.obj, Toast.LENGTH_SHORT)
						.show();
				break;
			// 106 repeats the onUserInfo success steps for the message path.
			case 106:
				UtilLog.log(TAG, "zc MSG_LOGIN_GETUSERINFO");

				mHandler.removeMessages(MSG_TIMEOUT);
				if (Constant.isPhshAnchor) {
					((BaseActivity) _context).umengAddTag(mHandler, "ZhuBoShangMai",
							1);
				}
				if (isClickData) {
					Intent intent = new Intent(_context, MoreSettingMyDataActivity.class);
					intent.putExtra("activityGroup", 2);
					LivingRegistSucActivity.this.startActivity(intent);
				}
				clear();
				goBack();
				// 登录聊天室
				if (MyApplication.isNotify) {
					loginRoom();
				}
				break;
			case MSG_TIMEOUT:
				InfoLocalUser infoLocalUser2 = AppKernelManager.localUserInfo;

				// The kernel session is logged out before the user is told about the timeout.
				AppKernelManager.jOBaseKernel.LogOut();

				Toast.makeText(_context, R.string.dialog_loding_timeout, Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	};
}
