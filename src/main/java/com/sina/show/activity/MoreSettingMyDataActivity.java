/*
 * Lets the signed-in user view and edit their profile (avatar, nickname, sex, birthday, area and
 * mood) and shows a floating bar for going back to, or leaving, a live room. Each edit stores a
 * type code from 21 to 26 in mTypeIndex. update() then sends that code and the new value through
 * TaskManager.updateUserMsg, with mHandler as the reply target. mHandler closes the progress
 * dialog and routes replies: code 122 reaches onChgUserInfo, which on success copies the value
 * into AppKernelManager.localUserInfo and posts message 1 to redraw the matching label from the
 * same edit widgets. Because replies are read through mTypeIndex and those widgets, starting
 * another edit before a reply arrives changes which field that reply is applied to.
 */
package com.sina.show.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.activity.custom.CustomAnimDialog;
import com.sina.show.activity.custom.MyDialog;
import com.sina.show.activity.custom.switchview.SwitchView;
import com.sina.show.controller.TaskManager;
import com.sina.show.dao.DaoLocalUser;
import com.sina.show.dao.DaoUser;
import com.sina.show.english.R;
import com.sina.show.info.InfoAnchor;
import com.sina.show.info.InfoLocalUser;
import com.sina.show.info.InfoLoginUserCache;
import com.sina.show.info.InfoRoom;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilFile;
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilLog;
import com.sina.show.util.UtilManager;
import com.sina.show.util.UtilString;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import norvitec.info.UserInfo;

/**
 * 我的资料设置界面
 */

public class MoreSettingMyDataActivity extends MoreSettingGroupItemActivity implements BaseInterface,
		View.OnClickListener, DatePickerDialog.OnDateSetListener, AdapterView.OnItemSelectedListener {

	private static final String TAG = MoreSettingMyDataActivity.class.getSimpleName();
	/** 昵称正则 **/
	private static final String PATTERN_NICK = "^[a-zA-Z0-9\u4e00-\u9fa5]{1,20}$";
	/** 上下文对象 **/
	private Context _context = null;
	/**
	 * Mood input inside the mood dialog. It is re-inflated each time the dialog opens and read
	 * again by onChgUserInfo and mHandler after the reply arrives.
	 */
	private EditText mEdtMood = null;
	/** 性别 **/
	private SwitchView mSwitchViewSex = null;
	/** 城市 **/
	private Spinner mSpnCity = null;
	/** 省份 **/
	private Spinner mSpnProvince = null;
	/** 头像 **/
	private ImageView mImgPhoto = null;
	/** ID **/
	private TextView mTxtId = null;
	/** 姓名 **/
	private TextView mTxtName = null;
	/** 生日对话框 **/
	private DatePickerDialog mViewBirthday = null;
	/** 地区 **/
	private View mViewArea = null;
	/** 昵称 **/
	private View mViewNick = null;
	/**
	 * Nickname input inside the nickname dialog. It is recreated each time the dialog opens, read
	 * again when the reply arrives and cleared by mHandler after a successful save.
	 */
	private EditText mEdtNick = null;
	/** 心情 **/
	private View mViewMood = null;
	/** 性别 **/
	private View mViewSex = null;
	/** 对话框 **/
	private AlertDialog mAlert = null;
	private MyDialog mDialog = null;
	/** 顶部bar--名称 **/
	private TextView mTxtTitleBig = null;
	private TextView mTxtTitleSmall = null;
	/** 生日 **/
	private TextView mTxtBirthday = null;
	/** 地区 **/
	private TextView mTxtWhere = null;
	/** 选择省份适配器 **/
	private ArrayAdapter<CharSequence> mAdpProvince = null;
	/** 选择城市适配器 **/
	private ArrayAdapter<CharSequence> mAdpCity = null;
	/** 进度条对话框 **/
	private ProgressDialog _dialog = null;
	/** 返回按钮 **/
	private Button mImgLeft = null;
	/** 浮层layout */
	private LinearLayout mFloatLayout = null;
	/** 房间浮层房间名称 **/
	private TextView mFLoatName = null;
	/** 房间浮层房间号 **/
	private TextView mFloatID = null;
	/** 房间浮层房间图片 */
	private ImageView mFloatImg = null;
	/** 浮层关闭 **/
	private ImageView mFloatClaose = null;
	/** local用户对象 **/
	private InfoLocalUser mInfoUser = null;
	/** 自定头像对话框 */
	private CustomAnimDialog mAvatarDialogDialog = null;
	/** 自定头像对话框界面 */
	private View mAvatarDialogView = null;

	/**
	 * Camera, gallery and cancel entries of the avatar bottom sheet; all three send their clicks
	 * to onClick.
	 */
	private TextView mCamera = null;
	private TextView mPhoto = null;
	private TextView mDialogCancel = null;

	/** DB对象 **/
	private DaoUser mDaoUser = null;
	/** DB对象 **/
	private DaoLocalUser mDaoLocalUser = null;
	/** 房间浮层显示按钮 **/
	private Button mBtnRight = null;
	/** 年 **/
	private int mYear = 0;
	/** 月 **/
	private int mMonth = 0;
	/** 日 **/
	private int mDay = 0;
	/** 标记点击位置 **/
	private int mTypeIndex;
	/** camera文件 **/
	private File mFileTemp = null;
	/** camera路径 **/
	private String mPhotoPath = null;
	/** 头像编号 **/
	private int mPhotoNumber;

	/**
	 * Left part of the floating room bar; tapping it reopens the room screen.
	 */
	private LinearLayout mFloatLayoutLeft = null;

	/**
	 * Read from the "activityGroup" extra and 1 when there are no extras. It chooses the context
	 * for dialogs and the inflater, but both choices resolve to this activity because initVars
	 * sets _context to this.
	 */
	private int mActivityGroup = 1;
	/**
	 * Inflater for the nickname, area and mood dialog layouts; created in initVars.
	 */
	private LayoutInflater mInflater = null;

	/**
	 * Stays true until the first onResume, so the sex switch listener ignores any change reported
	 * while loadData fills in the screen.
	 */
	private boolean isFirst = true;

	/**
	 * The order matters: initVars sets _context and the DAOs, initComponent needs the layout from
	 * setContentView, and loadData fills the views that initComponent looked up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.more_setting_mydata);
		this.initVars();
		this.initComponent();
		this.loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing isFirst here arms the sex switch listener only after the initial load.
		// isShowTitleLeft then matches the room button to Constant.isBackFromRoom.
		isFirst = false;
		isShowTitleLeft();
	}

	/**
	 * Request code 3 turns the image at mPhotoPath into a square crop request that comes back with
	 * code 4. Code 4, from either the crop or the gallery clip intent, calls update(), which sends
	 * the avatar while mTypeIndex is 21. Any result other than RESULT_OK is ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK)
			if (requestCode == 3) {
				Intent mIntent = new Intent("com.android.camera.action.CROP");
				// If mPhotoPath is null here, it falls back to camera.png in the photo folder, the
				// same path onClick sets before starting the camera.
				if (mPhotoPath == null) {
					String dir = UtilFile.getFolderPath("/photo");
					mPhotoPath = dir + "/" + "camera" + ".png";
				}

				UtilLog.log("MoreSettingMyDataActivity", "onActivityResult：" + mPhotoPath);

				mIntent.setDataAndType(Uri.fromFile(new File(mPhotoPath)), "image/*");
				
				mIntent.putExtra("crop", "true");
				// Asks for a 1:1 crop box scaled to 80 by 80 pixels in PNG, written to temp.png in
				// the photo folder instead of back over camera.png.
				mIntent.putExtra("aspectX", 1);// 裁剪框比例
				mIntent.putExtra("aspectY", 1);
				mIntent.putExtra("outputX", 80);// 输出图片大小
				mIntent.putExtra("outputY", 80);
				mIntent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.name());
				String dir = UtilFile.getFolderPath("/photo");
				mIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(dir + "/" + "temp" + ".png")));
				startActivityForResult(mIntent, 4);
			} else if (requestCode == 4) {
				update();
			}
	}

	/**
	 * Follows the same steps as onActivityResult for codes 3 and 4, including the
	 * super.onActivityResult call, so both entry points crop and upload the same way.
	 */
	@Override
	public void handlerForResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK)
			if (requestCode == 3) {
				Intent mIntent = new Intent("com.android.camera.action.CROP");
				if (mPhotoPath == null) {
					String dir = UtilFile.getFolderPath("/photo");
					mPhotoPath = dir + "/" + "camera" + ".png";
				}

				mIntent.setDataAndType(Uri.fromFile(new File(mPhotoPath)), "image/*");
				mIntent.putExtra("crop", "true");
				mIntent.putExtra("aspectX", 1);// 裁剪框比例
				mIntent.putExtra("aspectY", 1);
				mIntent.putExtra("outputX", 80);// 输出图片大小
				mIntent.putExtra("outputY", 80);
				mIntent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.name());
				String dir = UtilFile.getFolderPath("/photo");
				mIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(dir + "/" + "temp" + ".png")));
				startActivityForResult(mIntent, 4);
			} else if (requestCode == 4) {
				update();
			}
	}

	/**
	 * Builds the request for the field chosen by mTypeIndex as an Object array of {type code,
	 * value} and passes it to TaskManager.updateUserMsg with mHandler, which later receives the
	 * reply. The progress dialog is created on first use and reused after that.
	 */
	private void update() {
		if (this._dialog == null) {
			if (mActivityGroup == 1) {
				this._dialog = new ProgressDialog(_context);
			} else {
				this._dialog = new ProgressDialog(MoreSettingMyDataActivity.this);
			}
		}
		// Avatar uploads (21) set their own message in the switch below, and every other code
		// shows the save-data message here. A code outside 21–26 still shows the dialog but sends
		// nothing.
		if (mTypeIndex != 21) {
			this._dialog.setMessage(getString(R.string.dialog_moresetting_savedata));
			this._dialog.show();
		}
		switch (mTypeIndex) {
		case 21:
			this._dialog.setMessage(getString(R.string.dialog_moresetting_savepic));
			this._dialog.show();
			if (mPhotoPath != null) {
				UtilLog.log(TAG, mPhotoPath);
			}
			// The camera file at mPhotoPath is deleted before the request is sent; the avatar
			// request itself carries an empty string as its value.
			if (mPhotoPath != null) {
				UtilFile.deleteFile(mPhotoPath);
			}
			Object[] tObj = { 21, "" };
			TaskManager.updateUserMsg(mHandler, tObj);
			break;

		case 22:
			tObj = new Object[] { 22, mEdtNick.getText().toString() };
			TaskManager.updateUserMsg(mHandler, tObj);
			break;
		case 23:
			// A checked switch is sent as "0" and an unchecked one as "1". onChgUserInfo maps
			// checked to setMbSex(false), which matches loadData, where isMbSex false checks the
			// switch.
			String tSex = "";
			if (mSwitchViewSex.isChecked()) {
				tSex += 0;
			} else {
				tSex += 1;
			}
			tObj = new Object[] { 23, tSex };
			TaskManager.updateUserMsg(mHandler, tObj);
			break;
		case 24:
			// The month is sent zero-based, as the DatePicker reported it; onChgUserInfo adds 1
			// only when storing it locally.
			String[] tBirthDay = { String.valueOf(mYear), String.valueOf(mMonth), String.valueOf(mDay) };
			tObj = new Object[] { 24, tBirthDay };
			TaskManager.updateUserMsg(mHandler, tObj);
			break;
		case 25:
			// Province and city are read from the spinners of the area dialog, so that dialog must
			// have been opened first for these fields to exist.
			String[] tArea = { (String) mSpnProvince.getSelectedItem(), (String) mSpnCity.getSelectedItem() };
			tObj = new Object[] { 25, tArea };
			TaskManager.updateUserMsg(mHandler, tObj);
			break;
		case 26:
			tObj = new Object[] { 26, mEdtMood.getText().toString() };
			TaskManager.updateUserMsg(mHandler, tObj);
			break;
		default:
			break;
		}
	}

	@Override
	public void initVars() {
		UtilLog.log(TAG, "MoreSettingMyDataActivity=====initVars");
		_context = this;
		mPhotoPath = null;
		// mPhotoNumber is assigned only here. After an avatar save, mHandler uses it to build the
		// file name userId_32000.png in the photo folder.
		mPhotoNumber = 32000;
		mActivityGroup = 1;
		Bundle data = getIntent().getExtras();
		if (data != null) {
			mActivityGroup = data.getInt("activityGroup");
		}
		mDaoUser = new DaoUser(_context);
		mDaoLocalUser = new DaoLocalUser(_context);
		if (mActivityGroup == 1) {
			mInflater = LayoutInflater.from(_context);
		} else {
			mInflater = LayoutInflater.from(this);
		}
	}

	@Override
	public void initComponent() {
		mTxtTitleBig = (TextView) findViewById(R.id.frame_title_txt_big);
		mImgLeft = (Button) findViewById(R.id.frame_title_img_left);
		mBtnRight = (Button) findViewById(R.id.frame_title_img_right);
		mBtnRight.setBackgroundResource(R.drawable.room_onlivint_bg);
		mBtnRight.setOnClickListener(this);
		mTxtTitleBig.setText(R.string.moresetting_txt_mydata);
		mImgLeft.setOnClickListener(this);
		mImgLeft.setVisibility(View.VISIBLE);
		mFloatLayout = (LinearLayout) findViewById(R.id.frame_bottom_lin_bottom);
		mFloatLayoutLeft = (LinearLayout) findViewById(R.id.frame_bottom_lin_main);
		mFloatImg = (ImageView) findViewById(R.id.frame_bottom_img_room);
		mFLoatName = (TextView) findViewById(R.id.frame_bottom_txt_roomname);
		mFloatID = (TextView) findViewById(R.id.frame_bottom_txt_roomid);
		mFloatClaose = (ImageView) findViewById(R.id.frame_bottom_img_close);
		mFloatLayoutLeft.setOnClickListener(this);
		mFloatClaose.setOnClickListener(this);

		mImgPhoto = (ImageView) findViewById(R.id.more_setting_mydata_img_photo);
		mTxtName = (TextView) findViewById(R.id.more_setting_mydata_txt_name);
		mTxtId = (TextView) findViewById(R.id.more_setting_mydata_txt_id);
		mSwitchViewSex = (SwitchView) findViewById(R.id.more_setting_mydata_txt_sex);
		// The switch's false text is the female label and its true text the male label.
		mSwitchViewSex.setTextFalse("女");
		mSwitchViewSex.setTextTrue("男");
		mTxtBirthday = (TextView) findViewById(R.id.more_setting_mydata_txt_birthday);
		mTxtWhere = (TextView) findViewById(R.id.more_setting_mydata_txt_where);
		mTxtMood = (TextView) findViewById(R.id.more_setting_mydata_txt_mood);
		// 添加监听事件
		findViewById(R.id.more_setting_mydata_lin_photo).setOnClickListener(this);
		findViewById(R.id.more_setting_mydata_lin_name).setOnClickListener(this);
		findViewById(R.id.more_setting_mydata_lin_sex).setOnClickListener(this);
		findViewById(R.id.more_setting_mydata_lin_birthday).setOnClickListener(this);
		findViewById(R.id.more_setting_mydata_lin_where).setOnClickListener(this);
		findViewById(R.id.more_setting_mydata_lin_mood).setOnClickListener(this);
		mSwitchViewSex.setOnCheckedChangeListener(new SwitchView.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(boolean isChecked) {
				// Changes reported before the first onResume are ignored. After that, each toggle
				// saves right away as type 23, with no confirmation dialog.
				if (isFirst) {
				} else {
					mTypeIndex = 23;
					update();
				}
			}
		});
		initDialog();
	}

	/**
	 * 初始化自定义对话框
	 */
	private void initDialog() {
		// Inflates the avatar sheet a single time; showAvatarDialog reuses this same view each
		// time it opens.
		mAvatarDialogView = LayoutInflater.from(_context).inflate(R.layout.bottom_dialog, null);

		mCamera = (TextView) mAvatarDialogView.findViewById(R.id.dialog_item_01);
		mPhoto = (TextView) mAvatarDialogView.findViewById(R.id.dialog_item_02);
		mDialogCancel = (TextView) mAvatarDialogView.findViewById(R.id.dialog_cancel);

		mCamera.setOnClickListener(this);
		mPhoto.setOnClickListener(this);
		mDialogCancel.setOnClickListener(this);
	}

	@Override
	public void loadData() {
		// 显示默认头像
		mImgPhoto.setImageBitmap(UtilImage.toRoundCorner(
				BitmapFactory.decodeResource(getResources(), R.drawable.moreset_avatar_bg), 30));

		if (null == AppKernelManager.localUserInfo) {
			UtilLog.log("localUserInfo", "" + AppKernelManager.localUserInfo);
			// When no user is in AppKernelManager, the first stored user is used; an empty table
			// leaves the user null.
			List<InfoLocalUser> users = mDaoUser.getAll();
			mInfoUser = users.isEmpty() ? null : users.get(0);
		} else {
			mInfoUser = AppKernelManager.localUserInfo;
		}
		if (null != mInfoUser) {
			setImagePhoto(mInfoUser);
			mTxtName.setText(mInfoUser.getApszNickName());
			mTxtId.setText(mInfoUser.getAiUserId() + "");
			if (!mInfoUser.isMbSex()) {
				mSwitchViewSex.setChecked(true);
			} else {
				mSwitchViewSex.setChecked(false);
			}
			mTxtBirthday.setText(mInfoUser.getMwBirthdayYear() + "-" + mInfoUser.getMbyBirthdayMonth() + "-"
					+ mInfoUser.getMbyBirthdayDay());
			// A province stored as "0" is shown as an empty area label.
			if (mInfoUser.getMacProvince().equals("0")) {
				mTxtWhere.setText("");
			} else {
				mTxtWhere.setText(mInfoUser.getMacProvince() + " " + mInfoUser.getMacCity());
			}

			mTxtMood.setText(mInfoUser.getMacUserEmotion());
			// The province adapter comes from R.array.province. getAdapterByProvince replaces
			// mAdpCity as a side effect, so it has to run before setDropDownViewResource is called
			// on mAdpCity.
			mAdpProvince = ArrayAdapter
					.createFromResource(_context, R.array.province, android.R.layout.simple_spinner_item);
			mAdpProvince.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			getAdapterByProvince(mInfoUser.getMacCity());
			mAdpCity.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
	}

	/**
	 * 显示头像
	 * 
	 * @param infoUser
	 *            用户对象
	 */
	private void setImagePhoto(InfoLocalUser infoUser) {
		// First looks for a bundled drawable named "icon" followed by the photo number;
		// getIdentifier returns 0 when none exists. For example, number 5 uses icon5 if it is
		// bundled. Otherwise the method builds a remote URL and shows a cached or downloaded
		// bitmap with rounded corners.
		int num = infoUser.getAusPhotoNumber();
		int i = _context.getResources().getIdentifier("icon" + num, "drawable", _context.getPackageName());
		if (i > 0) {
			mImgPhoto.setImageResource(i);
			return;
		}
		String url = "";
		// Numbers below 32000 use the shared face path keyed by the number alone. Other numbers
		// use the upload path keyed by user id and number, so user 100 with number 32005 gives a
		// name ending in 100_32005.png.
		if (num < 32000) {
			url = "http://images.example/client/3.0/face/80/" + num + ".png";
		} else {
			url = "http://photos.example/upload/uploadimg/" + infoUser.getAiUserId() + "_" + num
					+ ".png";
		}
		if (!UtilString.isEmpty(url)) {
			// The URL is stored as the view tag so the async callback can drop a bitmap whose URL
			// no longer matches the one the view is waiting for.
			mImgPhoto.setTag(url);
			// The cache lookup uses only the file name after the last slash, inside the photo
			// folder.
			Bitmap bmp = UtilImage.getBitmap(
					url.substring(url.lastIndexOf("/") + 1),
					"/photo");
			if (null == bmp) {
				final ImageView iv = mImgPhoto;
				UtilImage.getBitmap(url, "/photo", new UtilImage.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap bmp, String imageUrl) {
						// Any exception while checking the tag or rounding the bitmap is
						// swallowed, and the current image stays.
						try {
							if (((String) iv.getTag()).equals(imageUrl) && null != bmp) {
								iv.setImageBitmap(UtilImage.toRoundCorner(bmp, 35));
							}
						} catch (Exception e) {
						}
					}
				}, _context);
			} else {
				try {
					mImgPhoto.setImageBitmap(UtilImage.toRoundCorner(bmp, 35));
				} catch (Exception e) {
				}
			}
		}
	}

	private void showAvatarDialog() {
		// The dialog is created lazily once, then shown again each time with the shared sheet
		// view.
		if (null == mAvatarDialogDialog) {
			mAvatarDialogDialog = new CustomAnimDialog(_context);
		}
		mAvatarDialogDialog.show();
		mAvatarDialogDialog.showDialog(mAvatarDialogView, 0, 0);
	}

	private void cancelAvatarDialog() {
		// Acts only when the dialog exists and is showing, so every sheet button can call it
		// without checks.
		if (null != mAvatarDialogDialog && mAvatarDialogDialog.isShowing()) {
			mAvatarDialogDialog.dismiss();
			mAvatarDialogDialog.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		// Handles every click listener on the screen: the avatar sheet items, the floating room
		// bar, the title buttons and the profile rows, each row opening its own editor.
		AlertDialog.Builder builder;
		switch (v.getId()) {
		case R.id.dialog_item_01:
			// Camera choice: marks an avatar edit, points mPhotoPath at camera.png in the photo
			// folder and starts the camera. onActivityResult's code 3 branch reads that same path
			// to crop it.
			mTypeIndex = 21;
			String dir = UtilFile.getFolderPath("/photo");
			mPhotoPath = dir + "/" + "camera" + ".png";
			UtilLog.log("MoreSettingMyDataActivity", "点击照相机相片储存地址：" + mPhotoPath);
			if (mActivityGroup == 1) {
				UtilImage.callCamera(this, mPhotoPath);
			} else {
				UtilImage.callCamera(this, mPhotoPath);
			}
			cancelAvatarDialog();
			break;
		case R.id.dialog_item_02:
			mTypeIndex = 21;
			// Gallery choice skips the separate crop step: the clip intent is started with code 4,
			// which leads straight to update(). A null intent starts nothing, but the sheet still
			// closes.
			Intent intent_02 = UtilImage.getImageClipIntent(_context);
			if (null != intent_02) {
				startActivityForResult(intent_02, 4);
			}
			cancelAvatarDialog();
			break;
		case R.id.dialog_cancel:
			cancelAvatarDialog();
			break;

		case R.id.frame_bottom_lin_main:
			mFloatLayout.setVisibility(View.GONE);
			// Reopens the room screen as a second entry and passes the anchor's mic index when an
			// anchor is set. It expects localUserInfo and its room to be present.
			Intent intent_01 = new Intent(_context, RoomMainActivity.class);
			intent_01.putExtra("isSecondIn", true);
			if (AppKernelManager.localUserInfo.getInfoRoom().getAnchorInfo() != null) {
				intent_01.putExtra("userMic", AppKernelManager.localUserInfo.getInfoRoom().getAnchorInfo()
						.getmMicIndex());
			}
			_context.startActivity(intent_01);
			break;
		case R.id.frame_bottom_img_close:
			// exitRoom may ask for confirmation first, but the bar and the right button are hidden
			// right away either way.
			exitRoom();
			showOrCloseFloat(false);
			mBtnRight.setVisibility(View.GONE);
			break;
		case R.id.frame_title_img_left:
			this.goBack();
			break;
		case R.id.frame_title_img_right:
			// Toggles the floating room bar based on whether it is currently shown.
			if (mFloatLayout.isShown()) {
				showOrCloseFloat(false);
			} else {
				showOrCloseFloat(true);
			}
			break;
		case R.id.more_setting_mydata_lin_photo:
			showAvatarDialog();
			break;
		case R.id.more_setting_mydata_lin_name:
			// Nickname editor: a fresh view is inflated and prefilled with the current nickname
			// every time.
			mViewNick = mInflater.inflate(R.layout.more_setting_mydata_update_nick, null);
			mEdtNick = (EditText) mViewNick.findViewById(R.id.more_setting_mydata_update_nick_edt);
			mEdtNick.setText(AppKernelManager.localUserInfo.getApszNickName());
			if (mActivityGroup == 1) {
				builder = new AlertDialog.Builder(_context);
			} else {
				builder = new AlertDialog.Builder(MoreSettingMyDataActivity.this);
			}
			mAlert = builder
					.setTitle(R.string.moresettingmydata_str_name)
					.setView(mViewNick)
					.setNegativeButton(R.string.base_logout_cancle, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					})
					.setPositiveButton(R.string.base_logout_yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// Blank input closes the dialog without saving. Otherwise the text
							// must match PATTERN_NICK (1 to 20 ASCII letters, digits or CJK
							// ideographs), and both kernel word checks must return nonzero before
							// update() runs. Each failed check shows its own toast.
							mTypeIndex = 22;
							if (!UtilString.isBlank(mEdtNick.getText().toString())) {
								Pattern mPattern = Pattern.compile(PATTERN_NICK);
								if (!mPattern.matcher(mEdtNick.getText().toString()).matches()) {
									Toast.makeText(_context, R.string.livingregist_msg_nickerror, Toast.LENGTH_SHORT)
											.show();
								} else {
									if (AppKernelManager.jkBaseKernel.isLegalWithinMem(mEdtNick.getText()
											.toString()) != 0
											&& AppKernelManager.jkBaseKernel.isLegalWithinFile(mEdtNick.getText()
													.toString()) != 0) {
										update();
									} else {
										Toast.makeText(_context, R.string.roommain_msg_isnotuserword,
												Toast.LENGTH_SHORT).show();
									}
								}
							}
						}
					}).show();
			mEdtNick.setFocusable(true);
			mEdtNick.setFocusableInTouchMode(true);
			break;
		case R.id.more_setting_mydata_lin_birthday:
			if (mActivityGroup == 1) {
				// DatePicker months are zero-based while the stored month is one-based, hence the
				// minus 1. A stored month 3 opens the picker on month index 2.
				mViewBirthday = new DatePickerDialog(_context, this, AppKernelManager.localUserInfo
						.getMwBirthdayYear(), AppKernelManager.localUserInfo.getMbyBirthdayMonth() - 1,
						AppKernelManager.localUserInfo.getMbyBirthdayDay());
			} else {
				mViewBirthday = new DatePickerDialog(MoreSettingMyDataActivity.this, this,
						AppKernelManager.localUserInfo.getMwBirthdayYear(),
						AppKernelManager.localUserInfo.getMbyBirthdayMonth() - 1,
						AppKernelManager.localUserInfo.getMbyBirthdayDay());
			}
			mViewBirthday.show();
			break;
		case R.id.more_setting_mydata_lin_where:
			// Area editor: new spinners are built each time and bound to the current adapters.
			// They are then preselected to the stored province and city when those are found in
			// the arrays.
			mViewArea = mInflater.inflate(R.layout.more_setting_mydata_update_area, null);
			mSpnProvince = (Spinner) mViewArea.findViewById(R.id.more_setting_mydata_update_area_spn_province);
			mSpnCity = (Spinner) mViewArea.findViewById(R.id.more_setting_mydata_update_area_spn_city);
			mSpnCity.setAdapter(mAdpCity);
			mSpnProvince.setAdapter(mAdpProvince);
			mSpnProvince.setOnItemSelectedListener(this);
			List<String> list = Arrays.asList(getResources().getStringArray(R.array.province));
			int position = list.indexOf(mInfoUser.getMacProvince());
			if (position != -1) {
				mSpnProvince.setSelection(position, true);
				// The city index is looked up in the list getAdapterByProvince returns for the
				// stored province. A province or city that is not found keeps the default
				// selection.
				list = Arrays.asList(getAdapterByProvince(mInfoUser.getMacProvince()));
				position = list.indexOf(mInfoUser.getMacCity());
				if (position != -1) {
					mSpnCity.setSelection(position, true);
				}
			}

			if (mActivityGroup == 1) {
				builder = new AlertDialog.Builder(_context);
			} else {
				builder = new AlertDialog.Builder(MoreSettingMyDataActivity.this);
			}
			mAlert = builder.setTitle(R.string.moresettingmydata_str_where).setView(mViewArea)
					.setNegativeButton(R.string.base_logout_cancle, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					}).setPositiveButton(R.string.base_logout_yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// The spinner values are read again in update() and when the reply is
							// handled, so the dialog's spinners remain the source of the saved
							// area.
							mTypeIndex = 25;
							update();
						}
					}).show();
			break;
		case R.id.more_setting_mydata_lin_mood:
			// Mood editor: same flow as the nickname editor but without the pattern check; blank
			// input closes the dialog without saving.
			mViewMood = mInflater.inflate(R.layout.more_setting_mydata_update_mood, null);
			mEdtMood = (EditText) mViewMood.findViewById(R.id.more_setting_mydata_update_mood_edt);
			mEdtMood.setText(AppKernelManager.localUserInfo.getMacUserEmotion());
			if (mActivityGroup == 1) {
				builder = new AlertDialog.Builder(_context);
			} else {
				builder = new AlertDialog.Builder(MoreSettingMyDataActivity.this);
			}
			mAlert = builder.setTitle(R.string.moresettingmydata_str_mood).setView(mViewMood)
					.setNegativeButton(R.string.base_logout_cancle, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					}).setPositiveButton(R.string.base_logout_yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							mTypeIndex = 26;
							if (!UtilString.isBlank(mEdtMood.getText().toString())) {
								if (AppKernelManager.jkBaseKernel.isLegalWithinMem(mEdtMood.getText().toString()) != 0
										&& AppKernelManager.jkBaseKernel.isLegalWithinFile(mEdtMood.getText()
												.toString()) != 0) {
									update();
								} else {
									Toast.makeText(_context, R.string.roommain_msg_isnotuserword, Toast.LENGTH_SHORT).show();
								}
							}
						}
					}).show();
			break;
		default:
			break;
		}
	}

	/**
	 * 显示日期异常消息
	 */
	private void showDateIligal() {
		// Shown when the picked birthday is later than the current time.
		String str = (String) getResources().getText(R.string.moresettingmydata_toast_date_illgal);
		Toast.makeText(_context, str, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 弹出进入房间
	 * 
	 * @param isShow
	 *            true:显示
	 */
	private void showOrCloseFloat(boolean isShow) {
		// Fills the floating bar with the anchor's name, id and photo when an anchor is set, and
		// otherwise with the room's. Hiding only changes visibility.
		if (isShow) {
			InfoAnchor anchor = null;
			InfoRoom bean = null;
			if (AppKernelManager.localUserInfo.getInfoRoom().getAnchorInfo() != null) {
				anchor = AppKernelManager.localUserInfo.getInfoRoom().getAnchorInfo();
			} else {
				bean = AppKernelManager.localUserInfo.getInfoRoom();
			}
			mFloatLayout.setVisibility(View.VISIBLE);
			if (bean != null) {
				mFLoatName.setText(bean.getName());
				mFloatID.setText(bean.getId() + "");
				// Clears the previous picture before a possibly asynchronous load, so an older
				// image is not left showing.
				mFloatImg.setImageBitmap(null);
				String url = bean.getPicUrl();
				if (!UtilString.isEmpty(url)) {
					mFloatImg.setTag(url);
					Bitmap bmp = UtilImage.getBitmap(url, "/room");
					if (null == bmp) {
						final ImageView iv = mFloatImg;
						// The lock flag is captured for the callback. In the async branch any
						// nonzero lock adds the generatorContactCountIcon overlay; in the cached
						// branch only lock 1 does. Either way the picture is rounded afterwards.
						final int isLock = bean.getLock();
						UtilImage.getBitmap(url, "/room", new UtilImage.ImageCallback() {
							@Override
							public void imageLoaded(Bitmap bmp, String imageUrl) {
								if (((String) iv.getTag()).equals(imageUrl) && null != bmp) {
									if (isLock == 0) {
										iv.setImageBitmap(UtilImage.toRoundBitmap(bmp));
									} else {
										iv.setImageBitmap(UtilImage.toRoundBitmap(UtilImage.generatorContactCountIcon(
												_context, bmp)));
									}
								}
							}
						}, _context);
					} else {
						if (bean.getLock() == 1) {
							bmp = UtilImage.generatorContactCountIcon(_context, bmp);
						}
						mFloatImg.setImageBitmap(UtilImage.toRoundBitmap(bmp));
					}

				}
			} else {
				if (anchor == null) {
					return;
				}
				mFLoatName.setText(anchor.getmNickName());
				mFloatID.setText(anchor.getM_i64AnchorID() + "");
				mFloatImg.setImageBitmap(null);
				String url = anchor.getmPhotoUrl();
				if (!UtilString.isEmpty(url)) {
					mFloatImg.setTag(url);
					// Cached anchor pictures are looked up in the anchor folder, while a download
					// is stored under the room folder.
					Bitmap bmp = UtilImage.getBitmap(url, "/anchor");
					if (null == bmp) {
						final ImageView iv = mFloatImg;
						UtilImage.getBitmap(url, "/room", new UtilImage.ImageCallback() {
							@Override
							public void imageLoaded(Bitmap bmp, String imageUrl) {
								if (((String) iv.getTag()).equals(imageUrl) && null != bmp) {
									iv.setImageBitmap(UtilImage.toRoundBitmap(bmp));
								}
							}
						}, _context);
					} else {
						mFloatImg.setImageBitmap(UtilImage.toRoundBitmap(bmp));
					}
				}

			}
			// After the bar is filled, mHandler is registered with TaskManager for room reconnect
			// handling.
			TaskManager.roomInitHandlerReconnected(mHandler);
		} else {
			mFloatLayout.setVisibility(View.GONE);
		}
	}

	private void loginRoom(InfoRoom info) {
		// Shows a toast and stops when the user is missing or the network is down. If the user
		// came back from a room with the same id, it just reopens the room screen. Otherwise it
		// runs BaseActivity's login dialog flow with the shared progress dialog and mHandler, but
		// only when _context is a BaseActivity.
		if (AppKernelManager.localUserInfo == null) {
			Toast.makeText(_context, R.string.livingmain_err_user_null, Toast.LENGTH_SHORT).show();
		} else if (!Constant.isNetConnect) {
			Toast.makeText(_context, R.string.msg_net_fail, Toast.LENGTH_SHORT).show();
		} else {
			// 判断是否在直播，如果在直播，点击当前直播房间，则不提示
			if (Constant.isBackFromRoom && AppKernelManager.localUserInfo.getInfoRoom() != null
					&& AppKernelManager.localUserInfo.getInfoRoom().getId() == info.getId()) {
				cancelDialog(_dialog);
				Intent intent = new Intent(_context, RoomMainActivity.class);
				intent.putExtra("isSecondIn", true);
				_context.startActivity(intent);
				return;
			}
			if (this._dialog == null) {
				this._dialog = new ProgressDialog(_context);
			}
			if (_context instanceof BaseActivity) {
				((BaseActivity) _context).loginRoomDialog(info, this._dialog, mHandler);
			}
		}

	}

	private void clickClose() {
		// Shows a logout progress message, then calls TaskManager.roomLogout on a new thread so
		// the UI thread is not blocked. mHandler dismisses the dialog when any message arrives.
		if (this._dialog == null) {
			this._dialog = new ProgressDialog(_context);
		}
		// The back key cannot cancel this dialog, but a touch outside it can.
		this._dialog.setCancelable(false);
		this._dialog.setCanceledOnTouchOutside(true);
		this._dialog.setMessage(getString(R.string.dialog_loginroom_logout));
		this._dialog.show();
		// 退出当前房间
		new Thread() {
			@Override
			public void run() {
				TaskManager.roomLogout(mHandler);
			}
		}.start();
	}

	/**
	 * 退出房间
	 */
	private void exitRoom() {
		// When no room was entered, it only hides the bar and the button. Otherwise it asks for
		// confirmation when the user is in the room's user map and not hidden, unread reminders
		// are on, the user is not a guest and the unread count is nonzero. In every other case
		// logout starts directly.
		if (!Constant.isBackFromRoom) {
			mFloatLayout.setVisibility(View.GONE);
			mBtnRight.setVisibility(View.GONE);
		} else {
			// 是否提示有未读消息消息
			if ((AppKernelManager.localUserInfo.getInfoRoom().getUserMap()
					.get(AppKernelManager.localUserInfo.getAiUserId() + "") != null)
					&& (((UserInfo) AppKernelManager.localUserInfo.getInfoRoom().getUserMap()
							.get(AppKernelManager.localUserInfo.getAiUserId() + "")).isHide() == false)) {// 本人非隐身
				if (Constant.isRemindMsgNoRead // 用户设置有新消息提示
						&& !Constant.isGuest() // 不是游客
						&& (AppKernelManager.localUserInfo.getInfoRoom().getmNoReadCount() != 0)) { // 有未读过的消息
					// 提示
					new AlertDialog.Builder(_context).setTitle(R.string.app_name)
							.setMessage(getString(R.string.roommain_msg_noreadmsg))
							.setNegativeButton(R.string.base_logout_cancle, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								}
							}).setPositiveButton(R.string.base_logout_yes, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									clickClose();
								}
							}).show();
					return;
				}
			}
			clickClose();
		}
	}

	private void isShowTitleLeft() {
		// Shows and animates the right title button when a room can be returned to and the bar is
		// hidden. It stops and hides the button when no room is active. When a room is active and
		// the bar is showing, the button is left unchanged.
		if (Constant.isBackFromRoom && !mFloatLayout.isShown()) {
			mBtnRight.setVisibility(View.VISIBLE);
			// The cast relies on the background set in initComponent being an AnimationDrawable.
			AnimationDrawable drable = (AnimationDrawable) mBtnRight.getBackground();
			drable.start();
		} else {
			if (!Constant.isBackFromRoom) {
				AnimationDrawable drable = (AnimationDrawable) mBtnRight.getBackground();
				drable.stop();
				mBtnRight.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// Rejects a date later than now with a toast. Otherwise it stores the picker values and
		// sends type 24. For example, month index 2 and day 15 are stored as mMonth 2 and mDay 15
		// and sent as "2"; the local user later gets month 3, and the label shows 3 for the month.
		mTypeIndex = 24;
		// This Date constructor takes the year minus 1900, a zero-based month and the day, which
		// matches the picker's arguments.
		Date tD = new Date(year - 1900, monthOfYear, dayOfMonth);
		Date tCurrentDate = new Date();

		if (tD.getTime() > tCurrentDate.getTime()) {
			showDateIligal();
		} else {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			update();
		}

	}

	@Override
	public void goBack() {
		// clear() already drops the progress dialog reference; the activity then finishes.
		clear();
		this._dialog = null;
		this.finish();
	}

	@Override
	public void clear() {
		this._dialog = null;

	}

	/**
	 * 修改用户资料返回
	 * 
	 * @param mbyResult
	 *            1成功 其他失败
	 */
	private void onChgUserInfo(int mbyResult) {
		// Applies the new value to AppKernelManager.localUserInfo according to mTypeIndex, reading
		// it again from the edit widgets. Type 21 has no case here, so only the kernel refresh and
		// message 1 follow.
		if (mbyResult == 1) {
			switch (mTypeIndex) {
			case 22:
				// The nickname is also written into the login cache row from DaoLocalUser, so the
				// stored row matches the new name.
				AppKernelManager.localUserInfo.setApszNickName(mEdtNick.getText().toString());
				InfoLoginUserCache bean = mDaoLocalUser.getById(AppKernelManager.localUserInfo.getAiUserId());
				bean.setApszNickName(mEdtNick.getText().toString());
				mDaoLocalUser.update(bean);
				break;
			case 23:
				if (mSwitchViewSex.isChecked()) {
					AppKernelManager.localUserInfo.setMbSex(false);
				} else {
					AppKernelManager.localUserInfo.setMbSex(true);
				}
				break;
			case 24:
				AppKernelManager.localUserInfo.setMwBirthdayYear(mYear);
				// The stored month is one-based and cast to byte; mMonth 2 is saved as 3.
				AppKernelManager.localUserInfo.setMbyBirthdayMonth((byte) (mMonth + 1));
				AppKernelManager.localUserInfo.setMbyBirthdayDay((byte) (mDay));
				break;
			case 25:
				AppKernelManager.localUserInfo.setMacProvince((String) mSpnProvince.getSelectedItem());
				AppKernelManager.localUserInfo.setMacCity((String) mSpnCity.getSelectedItem());
				break;
			case 26:
				AppKernelManager.localUserInfo.setMacUserEmotion(mEdtMood.getText().toString());
				break;
			default:
				break;
			}
			// After any successful change, the room kernel is initialised again with the user's
			// id, nickname, password and photo number. Message 1 then lets mHandler redraw the
			// edited label.
			AppKernelManager.jRoomKernel.initUserInfo(AppKernelManager.localUserInfo.getAiUserId(),
					AppKernelManager.localUserInfo.getApszNickName(), AppKernelManager.localUserInfo.getPassword(),
					(short) AppKernelManager.localUserInfo.getAusPhotoNumber(),
					"2.45.390", false, (short) 11);
			mHandler.sendEmptyMessage(1);
		} else {
			// On failure the local user stays unchanged, and the dialog is closed if it is still
			// open.
			Toast.makeText(_context, R.string.moresettingmydata_msg_fail, Toast.LENGTH_SHORT).show();
			if (_dialog != null && _dialog.isShowing()) {
				_dialog.dismiss();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back key press on key-down always leaves through goBack and reports the event as
		// handled; other keys go to the parent class.
		boolean r = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			UtilLog.log(TAG, "onKeyDown");
			goBack();
		} else {
			if (mActivityGroup == 1) {
				r = super.onKeyDown(keyCode, event);
			} else {
				r = super.onKeyDown(keyCode, event);
			}
		}
		return r;
	}

	/** 心情 **/
	private TextView mTxtMood = null;
	/**
	 * Message code that redraws the avatar from AppKernelManager.localUserInfo.
	 */
	private static final int MSG_PHOTO = 10;

	private boolean isRunning;
	private int count;
	/**
	 * Every message first closes the progress dialog. 122 carries the profile result in arg1, 120
	 * maps photo error codes 1 to 4 to toasts, 121 shows the uploaded avatar whose number is in
	 * arg1, 1 refreshes the label for mTypeIndex after success and 3 reports a network failure.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (_dialog != null && _dialog.isShowing()) {
				_dialog.dismiss();
			}
			switch (msg.what) {
			case 122:
				onChgUserInfo(msg.arg1);
				break;
			case 120:
				switch (msg.arg1) {
				case 1:
					Toast.makeText(_context, R.string.moresettingmydataupdate_msg_photofail, Toast.LENGTH_SHORT)
							.show();
					break;
				case 2:
					Toast.makeText(_context, R.string.moresettingmydataupdate_msg_photonofile, Toast.LENGTH_SHORT)
							.show();
					break;
				case 3:
					Toast.makeText(_context, R.string.moresettingmydataupdate_msg_phototoobig, Toast.LENGTH_SHORT)
							.show();
					break;
				case 4:
					Toast.makeText(_context, R.string.moresettingmydataupdate_msg_photofail, Toast.LENGTH_SHORT)
							.show();
					break;
				default:
					break;
				}
				break;
			case 121:
				try {
					// The file is userId_number.png in the photo folder. Any exception while
					// decoding or rounding is swallowed, and the old image stays.
					mImgPhoto.setImageBitmap(UtilImage.toRoundCorner(
							BitmapFactory.decodeFile(UtilFile.getFolderPath("/photo") + "/"
									+ AppKernelManager.localUserInfo.getAiUserId() + "_" + msg.arg1
									+ ".png"), 35));
				} catch (Exception e) {
				}
				break;
			case MSG_PHOTO:
				setImagePhoto(AppKernelManager.localUserInfo);
				break;
			case 1:
				// Type 23 has no case because the switch already shows the new sex. Every type
				// still gets the success toast.
				switch (mTypeIndex) {
				case 21:
					try {
						mImgPhoto.setImageBitmap(UtilImage.toRoundCorner(
								BitmapFactory.decodeFile(UtilFile.getFolderPath("/photo") + "/"
										+ AppKernelManager.localUserInfo.getAiUserId() + "_" + mPhotoNumber
										+ ".png"), 35));
					} catch (Exception e) {
					}
					break;
				case 22:
					mTxtName.setText(mEdtNick.getText().toString());
					mEdtNick.setText("");
					break;
				case 24:
					// Adds 1 back for display, so mMonth 2 shows as month 3.
					mTxtBirthday.setText(
							mYear + "-" + (mMonth + 1) + "-" + mDay);
					break;
				case 25:
					mTxtWhere.setText(
							((String) mSpnProvince.getSelectedItem()) + " "
							+ ((String) mSpnCity.getSelectedItem()));
					break;
				case 26:
					mTxtMood.setText(mEdtMood.getText().toString());
					mEdtMood.setText("");
					break;
				}
				Toast.makeText(_context, R.string.moresettingmydataupdate_msg_updateok, Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(_context, R.string.msg_net_fail, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Each province choice rebuilds the city adapter and rebinds the city spinner, so the city
		// list always follows the selected province.
		getAdapterByProvince((String) mSpnProvince.getItemAtPosition(position));
		mAdpCity.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpnCity.setAdapter(mAdpCity);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * 根据省份生成城市适配器
	 * 
	 * @param province
	 * @return 该省的城市列表
	 */
	private String[] getAdapterByProvince(String province) {
		// Replaces mAdpCity with the city array for the given province and returns that same
		// array's strings. The name is passed through t2s before matching. Any name that is not
		// matched falls back to the same array used for 北京市.
		String[] data = { "" };
		province = UtilManager.getInstance()._utilPhone.t2s(province);
		if (province.equals("北京市")) {
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.bj, android.R.layout.simple_spinner_item);
			data = getResources().getStringArray(R.array.bj);
		} else if (province.equals("天津市")) {
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.tj, android.R.layout.simple_spinner_item);
			data = getResources().getStringArray(R.array.tj);
		} else if (province.equals("河北省")) {
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.hb, android.R.layout.simple_spinner_item);
			data = getResources().getStringArray(R.array.hb);
		} else if (province.equals("山西省")) {
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.sx, android.R.layout.simple_spinner_item);
			data = getResources().getStringArray(R.array.sx);
		} else if (province.equals("内蒙古")) {
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.nm, android.R.layout.simple_spinner_item);
			data = getResources().getStringArray(R.array.nm);
		} else if (province.equals("辽宁省")) {
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.ln, android.R.layout.simple_spinner_item);
			data = getResources().getStringArray(R.array.ln);
		} else if (province.equals("吉林省")) {
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.jl, android.R.layout.simple_spinner_item);
			data = getResources().getStringArray(R.array.jl);
		} else if (province.equals("黑龙江")) {
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.hlj, android.R.layout.simple_spinner_item);
			data = getResources().getStringArray(R.array.hlj);
		} else if (province.equals("上海市")) {
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.sh, android.R.layout.simple_spinner_item);
			data = getResources().getStringArray(R.array.sh);
		} else if (province.equals("江苏省")) {
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.js, android.R.layout.simple_spinner_item);
			data = getResources().getStringArray(R.array.js);
		} else if (province.equals("浙江省")) {
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.zj, android.R.layout.simple_spinner_item);
			data = getResources().getStringArray(R.array.zj);
		} else if (province.equals("安徽省")) {
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.ah, android.R.layout.simple_spinner_item);
			data = getResources().getStringArray(R.array.ah);
		} else if (province.equals("福建省")) {
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.fj, android.R.layout.simple_spinner_item);
			data = getResources().getStringArray(R.array.fj);
		} else if (province.equals("江西省")) {
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.jx, android.R.layout.simple_spinner_item);
			data = getResources().getStringArray(R.array.jx);
		} else if (province.equals("山东省")) {
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.sd, android.R.layout.simple_spinner_item);
			data = getResources().getStringArray(R.array.sd);
		} else if (province.equals("河南省")) {
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.hn, android.R.layout.simple_spinner_item);
			data = getResources().getStringArray(R.array.hn);
		} else if (province.equals("湖北省")) {
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.hub, android.R.layout.simple_spinner_item);
			data = getResources().getStringArray(R.array.hub);
		} else if (province.equals("湖南省")) {
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.hun, android.R.layout.simple_spinner_item);
			data = getResources().getStringArray(R.array.hun);
		} else if (province.equals("广东省")) {
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.gd, android.R.layout.simple_spinner_item);
			data = getResources().getStringArray(R.array.gd);
		} else if (province.equals("广西")) {
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.gx, android.R.layout.simple_spinner_item);
			data = getResources().getStringArray(R.array.gx);
		} else if (province.equals("海南省")) {
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.hain, android.R.layout.simple_spinner_item);
			data = getResources().getStringArray(R.array.hain);
		} else if (province.equals("重庆省")) {
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.cq, android.R.layout.simple_spinner_item);
			data = getResources().getStringArray(R.array.cq);
		} else if (province.equals("四川省")) {
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.sc, android.R.layout.simple_spinner_item);
			data = getResources().getStringArray(R.array.sc);
		} else if (province.equals("贵州省")) {
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.gz, android.R.layout.simple_spinner_item);
			data = getResources().getStringArray(R.array.gz);
		} else if (province.equals("云南省")) {
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.yn, android.R.layout.simple_spinner_item);
			data = getResources().getStringArray(R.array.yn);
		} else if (province.equals("西藏省")) {
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.xz, android.R.layout.simple_spinner_item);
			data = getResources().getStringArray(R.array.xz);
		} else if (province.equals("陕西省")) {
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.shanx, android.R.layout.simple_spinner_item);
			data = getResources().getStringArray(R.array.shanx);
		} else if (province.equals("甘肃省")) {
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.gs, android.R.layout.simple_spinner_item);
			data = getResources().getStringArray(R.array.gs);
		} else if (province.equals("青海省")) {
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.qh, android.R.layout.simple_spinner_item);
			data = getResources().getStringArray(R.array.qh);
		} else if (province.equals("宁夏")) {
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.nx, android.R.layout.simple_spinner_item);
			data = getResources().getStringArray(R.array.nx);
		} else if (province.equals("新疆")) {
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.xj, android.R.layout.simple_spinner_item);
			data = getResources().getStringArray(R.array.xj);
		} else if (province.equals("香港")) {
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.xg, android.R.layout.simple_spinner_item);
			data = getResources().getStringArray(R.array.xg);
		} else if (province.equals("澳门")) {
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.am, android.R.layout.simple_spinner_item);
			data = getResources().getStringArray(R.array.am);
		} else if (province.equals("台湾")) {
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.tw, android.R.layout.simple_spinner_item);
			data = getResources().getStringArray(R.array.tw);
		} else {
			// Only this fallback uses _context rather than this, but both are this activity.
			mAdpCity = ArrayAdapter.createFromResource(_context, R.array.bj, android.R.layout.simple_spinner_item);
			data = getResources().getStringArray(R.array.bj);
		}

		return data;
	}

}
