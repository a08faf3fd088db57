/*
 * Runs the login screen for account-and-password login and for sign-in through Weibo, QQ, WeChat,
 * Twitter and Facebook. Each path first gets the provider's credentials, then shows the shared
 * progress dialog and passes them to a matching _userHallBin login method together with
 * _loginCallBack. Results come back through _loginCallBack or as messages to mHandler, and both
 * end the same way: a user-change broadcast, RESULT_OK with "isupdate", then finish. WeChat takes
 * a longer path: a broadcast reaches weChatReceiver, onResp starts a 15-second timeout and a token
 * task, and the handler's 8911 case calls doWechatLogin. Activity results and lifecycle calls are
 * passed on to the Weibo, Tencent and Facebook helpers.
 */
package com.sina.show.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.sina.show.activity.custom.MyApplication;
import com.sina.show.bin.BinManager;
import com.sina.show.bin.UserHallBin;
import com.sina.show.controller.TaskManager;
import com.sina.show.english.R;
import com.sina.show.info.InfoBaseResp;
import com.sina.show.info.InfoQQ;
import com.sina.show.info.InfoWechatToken;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilFacebook;
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilJSON;
import com.sina.show.util.UtilLog;
import com.sina.show.util.UtilTwitter;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * 直播间登录界面
 * 
 */
public class LivingLoginActivity extends BaseActivity implements
		BaseInterface, View.OnClickListener, UtilTwitter.OnTwitterLoginListener, UtilFacebook.OnFacebookLoginListener {

	private static final String TAG = LivingLoginActivity.class.getSimpleName() ;
	/**
	 * Sent with a 15000 ms delay from onResp. Every handler case that reports a WeChat or login
	 * outcome removes it, so it only fires when no answer came in time.
	 */
	private static final int MSG_TIMEOUT  = 12 ;
	/**
	 * Sent when the username or password field is empty, so the handler shows the error.
	 */
	private static final int MSG_NULL  = 13 ;
	
	// Member variable declaration
	/**
	 * 统一使用的Context
	 */
	private Context _context;
	/**
	 * 标题
	 */
	private TextView mTxtTitleBig = null, mTxtTitleSmall = null;
	/**
	 * 返回
	 */
	private ImageView mBtnRight, mImgLeft, mImgLeftExtra ;
	/**
	 * 登录
	 */
	private Button mBtnLogin;
	/**
	 * QQ登录
	 */
	private Button mBtnQQ;
	/**
	 * Twitter登录
	 */
	private Button mBtnTwitter;
	/**
	 * Facebook登录
	 */
	private Button mBtnFacebook;
	/**
	 * 注册
	 */
	private Button mBtnRegist;
	/**
	 * 微信
	 */
	private Button mBtnWechat;
	/**
	 * 用户名
	 */
	private EditText mEdtUserName;
	/**
	 * 微博登录
	 */
	private Button mBtnWeibo;
	/**
	 * 密码
	 */
	private EditText mEdtPassword;
	/**
	 * 微博
	 */
	private AuthInfo mAuthInfo;
	/**
	 * A new handler is created on each Weibo click and kept here so onActivityResult can pass the
	 * SSO result back to it. It stays null until the first Weibo click.
	 */
	private SsoHandler mSsoHandler;
	/**
	 * QQ
	 */
	private Tencent mTencent;
	private BroadcastReceiver mQQReceiver;
	
	
	private UtilTwitter mUtilTwitter;
	
	/**
	 * Its mUiHelper gets every lifecycle call this activity receives (create, resume, pause, save,
	 * destroy, activity result).
	 */
	private UtilFacebook mUtilFacebook ;
	/**
	 * Holds the last user given to onFacebookLoginSuc. Its id is sent to the hall login.
	 */
	private GraphUser mFacebookUser ;
	
	/**
	 * 名称
	 */
	private String mStrName;
	
	/**
	 * 密码
	 */
	private String mStrPwd;
    private String activityName = "";
	/**
	 * 等待用户登录框
	 */
	private ProgressDialog _dialog;
	
	private InputMethodManager imm;
	
	/**
	 * True when the intent has a true "changerUser" extra. initComponent then shows the extra back
	 * image instead of the normal one.
	 */
	private boolean isFromUserManage = false ;
	/**
	 * Set in initComponent when no local user exists. goBack then just cancels and finishes
	 * instead of showing the logout dialog.
	 */
	private boolean isLogoutUser = false ;
	
	/** 对userHallBin的登录回调*/
	private UserHallBin.OnLoginCallBack _loginCallBack = new UserHallBin.OnLoginCallBack() {

		// Every callback dismisses the dialog first, because each login path shows it before
		// calling the hall bin.
		@Override
		public void onNetFail() {
			if (_dialog != null && _dialog.isShowing()) {
				_dialog.dismiss();
			}
			Toast.makeText(_context, R.string.msg_net_fail,
					Toast.LENGTH_SHORT).show();

		}

		// Only dismisses the dialog. Closing the screen waits for onUserValue.
		@Override
		public void onLogSuc(byte mbyResult, long miUserId,
				String macReason, byte isNew) {
			if (_dialog != null && _dialog.isShowing()) {
				_dialog.dismiss();
			}

		}

		// Hides both back images when no user is logged in, then clears the global local user so
		// later checks see a logged-out state.
		@Override
		public void onLogTimeOut() {
			if (_dialog != null && _dialog.isShowing()) {
				_dialog.dismiss();
			}
			
			if (AppKernelManager.localUserInfo == null) {
				mImgLeft.setVisibility(View.GONE);
				mImgLeftExtra.setVisibility(View.GONE);
			}
			
			Toast.makeText(_context,
					R.string.dialog_loding_timeout,
					Toast.LENGTH_SHORT).show();
			
			if (AppKernelManager.localUserInfo == null) {
				mImgLeft.setVisibility(View.GONE);
				mImgLeftExtra.setVisibility(View.GONE);
			}
			
			AppKernelManager.localUserInfo = null ;
		}

		@Override
		public void onLogPasswordError(byte mbyResult, long miUserId,
				String macReason, byte isNew) {
			if (_dialog != null && _dialog.isShowing()) {
				_dialog.dismiss();
			}
			
			// 密码错误
			Toast.makeText(_context, R.string.livingmain_err_password,
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onLoginFail() {
			if (_dialog != null && _dialog.isShowing()) {
				_dialog.dismiss();
			}
			
			Toast.makeText(_context, R.string.msg_login_fail,
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onUserInfo(long aiUserId, String apszNickName,
				int ausPhotoNumber, boolean mbSex, int mlTotalOnlineTime,
				int mwBirthdayYear, byte mbyBirthdayMonth, byte mbyBirthdayDay,
				byte mbyCountry, String macProvince, String macCity,
				String macUserIntro, String macUserEmotion,
				String macUserBloodType) {

		}

		// Final success step for logins made through _loginCallBack. It does the same broadcast,
		// result and finish as handler case 106.
		@Override
		public void onUserValue(long userid, int Valuesum, Object[] Valuelist,
				int count) {
			
			if(Constant.isPhshAnchor){
				((BaseActivity) _context).umengAddTag(mHandler, "ZhuBoShangMai", 1);	
			}
			
			//广播通知当前用户已更换
			Intent intentChangeUser = new Intent();
			// Receivers elsewhere must listen for this exact action string to learn the user
			// changed.
			intentChangeUser.setAction("com.sina.show.broadcast.changeuser");
			_context.sendBroadcast(intentChangeUser);
			Intent data = new Intent();
			data.putExtra("isupdate",true);
			// The caller reads the "isupdate" extra from this result.
			LivingLoginActivity.this.setResult(RESULT_OK, data);
			
			clear();
			// 结束
			LivingLoginActivity.this.finish();
			// finish() does not stop this method, so loginRoom still runs when
			// MyApplication.isNotify is set.
			if (MyApplication.isNotify) {
				loginRoom();
			}

		}

	};
	
	/** 处理异步任务 */
	private Handler mHandler = new Handler() {
		// Dismisses any showing dialog before handling a message. This also closes the dialog that
		// onClick shows just before it sends MSG_NULL.
		@Override
		public void handleMessage(final Message msg) {
			if(_dialog != null && _dialog.isShowing()){
				_dialog.dismiss() ;
			}
			
			msg.getData();
			
			switch (msg.what) {
			// Treated as the final success: cancels the timeout, broadcasts the user change,
			// returns RESULT_OK with "isupdate" and finishes.
			case 106:
				UtilLog.log(TAG, "==========登录页用户信息获取成功===============");
				
				if(Constant.isPhshAnchor){
					((BaseActivity) _context).umengAddTag(LivingLoginActivity.this.mHandler,
							"ZhuBoShangMai", 1);
				}
				
				//用户信息获取成功   取消超时
				mHandler.removeMessages(MSG_TIMEOUT) ;
				
				//广播通知当前用户已更换
				Intent intentChangeUser = new Intent();
				intentChangeUser.setAction("com.sina.show.broadcast.changeuser");
				_context.sendBroadcast(intentChangeUser);
				Intent data = new Intent();
				data.putExtra("isupdate",true);
				LivingLoginActivity.this.setResult(RESULT_OK, data);
				
				clear();
				// 结束
				LivingLoginActivity.this.finish();
				if (MyApplication.isNotify) {
					loginRoom();
				}
				break;
			// Only cancels the timeout. The screen stays open until case 106 arrives.
			case 104:
				UtilLog.log(TAG, "==========登录页用户登录成功===============");
				//用户登录成功   取消登录超时
				mHandler.removeMessages(MSG_TIMEOUT) ;
				break;
			// Shows the text carried in msg.obj, or a default Weibo error when obj is null.
			case 105:
				mHandler.removeMessages(MSG_TIMEOUT) ;
				if (AppKernelManager.localUserInfo == null) {
					mImgLeft.setVisibility(View.GONE);
					mImgLeftExtra.setVisibility(View.GONE);
				}
				if (msg.obj == null) {
					Toast.makeText(_context, R.string.livinglogin_err_weibo,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(_context, (String) msg.obj,
							Toast.LENGTH_SHORT).show();
				}
				
				break;
			case 101:
				// 网络失败
				mHandler.removeMessages(MSG_TIMEOUT) ;
				Toast.makeText(_context, R.string.msg_net_fail,
						Toast.LENGTH_SHORT).show();
				break;
				
			// Reached only if nothing removed the delayed message within 15 s. Logs out of the
			// kernel and clears the local user so no half-finished login remains.
			case MSG_TIMEOUT:
				if (AppKernelManager.localUserInfo == null) {
					mImgLeft.setVisibility(View.GONE);
					mImgLeftExtra.setVisibility(View.GONE);
				}
				
				//拿不到用户信息，先退出
				AppKernelManager.jOBaseKernel.LogOut();
				
				Toast.makeText(_context,
						R.string.dialog_loding_timeout,
						Toast.LENGTH_SHORT).show();
				
				if (AppKernelManager.localUserInfo == null) {
					mImgLeft.setVisibility(View.GONE);
					mImgLeftExtra.setVisibility(View.GONE);
				}
				
				AppKernelManager.localUserInfo = null ;
				break;
				
			case MSG_NULL:
				Toast.makeText(_context, R.string.livinglogin_err_null,
						Toast.LENGTH_SHORT).show();
				break;
			// Token request failed: cancels the timeout and, when no user is logged in, hides the
			// back images.
			case 8910:
				mHandler.removeMessages(MSG_TIMEOUT) ;
				if (AppKernelManager.localUserInfo == null) {
					mImgLeft.setVisibility(View.GONE);
					mImgLeftExtra.setVisibility(View.GONE);
				}
				UtilLog.logToast(_context, TAG + "获取微信token失败");
				break;
			// Token arrived: cancels the timeout and starts the hall login. msg.obj must be an
			// InfoWechatToken.
			case 8911:
				UtilLog.logToast(_context, TAG + "获取微信token成功");
				
				mHandler.removeMessages(MSG_TIMEOUT) ;
				
				//WXTokenInfo的对象
				InfoWechatToken wechatInfo = (InfoWechatToken)msg.obj;
				//调用登录方法，发送后台登录
				doWechatLogin(wechatInfo);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Reuses or creates the shared dialog, then logs into the hall with the token's openid and
	 * access token. A null wechatInfo would throw here.
	 */
	private void doWechatLogin(InfoWechatToken wechatInfo) {
		UtilLog.log(TAG, TAG + "zc doWechatLogin调用");
		if(_dialog == null){
			_dialog = new ProgressDialog(this);
		}
		_dialog.setMessage(getString(R.string.dialog_loginroom_loginhall));
		_dialog.show();
		BinManager.getInstance()._userHallBin.loginHallWECHAT(_loginCallBack, 
				wechatInfo.getOpenid(), wechatInfo.getAccess_token());
	}

	/**
	 * Order matters. initVars sets isFromUserManage, the prefill strings and mUtilFacebook, which
	 * initComponent and the mUiHelper.onCreate call below need. Any active Facebook session is
	 * closed first so the screen starts without a cached token.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UtilLog.log(TAG ,"执行LivingLoginActivity的onCreate方法");
		setContentView(R.layout.living_login);
		Session session = Session.getActiveSession();
		if (session != null) {
				session.closeAndClearTokenInformation();
		}
		initVars();
		initComponent();
		loadData();
		mUtilFacebook.mUiHelper.onCreate(savedInstanceState);
	}


	/**
	 * A "name" or "password" extra set to null leaves the field null, and initComponent checks for
	 * that before filling the fields.
	 */
	@Override
	public void initVars() {

		_context = this;
		
		mStrName = "";
		mStrPwd = "";
		
		Bundle mBuData = getIntent().getExtras();
		if (mBuData != null) {
			mStrName = mBuData.getString("name");
			mStrPwd = mBuData.getString("password");
		}
		
		//获取多账号中传递过来的数据
		Intent intent = getIntent();
		if(intent != null){
			boolean isFromChangeUser = intent.getBooleanExtra("changerUser", false);
			if(isFromChangeUser){
				UtilLog.log(TAG, "zc 跳转来自多账号管理");
				isFromUserManage = true;
			}
		}

		// 新浪微博登录
		mAuthInfo = new AuthInfo(_context, "YOUR_WEIBO_APP_KEY",
				"http://sns.whalecloud.com/sina2/callback",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");

		// QQ
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",getApplicationContext());
		
		//wechat
		wxAPI = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		// Registering the app id with the WeChat API lets it send the auth request later.
		wxAPI.registerApp("YOUR_WECHAT_APP_ID");
		
		//tweet
		mUtilTwitter = new UtilTwitter(_context, this);
		mUtilTwitter.setOnTwitterLoginListener(this);
		//init
		mUtilTwitter.initTwitter();
		
		//facebook
		mUtilFacebook = new UtilFacebook(_context, this) ;
		mUtilFacebook.initFacebook();
		mUtilFacebook.setOnFacebookLoginListener(this);
		
		//注册微信回调广播
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_WECHAT_MESSAGE);
		// The highest priority makes this receiver go first among receivers for this action.
		filter.setPriority(Integer.MAX_VALUE);
		// From API 33, dynamic receivers must declare whether they are exported.
		// RECEIVER_NOT_EXPORTED accepts only broadcasts from this app, which is where the WeChat
		// result comes from.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.registerReceiver(weChatReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(weChatReceiver, filter);
		}
	}

	/**
	 * Sets the logo, hides search and the right button, and chooses which back image shows. It
	 * expects initVars to have run.
	 */
	@Override
	public void initComponent() {
		UtilLog.log(TAG, "initComponent") ;
		// Constant.mIsBitmap selects which UtilImage loader builds the logo background.
		if(!Constant.mIsBitmap){
			findViewById(R.id.living_login_logo).setBackgroundDrawable(UtilImage.readDrawable(_context, R.drawable.living_login_icon));
		}
		else{
			findViewById(R.id.living_login_logo).setBackgroundDrawable(new BitmapDrawable(UtilImage.loadBitmapImage(R.drawable.living_login_icon
					, Constant.mImageSize, _context)));
		}
		
		// 标题
		mTxtTitleBig = (TextView) findViewById(R.id.frame_title_txt_big);
		
		// 返回
		mImgLeft = (ImageView) findViewById(R.id.frame_title_img_left);
		mImgLeft.setBackgroundResource(R.drawable.top_back_normal_bg);
		// 标题栏左
		mImgLeftExtra = (ImageView)findViewById(R.id.frame_title_img_left_extra) ;
		// 右边按钮
		mBtnRight = (ImageView) findViewById(R.id.frame_title_img_right);
		
		// 搜索按钮
		ImageView mImgSearch = (ImageView) findViewById(R.id.frame_title_img_search);
		mImgSearch.setVisibility(View.GONE);
		
		//setting按钮
		ImageView mImgRight = (ImageView) findViewById(R.id.frame_title_img_right);
		mImgRight.setVisibility(View.GONE);
		
		mTxtTitleBig.setText(R.string.livinglogin_title);
		
		mImgLeft.setOnClickListener(this);
		mImgLeft.setVisibility(View.VISIBLE);
		
		mImgLeftExtra.setBackgroundResource(R.drawable.title_back_bg) ;
		mImgLeftExtra.setOnClickListener(this) ;
		// Hidden by default. The two checks below may show it instead of mImgLeft.
		mImgLeftExtra.setVisibility(View.GONE) ;
		
		//来自多账号管理   显示返回
		if(isFromUserManage){
			mImgLeft.setVisibility(View.GONE);
			mImgLeftExtra.setVisibility(View.VISIBLE) ;
		}
		
		//登录
		mBtnLogin = (Button) findViewById(R.id.living_login_btn_login);
		//微信登录
		mBtnWechat = (Button) findViewById(R.id.living_login_btn_wechat);
		// 新浪微博
		mBtnWeibo = (Button) findViewById(R.id.living_login_btn_weibo);
		// QQ登录
		mBtnQQ = (Button) findViewById(R.id.living_login_btn_qq);
		// Twitter登录
		mBtnTwitter = (Button) findViewById(R.id.living_login_btn_twitter) ;
		// Facebook登录
		mBtnFacebook = (Button) findViewById(R.id.living_login_btn_facebook) ;
		// 注册
		mBtnRegist = (Button) findViewById(R.id.living_login_btn_regist);

		mBtnWechat.setOnClickListener(this);
		mBtnLogin.setOnClickListener(this);
		mBtnWeibo.setOnClickListener(this);
		mBtnQQ.setOnClickListener(this);
		mBtnTwitter.setOnClickListener(this) ;
		mBtnFacebook.setOnClickListener(this) ;
		mBtnRegist.setOnClickListener(this);

		// edit
		mEdtPassword = (EditText) findViewById(R.id.living_login_edt_password);
		mEdtUserName = (EditText) findViewById(R.id.living_login_edt_username);
		
		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		
		//点击过退出词账户，展示登录界面，不展示左边menu
		if (AppKernelManager.localUserInfo == null) {
			UtilLog.log(TAG, "点击过退出词账户：不展示做边menu");
			isLogoutUser = true ;
			mImgLeft.setVisibility(View.GONE);
			mImgLeftExtra.setVisibility(View.VISIBLE);
		}

		// Fills the fields only with values that are non-null and non-empty.
		if (mStrName != null && !mStrName.equals("")) {
			mEdtUserName.setText(mStrName);
		}

		if (mStrPwd != null && !mStrPwd.equals("")) {
			mEdtPassword.setText(mStrPwd);
		}

	}

	@Override
	public void loadData() {

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// 左边
		case R.id.frame_title_img_left:
			goBack();
			break;
		case R.id.frame_title_img_left_extra:
			goBack() ;
			break ;
		case R.id.living_login_btn_regist:
			Intent mIntent = new Intent(_context, LivingPhoneRegistActivity.class);
			// Request code 1 is how onActivityResult recognises the registration result.
			startActivityForResult(mIntent, 1);
			break;
		case R.id.living_login_btn_login:
			// The dialog is made once and reused across all login paths.
			if(_dialog == null){
				_dialog = new ProgressDialog(_context);
			}
			_dialog.setMessage(getString(R.string.dialog_loginroom_loginhall));
			_dialog.show();
			String userName = mEdtUserName.getText().toString();
			String userPassword = mEdtPassword.getText().toString();
			// For an empty field, sends MSG_NULL to the handler. The handler dismisses the dialog
			// just shown and shows the error.
			if (userName == null || "".equals(userName) || userPassword == null
					|| "".equals(userPassword)) {
				mHandler.sendEmptyMessage(MSG_NULL) ;
			} else {
				String args[] = new String[2];
				args[0] = userName;
				args[1] = userPassword;
				//添加登录回调
				BinManager.getInstance()._userHallBin. loginHall(_loginCallBack, userName, userPassword);
				}

			break;
		case R.id.living_login_btn_wechat:
			UtilLog.log(TAG, TAG + "zc 点击微信登陆") ;	
			// The WeChat result does not come back here. It arrives later as a broadcast to
			// weChatReceiver.
			if (wxAPI.isWXAppInstalled()) {
				UtilLog.log(TAG, TAG + "zc 已安装微信客户端");	
				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "wechat_sdk_demo_test";
				wxAPI.sendReq(req);
			}
			else {
				Toast.makeText(this, "请先下载安装微信客户端", Toast.LENGTH_LONG).show();
			}
			
			break;
		case R.id.living_login_btn_qq:
			// The result goes to BaseUiListener. Tencent also needs onActivityResult forwarded to
			// it.
			mTencent.login(this, "get_user_info,get_simple_userinfo", new BaseUiListener());
			break;
		case R.id.living_login_btn_weibo:

			mSsoHandler = new SsoHandler(LivingLoginActivity.this, mAuthInfo);
			mSsoHandler.authorize(new AuthDialogListener());

			break;
		case R.id.living_login_btn_twitter:
			
			mUtilTwitter.loginTwitter();
			break ;
		case R.id.living_login_btn_facebook:
			
			mUtilFacebook.loginFacebook() ;
			break ;
		default:
			break;
		}

	}

	/**
	 * Consumes both the press and the release of the back key but acts only on the press, so one
	 * press calls goBack once.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if(event.getAction() == KeyEvent.ACTION_DOWN){
				goBack() ;
			}
			return true ;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * With a logged-in user, or after a logout (isLogoutUser), it cancels and finishes. With no
	 * user otherwise, it leaves the choice to logoutHallDialog.
	 */
	@Override
	public void goBack() {
		
		clear() ;
		
		if (AppKernelManager.localUserInfo == null) {
			if (isLogoutUser) {
				setResult(RESULT_CANCELED) ;
				finish() ;
			} else {
				logoutHallDialog(_context, new ProgressDialog(_context));
			}
		} else {
			setResult(RESULT_CANCELED) ;
			finish() ;
		}
		
		
		
	}

	@Override
	public void clear() {
	}

	/**
	 * 接收startActivityForResult()返回的数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				if(data != null){
					boolean isRegistResult = data.getBooleanExtra("isupdate", false);
					if(isRegistResult){
						Intent _dada = new Intent() ;
						_dada.putExtra("isupdate", true) ;
						setResult(RESULT_OK, _dada) ;
						clear() ;
						finish() ;
					}
				}
			}
			else if (requestCode == 10) {
				
				mUtilTwitter.loginAfterTwitter(data);
			}
		}

		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}

		if (mTencent != null) {
			mTencent.onActivityResult(requestCode, resultCode, data);
		}
		
		mUtilFacebook.mUiHelper.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Turns the Weibo bundle's token, expiry and uid into an access token. Only a valid session
	 * goes on to the hall login.
	 */
	class AuthDialogListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {

			// 获取相应的token
			String mWeiboToken = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			String mWeiboUid = values.getString("uid");
			Oauth2AccessToken mWeiboAccessToken = new Oauth2AccessToken(
					mWeiboToken, expires_in);
			if (mWeiboAccessToken.isSessionValid()) {
				// 登录成功
				Toast.makeText(_context, R.string.livinglogin_str_suc,
						Toast.LENGTH_SHORT).show();
				if(_dialog == null){
					_dialog = new ProgressDialog(_context);
				}
				_dialog.setMessage(getString(R.string.dialog_loginroom_loginhall));
				_dialog.show();
				// 登录后台
				BinManager.getInstance()._userHallBin. loginHallWeibo(_loginCallBack, mWeiboUid, mWeiboToken);
			} else {
				values.getString("code", "");
			}
		}

		@Override
		public void onCancel() {
			Toast.makeText(getApplicationContext(), "Auth cancel",
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(getApplicationContext(),
					"Auth exception : " + e.getMessage(), Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * com.tencent.tauth.IUiListener
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onCancel() {
			System.out.println("onCancel");
		}

		@Override
		public void onComplete(Object response) {

			UtilLog.log(TAG, "登录返回数据类型：" + response.getClass());
			
			if (response instanceof JSONObject) {
				doComplete((JSONObject) response);

			}
		}

		@Override
		public void onError(UiError e) {
			System.out.println("onError " + e.errorMessage);
		}

		/**
		 * Parses the response into InfoQQ and logs into the hall with its openid and access token.
		 */
		protected void doComplete(JSONObject values) {

			InfoQQ infoQQ = UtilJSON.parseQQLogin(values.toString());

			UtilLog.log(TAG, "mOpenId: " + infoQQ.openid);

			// 登录成功
			Toast.makeText(_context, R.string.livinglogin_str_suc,
					Toast.LENGTH_SHORT).show();
			if(_dialog == null){
				_dialog = new ProgressDialog(_context);
			}
			_dialog.setMessage(getString(R.string.dialog_loginroom_loginhall));
			_dialog.show();
			// 登录后台
			BinManager.getInstance()._userHallBin
					.loginHallQQ(_loginCallBack,infoQQ.openid,
							infoQQ.access_token);
		}
	}
	
	
	
	/** 微信回调广播 */
    private BroadcastReceiver weChatReceiver = new BroadcastReceiver(){
    	
        // Only an InfoBaseResp in the "onResp" extra goes to onResp. A missing or other-type extra
        // is ignored.
        @Override
        public void onReceive(Context context, Intent intent) {
        	UtilLog.log(TAG, "zc " + TAG + "收到WXEntryActivity发来的广播" ) ;
			Object resp = intent.getSerializableExtra("onResp");
			if (resp instanceof InfoBaseResp) {
				onResp((InfoBaseResp) resp);
			}
        }

    };
	
    private IWXAPI wxAPI;
    /**
     * The sender and the filter in initVars must both use this action.
     */
    public static final String ACTION_WECHAT_MESSAGE = "ACTION_WECHAT_MESSAGE";
	//微信登录结果返回回到此处进行处理
	public void onResp(InfoBaseResp respBaserResp) {
		String code = respBaserResp.getCode();
		String state = respBaserResp.getState();
		int errCode = respBaserResp.getErrCode();
		UtilLog.log(TAG, TAG + "zc onResp收到微信回调，errCode:" + errCode + ",code:" + code + ",state:" + state);
		UtilLog.logToast(this, TAG + "zc onResp收到微信回调，errCode:" + errCode + ",code:" + code + ",state:" + state);
		if (errCode == 0 && code != null && !code.equals("")) {
			if(_dialog == null){
				_dialog = new ProgressDialog(this);
			}
			_dialog.setMessage(getString(R.string.dialog_loginroom_loginhall));
			_dialog.show();
			// Arms the timeout before the token task starts. Case 8910 or 8911 removes it when the
			// result arrives.
			mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, 15000) ;
			String args[] = new String[1];
			args[0] = code;
			// The code is passed in a one-element array. mHandler is passed so the token outcome
			// reaches cases 8910 and 8911.
			TaskManager.userGetTokenWechatTask(mHandler, args);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mUtilFacebook.mUiHelper.onPause() ;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mUtilFacebook.mUiHelper.onResume() ;
	}

	/**
	 * Unregisters the WeChat receiver added in initVars, tells the Facebook helper, and clears the
	 * active session so its token does not outlive this screen.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mQQReceiver != null){
			unregisterReceiver(mQQReceiver);
			mQQReceiver = null;
		}
		unregisterReceiver(weChatReceiver);
		mUtilFacebook.mUiHelper.onDestroy() ;
		Session session = Session.getActiveSession();
		if (session != null) {
				session.closeAndClearTokenInformation();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState) ;
		mUtilFacebook.mUiHelper.onSaveInstanceState(outState);
	}

	/**
	 * Follows the same pattern as the other providers: show the shared dialog, then log into the
	 * hall with all four Twitter values.
	 */
	@Override
	public void onTwitterLoginSuc(String userId, String accessToken, String accessTokenSecret, String tOauthVerifier) {
		
		if(_dialog == null){
			_dialog = new ProgressDialog(_context);
		}
		_dialog.setMessage(getString(R.string.dialog_loginroom_loginhall));
		_dialog.show();
		// 添加登录回调
		BinManager.getInstance()._userHallBin. loginHallTwitter(_loginCallBack, userId, accessToken, accessTokenSecret, tOauthVerifier);		
	}

	@Override
	public void onTwitterLoginFail() {
		
	}

	/**
	 * Posts the toast through mHandler so it runs on the thread that owns the handler.
	 */
	@Override
	public void onTwitterOAuthFail() {
		
		mHandler.post(new Runnable() {
			public void run() {
				
				Toast.makeText(_context, "twitter oauth error ", Toast.LENGTH_SHORT).show() ;
			}
		}) ;
	}

	/**
	 * Keeps the user and, when it is non-null, logs into the hall with its id and the active
	 * session's access token. A null user is only logged.
	 */
	@Override
	public void onFacebookLoginSuc(GraphUser pUser) {
		
		mFacebookUser = pUser ;
		if (mFacebookUser != null) {
			UtilLog.log(TAG, mFacebookUser.getId() + "  userId");
			
			// 登录成功
			Toast.makeText(_context, R.string.livinglogin_str_suc,
					Toast.LENGTH_SHORT).show();
			if(_dialog == null){
				_dialog = new ProgressDialog(_context);
			}
			_dialog.setMessage(getString(R.string.dialog_loginroom_loginhall));
			_dialog.show();
			
			Session session = Session.getActiveSession() ;
			
			BinManager.getInstance()._userHallBin.loginHallFacebook(_loginCallBack, mFacebookUser.getId(), session.getAccessToken()) ;		
			
		} else {
			UtilLog.log(TAG, "null  userId");
		}
	}

	@Override
	public void onFacebookLoginFail() {
		
	}
	
}
