/*
 * Shows the "Me" screen: the current user's avatar, nickname, U-point balance and level badge, or
 * a guest state with a login prompt, and it routes taps on the menu rows to other screens. Each
 * onResume calls updateData, which picks the guest or user layout and fills it through
 * setUserDate. setUserDate falls back to the first stored DaoUser record when
 * AppKernelManager.localUserInfo is null and caches that record there. When value info is missing,
 * TaskManager.userGetValue replies through mHandler, and message 113 stores the info and redraws.
 * The same handler also answers login results by reopening LivingLoginActivity, and the back key
 * asks to confirm logout.
 */
package com.sina.show.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.activity.custom.MyApplication;
import com.sina.show.controller.TaskManager;
import com.sina.show.dao.DaoUser;
import com.sina.show.english.R;
import com.sina.show.info.InfoLocalUser;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilLog;
import com.sina.show.util.UtilSina;
import com.sina.show.util.UtilString;
import com.umeng.fb.FeedbackAgent;

import norvitec.info.UserValueInfo;

public class MeActivity extends BaseActivity implements View.OnClickListener {
	private Context _context;
	private RelativeLayout ll_anchor;
	private RelativeLayout ll_room;
	private RelativeLayout ll_idea;
	private RelativeLayout ll_set;
	private RelativeLayout ll_money_center;
	private RelativeLayout ll_mall;
	
	private ImageView left_menu_usergrade; //用户等级
	private ImageView iv_avatar; //用户头像
	private ImageView iv_person;
	private TextView tv_money; 
	private TextView tv_name;
	private TextView tv_login;
	private LinearLayout ll_money;
	private LinearLayout ll_name;
	private String TAG = "MeActivity";
	private DaoUser mDaoUser;
	private InfoLocalUser mInfoUser;
	private TextView mCancelBtn;
	private TextView mLoginBtn;
	/**
	 * Message code for redrawing the name, balance and avatar from the already loaded mInfoUser.
	 */
	private static final int SET_USER_DATA = 1;
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_me);
		_context = this;
		initVars();
		initComponent();
		loadData();
		UtilLog.log(TAG, "onCreate()");
	}

	@Override
	public void initVars() {
		mDaoUser = new DaoUser(_context);
	}

	@Override
	public void initComponent() {
		left_menu_usergrade = (ImageView) findViewById(R.id.left_menu_usergrade);
		iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
		iv_person = (ImageView) findViewById(R.id.iv_person);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_name = (TextView) findViewById(R.id.tv_name);
		ll_name = (LinearLayout) findViewById(R.id.ll_name);
		tv_login = (TextView) findViewById(R.id.tv_login);
		ll_money_center = (RelativeLayout) findViewById(R.id.ll_money_center);
		ll_mall = (RelativeLayout) findViewById(R.id.ll_mall);
		ll_anchor = (RelativeLayout) findViewById(R.id.ll_anchor);
		ll_room = (RelativeLayout) findViewById(R.id.ll_room);
		ll_idea = (RelativeLayout) findViewById(R.id.ll_idea);
		ll_set = (RelativeLayout) findViewById(R.id.ll_set);
		ll_money = (LinearLayout)findViewById(R.id.ll_money);
		iv_avatar.setOnClickListener(this);
		iv_person.setOnClickListener(this);
		ll_money_center.setOnClickListener(this);
		ll_mall.setOnClickListener(this);
		ll_anchor.setOnClickListener(this);
		ll_room.setOnClickListener(this);
		ll_idea.setOnClickListener(this);
		ll_set.setOnClickListener(this);
		tv_login.setOnClickListener(this);
	}

	@Override
	public void loadData() {
		// _context is this activity, so this refreshes only when the running object is also a
		// LivingLoginActivity; otherwise the first fill comes from onResume, which follows
		// onCreate.
		if(_context instanceof LivingLoginActivity){
			updateData();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateData();
	};

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case SET_USER_DATA:
				setNameAndMoneyAndImagePhoto();
				break;
			// Switches to guest mode and opens login prefilled with the name carried in msg.obj,
			// using request code 1.
			case 102:
				Constant.setGuest(true);
				Intent in = new Intent(_context, LivingLoginActivity.class);
				in.putExtra("name", (String) msg.obj);
				startActivityForResult(in, 1);
				break;
			case 105:
				Toast.makeText(_context, (String) msg.obj, Toast.LENGTH_SHORT)
						.show();
				Intent i = new Intent(_context, LivingLoginActivity.class);
				startActivityForResult(i, 1);
				break;
			case 106:
				// After login succeeds, runs the optional room login and the analytics tag
				// according to global flags, then redraws the screen.
				if (MyApplication.isNotify) {
					((BaseActivity) _context).loginRoom();
				}
				if (Constant.isPhshAnchor) {
					((BaseActivity) _context).umengAddTag(mHandler,
							"ZhuBoShangMai", 1);
				}
				updateData();
				break;
			case 111:
				// Logs out of the kernel and clears the cached user before reopening login with
				// the name and password from the message bundle.
				AppKernelManager.jOBaseKernel.LogOut();
				AppKernelManager.localUserInfo = null;
				Toast.makeText(_context, R.string.dialog_loding_timeout,
						Toast.LENGTH_SHORT).show();
				Intent inti = new Intent(_context, LivingLoginActivity.class);
				inti.putExtra("name", bundle.getString("name"));
				inti.putExtra("password", bundle.getString("password"));
				startActivityForResult(inti, 1);
				break;
			case 113:
				// Reply to userGetValue: stores the level info on the cached user, and setUserDate
				// then redraws everything, including the badge.
				if (msg.obj != null&&msg.obj instanceof UserValueInfo) {
					UserValueInfo mUserValueInfo = (UserValueInfo) msg.obj;
					AppKernelManager.localUserInfo.setUserValueInfo(mUserValueInfo);
				}
				setUserDate();
			default:
				break;
			}
		}
	};

	@Override
	public void clear() {

	}

	@Override
	public void goBack() {

	}

	@Override
	public void onClick(View v) {
		// A single Intent is built here and each case sets its target class; a guest is sent to
		// login or to the login dialog instead of the member-only screens.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_avatar:
			if(!Constant.isGuest()){//如果是登录用户，进入用户信息界面
				intent.setClass(_context, MoreSettingMyDataActivity.class);
				startActivity(intent);
			}else{//游客状态，如果不在登录界面
				// Avoids stacking a second login screen when this activity is itself the login
				// screen.
				if(!(_context instanceof LivingLoginActivity)){
					intent.setClass(_context, LivingLoginActivity.class);
					startActivity(intent);
				}
			}
			break;
		case R.id.tv_login:
			if(!(_context instanceof LivingLoginActivity)){
				intent.setClass(_context, LivingLoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.iv_person:
			if (!Constant.isGuest()) {// 如果是登录用户，进入用户信息界面
				intent.setClass(_context, MoreSettingMyDataActivity.class);
				startActivity(intent);
			} else {
				showLoginDialog();
			}
			break;
		case R.id.ll_money_center:
			if (!Constant.isGuest()) {// 如果是登录用户，进入U点充值
				Intent mIntent = new Intent(_context, PiazzaValueCenterActivity.class);
				startActivity(mIntent);
			} else {
				showLoginDialog();
			}
			break;
		case R.id.ll_mall:
			if (!Constant.isGuest()) {// 如果是登录用户，进入会员商城
				Intent mIntent = new Intent(_context, MemberMallActivity.class);
				startActivity(mIntent);
			} else {
				showLoginDialog();
			}
			break;
		case R.id.ll_anchor:
			if(!Constant.isGuest()){//如果是登录用户，进入已关注主播列表界面
				intent.setClass(_context, AnchorCollectActivity.class);
				startActivity(intent);
			}else{
				showLoginDialog();
			}
			break;
		case R.id.ll_room:
			if(!Constant.isGuest()){//如果是登录用户，进入房间列表界面
				intent.setClass(_context, RoomColllectActivity.class);
				startActivity(intent);
			}else{
				showLoginDialog();
			}
			break;
		case R.id.ll_idea:
			FeedbackAgent agent = new FeedbackAgent(_context);
			agent.startFeedbackActivity();
			break;
		case R.id.ll_set:
			if(!(_context instanceof MoreSettingActivity)){
				intent.setClass(_context, MoreSettingActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	
	public void updateData(){
		if(Constant.isGuest()){//游客状态
			iv_avatar.setImageResource(R.drawable.none_pic_user);
			tv_login.setVisibility(View.VISIBLE);
			ll_money.setVisibility(View.INVISIBLE);
			ll_name.setVisibility(View.INVISIBLE);	
			iv_person.setVisibility(View.INVISIBLE);
		}else{//用户状态
			tv_login.setVisibility(View.GONE);
			ll_money.setVisibility(View.VISIBLE);
			ll_name.setVisibility(View.VISIBLE);
			iv_person.setVisibility(View.VISIBLE);
			setUserDate();
			// Requests value info only while it is missing, so once it has been stored a later
			// resume does not fetch it again.
			if(AppKernelManager.localUserInfo != null &&  AppKernelManager.localUserInfo.getUserValueInfo() == null){
				TaskManager.userGetValue(mHandler);
			}
		}
	}
	private void setUserDate(){
		// When nothing is cached and no user is stored, mInfoUser keeps its earlier value, and
		// nothing is drawn if that is null.
		if(AppKernelManager.localUserInfo == null){//AppKernelManager.localUserInfo未初始化
			if(mDaoUser.getAll().size()>0){
				mInfoUser = (InfoLocalUser) mDaoUser.getAll().get(0);
				AppKernelManager.localUserInfo = mInfoUser;
			}
		}else{
			mInfoUser = AppKernelManager.localUserInfo;
		}
		if(mInfoUser != null){
			tv_name.setText(mInfoUser.getApszNickName());
			tv_money.setText("U点："+mInfoUser.getValuesum());
			setImagePhoto(mInfoUser);
			setImageLevel();
		}
	}
	/**
	 * Expects mInfoUser to have been set by setUserDate first; it does not redraw the level badge.
	 */
	public void setNameAndMoneyAndImagePhoto() {
		tv_name.setText(mInfoUser.getApszNickName());
		tv_money.setText("U点："+mInfoUser.getValuesum());
		setImagePhoto(mInfoUser);
	}
	
	/**
	 * Service type 1 draws the badge through getVipPho and type 2 through getPeerPho, both keyed
	 * by user level; any other type, or missing value info, clears it. With no cached user the
	 * badge is left unchanged.
	 */
	private void setImageLevel(){
		if(AppKernelManager.localUserInfo != null){
			UserValueInfo mUserValueInfo = AppKernelManager.localUserInfo.getUserValueInfo();
			if (mUserValueInfo != null) {
				UtilLog.log(TAG, "用户信息："+mUserValueInfo.toString());
				if (mUserValueInfo.getMbyServiceType() == 1) {// VIP用户
					// 设置VIP等级
					left_menu_usergrade.setImageDrawable((UtilSina.getVipPho(mUserValueInfo
							.getMbyUserLevel(), _context.getResources())));
				} else if (mUserValueInfo.getMbyServiceType() == 2) {// 土豪用户
					// 设置土豪等级
					left_menu_usergrade.setImageDrawable((UtilSina.getPeerPho(mUserValueInfo
							.getMbyUserLevel(), _context.getResources())));
				} else {
					left_menu_usergrade.setImageDrawable(null);
				}
			} else {
				left_menu_usergrade.setImageDrawable(null);
			}
		}
		
	}
	
	private void setImagePhoto(InfoLocalUser userInfo) {
		UtilLog.log(TAG, "是否执行了设置用户头像--------------");
		// A photo number that matches a bundled drawable named "icon"+num is shown directly; for
		// example, 5 uses icon5 if it exists.
		int num = userInfo.getAusPhotoNumber();

		int photoId = getResources().getIdentifier("icon" + num, "drawable",
				getPackageName());
		if (photoId > 0) {// 应用中的头像
			iv_avatar.setImageResource(photoId);
		} else {
			String url = null;
			// Numbers below 32000 map to the shared avatar library by number; larger ones map to
			// an uploaded image named from the user id and the number, for example
			// "<id>_40000.png".
			if (num < 32000) {// 头像库中的头像
				url = "http://img.avatar.example/uc/client/3.0/face/80/" + num
						+ ".png";
			} else {// 上传照片
				url = "http://game.uploads.example/upload/uploadimg/" + userInfo.getAiUserId() + "_" + num + ".png";
			}
			if (!UtilString.isEmpty(url)) {
				final ImageView iv = iv_avatar;
				// The tag records the URL last asked for, so a late async result for an older URL
				// is ignored.
				iv.setTag(url);
				// Looks in the "/photo" cache by the file name after the last '/', and loads
				// asynchronously only on a miss; both paths round the bitmap before showing it.
				Bitmap bm = UtilImage.getBitmap(url.substring(url
						.lastIndexOf("/") + 1), "/photo");
				if (bm == null) {
					UtilImage.getBitmap(url, "/photo",
							new UtilImage.ImageCallback() {
								@Override
								public void imageLoaded(Bitmap bitmap,
										String url) {
									if (iv.getTag().equals(url)) {
										if (bitmap != null) {
                             				bitmap = UtilImage.toRoundBitmap(bitmap);
											iv.setImageBitmap(bitmap);
										}
									}
								}
							}, _context);
				} else {
					bm = UtilImage.toRoundBitmap(bm);
					iv.setImageBitmap(bm);
				}
			}
		}
	}

	/**
	 * Reruns onResume, and therefore updateData, without a real lifecycle change.
	 */
	public void invisibleOnScreen() {
		this.onResume();
	}

	public void goneOnScreen() {
		this.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			boolean ret = true;
			// The first back press only clears the selected anchor class; a later press asks to
			// confirm logout. Back-down is always consumed.
			if (Constant.mCurrAnchorClassInfo != null) {
				Constant.mCurrAnchorClassInfo = null;
			} else {
				AlertDialog dialog = null;
				dialog = new AlertDialog.Builder(_context)
						.setMessage(getString(R.string.base_logout_msg))
						.setNegativeButton(R.string.base_logout_cancle,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
									}
								})
						.setPositiveButton(R.string.base_logout_yes,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										// Shows an indeterminate progress dialog while
										// userLogoutTask runs.
										ProgressDialog pd = new ProgressDialog(
												_context);
										pd.setIndeterminate(true);
										pd.setMessage(getString(R.string.base_logout_prg));
										pd.show();
										TaskManager.userLogoutTask(true);
									}
								}).show();
			}
			return ret;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	private void showLoginDialog() {
		// Builds a fresh dialog on every call and rebinds both button fields to its views.
		final Dialog dialog = new Dialog(_context, R.style.add_dialog);
		View rootView = LayoutInflater.from(_context).inflate(
				R.layout.login_dialog, null);
		dialog.addContentView(rootView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		// mCancelBtn is bound to the login view and opens LivingLoginActivity; mLoginBtn is bound
		// to the cancel view and only closes the dialog.
		mCancelBtn = (TextView) rootView.findViewById(R.id.login_dialog_login);
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_context.startActivity(new Intent(_context,
						LivingLoginActivity.class));
				// Colors the tapped option blue and the other gray before the dialog closes.
				mCancelBtn.setTextColor(_context.getResources().getColor(
						R.color.text_color_blue));
				mLoginBtn.setTextColor(_context.getResources().getColor(
						R.color.text_gray_more));
				dialog.dismiss();
				dialog.cancel();
			}
		});
		mLoginBtn = (TextView) rootView.findViewById(R.id.login_dialog_cancel);
		mLoginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLoginBtn.setTextColor(_context.getResources().getColor(
						R.color.text_color_blue));
				mCancelBtn.setTextColor(_context.getResources().getColor(
						R.color.text_gray_more));
				dialog.dismiss();
				dialog.cancel();
			}
		});
		dialog.show();
	}
}
