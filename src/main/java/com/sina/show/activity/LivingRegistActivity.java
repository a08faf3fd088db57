/*
 * Username-based registration screen using the same layout and message flow as the phone variant:
 * it loads a verification image, checks the typed username, password and code, and submits them
 * with the cookie that came with the image. TaskManager tasks reply through mHandler, which
 * dismisses the progress dialog before branching on msg.what. A successful registration saves the
 * account locally and opens the success screen with request code 1, whose isupdate result is
 * forwarded to the caller before finishing. No tap listener is set on the verification image here,
 * so a new image is fetched only at start and after a failed registration.
 */
package com.sina.show.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.controller.TaskManager;
import com.sina.show.dao.DaoLocalUser;
import com.sina.show.english.R;
import com.sina.show.info.InfoLoginUserCache;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilLog;
import com.sina.show.util.UtilNet;
import com.sina.show.util.UtilString;

import java.util.regex.Pattern;

public class LivingRegistActivity extends BaseActivity implements
		BaseInterface, OnClickListener 
{
	private static final String TAG = "LivingRegistActivity";

	private Context _context;

	private ProgressDialog _dialog;

	private DaoLocalUser mDaoUser;

	private InfoLoginUserCache mInfoUser;
	
	private Button mImgLeft;
	
	private Button mBtnRight;
	
	private TextView mTxtTitleBig;
	
@SuppressWarnings("unused")
private TextView mTxtTitleSmall;

	private EditText mEdtUserName;

	private EditText mEdtPassword;
	
	private EditText mEdtVcode;

	private Button mBtnRegist;
	
	private TextView mTxtDoc;
	
	/**
	 * Cookie string from the latest verification-image reply, sent as the fourth registration
	 * parameter; null until the first reply arrives.
	 */
	private String mCookies;
	
	private Pattern mPattern;
	
	/**
	 * 用户名正则表达式 （以字母开头，长度在6~16之间，只能包含字母和数字）
	 */
	private final static String PATTERN_USERNAME = "^[a-zA-Z]{1}[a-zA-Z0-9]{5,15}$";
	
	/**
	 * 最小字符长度
	 */
	private final static int LENGTH_USERNAME_MIN = 6;
	
	
	// 密码规则,长度在6-16个字符
	/**
	 * 密码正则表达式（任意字符，长度在6~16之间）
	 */
	private final static String PATTERN_PASSWORD = "^.{6,16}$";

	private final static int LENGTH_PASSWORD_MIN = 6;
	
	// 昵称规则
	/**
	 * 昵称正则表达式 （可以由字母（忽略大小写）、数字、中文等组成，长度在1~20之间）
	 */
	private final static String PATTERN_NICK = "^[a-zA-Z0-9\u4E00-\u9FA5]{1,20}$";
	
	/**
	 * 昵称最小字符长度
	 */
	private final static int LENGTH_NICK_MIN = 1;

	/**
	 * Every message first dismisses the progress dialog, whichever task sent it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 取消对话框显示
			if(_dialog!=null && _dialog.isShowing()) _dialog.dismiss();
			
			// 处理消息
			switch (msg.what) {
			case 107:
				// 网络失败
				Toast.makeText(_context, R.string.msg_net_fail, Toast.LENGTH_SHORT)
						.show();
				break;
				
			// A failed registration loads a fresh verification image; arg1 is used as a string
			// resource id for the toast.
			case 108:
				// 若注册失败，重新获取验证码
				TaskManager.loadVcode(mHandler);
				Toast.makeText(_context, msg.arg1, Toast.LENGTH_SHORT).show();
				break;

			// Here msg.obj must already be a Long user id; the username is saved in the email
			// field beside the typed password before the success screen opens with request code 1.
			case 109:
				// 若注册成功
				
				mInfoUser.setAiUserId((Long)msg.obj);
				mInfoUser.setPassword(mEdtPassword.getText().toString());
				mInfoUser.setEmail(mEdtUserName.getText().toString());
				mInfoUser.setAusPhotoNumber(0);
				mInfoUser.setFlat(0);
				mDaoUser.save(mInfoUser);
				Intent intent = new Intent(_context, LivingRegistSucActivity.class);
				intent.putExtra("info", mInfoUser);
				startActivityForResult(intent, 1);
				
				
				break;

			// The image view is looked up by id on each reply because this class keeps no field
			// for it; index 0 is the bitmap, index 1 the cookie string.
			case 114:{
					// 获取验证码成功
					Object[] vcodeResult = (Object[]) msg.obj;
					((ImageView) findViewById(R.id.living_regist_img_vcode)).setImageBitmap((Bitmap)vcodeResult[0]);
					mCookies = (String)vcodeResult[1];
			}
				break;
				
		case 115: {
			UtilLog.log(TAG, "wl MSG_REGIST_VCODE_FAIL");
			Toast.makeText(_context, "获取验证码失败", Toast.LENGTH_SHORT).show();
		}
			break;
			
			}

		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UtilLog.log(TAG, TAG+"wl onCreate方法调用:");
		
		// 加载布局
		setContentView(R.layout.living_regist);
		
		// 初始化
		initVars();
		
		// 初始化组件
		initComponent();
		
		// 加载数据
		loadData();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request code 1 matches the success screen started from the handler; only a true isupdate
		// flag closes this screen and passes the flag on.
		if (resultCode == RESULT_OK && requestCode == 1) {
			if (data != null) {
				// 若注册成功了
				if (data.getBooleanExtra("isupdate", false)) {
					// 返回上一级页面
					Intent intent = new Intent();
					intent.putExtra("isupdate", true);
					setResult (RESULT_OK,intent);
					clear();
					finish();
					
				}
			}
		}
	}
	
	@Override
	public void initVars() {

		_context = this;
		
		mDaoUser = new DaoLocalUser(_context);
		mInfoUser = new InfoLoginUserCache();
		
	}

	@Override
	public void initComponent() {
		
		// Constant.mIsBitmap selects how the background is loaded: as a drawable resource, or as a
		// bitmap decoded at Constant.mImageSize.
		if (!Constant.mIsBitmap) {
			findViewById(R.id.living_regist_layout).setBackgroundDrawable(UtilImage.readDrawable(_context, R.drawable.app_bg));
		}
		else{
			findViewById(R.id.living_regist_layout).setBackgroundDrawable(new BitmapDrawable(UtilImage.loadBitmapImage(R.drawable.app_bg, Constant.mImageSize, _context)));
		}
		
		mTxtTitleBig = (TextView)findViewById(R.id.frame_title_txt_big);
		mImgLeft = (Button)findViewById(R.id.frame_title_img_left);
		mBtnRight = (Button)findViewById(R.id.frame_title_img_right);
		mTxtTitleBig.setText(R.string.livingregist_title);
		
		mImgLeft.setOnClickListener(this);
		mImgLeft.setVisibility(View.VISIBLE);
		
		mEdtUserName = (EditText)findViewById(R.id.living_regist_edt_username);
		mEdtPassword = (EditText)findViewById(R.id.living_regist_edt_password);
		mEdtVcode = (EditText)findViewById(R.id.living_regist_edt_vcode);
		mBtnRegist = (Button)findViewById(R.id.living_regist_btn_regist);
		mBtnRegist.setOnClickListener(this);
		mTxtDoc = (TextView)findViewById(R.id.living_regist_txt_doc);
		mTxtDoc.setOnClickListener(this);
	}

	@Override
	public void loadData() {
		// 获取验证码
		TaskManager.loadVcode(mHandler);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.frame_title_img_left:
			goBack();
			break;
		case R.id.living_regist_btn_regist:
			
			// check() shows its own toast on failure, so a false result needs no further handling
			// here.
			if (check()) {
				// 显示对话框
				if(_dialog==null) _dialog = new ProgressDialog(_context);
				_dialog.setMessage(getString(R.string.dialog_registuser));
				_dialog.show();
				// 注册
				String[] registParams = new String[]{mEdtUserName.getText().toString(),mEdtPassword.getText().toString(),mEdtVcode.getText().toString(),mCookies};
				TaskManager.userRegistTask(mHandler, registParams);
			}
			break;
		case R.id.living_regist_txt_doc:
			Intent intent = new Intent(_context, LivingRegistDocActivity.class);
			startActivity(intent);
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
		// Drops the dialog reference without dismissing a dialog that may still be showing.
		_dialog = null;
	}
	
	
	/**
	 * 输入检查 规则：<br>
	 * 用户名和密码不能为空<br>
	 * 验证码不能为空<br>
	 * 
	 * @return true if 无输入错误，false if 有输入错误
	 * 
	 */
	private boolean check() {
		// Rules are tested in order and the first failure sets the message; the network test runs
		// last and overrides both result and message.
		UtilLog.log(TAG, "wl check方法调用:");
		// 标示
		boolean isOK = true;
		// 检查情况
		String error = "";
		// 用户名和密码是否空
		if (UtilString.isBlank(mEdtUserName.getText().toString())
				|| UtilString.isBlank(mEdtPassword.getText().toString())) {
			error = getString(R.string.livingregist_msg_null);
			isOK = false;
		}
		else if(UtilString.isBlank(mEdtVcode.getText().toString())) {
			error = getString(R.string.livingregist_msg_vcode_null);
			isOK = false;
		}
		else{
			// 检测用户名是否符合规范
			mPattern = Pattern.compile(PATTERN_USERNAME);
			// The pattern requires a letter followed by 5 to 15 letters or digits, 6 to 16
			// characters in all: "a12345" passes, while "1abcde" and "abc" fail.
			isOK = mPattern.matcher(mEdtUserName.getText().toString())
					.matches();
			
			if (!isOK) {
				error = getString(R.string.livingregist_msg_usernameerror);
				isOK = false;
			} else {
				// 检测密码是否符合规范
				mPattern = Pattern.compile(PATTERN_PASSWORD);
				// Any characters are allowed; only a length of 6 to 16 is enforced.
				isOK = mPattern.matcher(mEdtPassword.getText().toString())
						.matches();
				if(!isOK){
					error = getString(R.string.livingregist_msg_passworderror);
					isOK = false;
				}
			}
			
		}
		
		// A missing connection rejects the input even when every field is valid.
		if(!UtilNet.isNetAvailable(_context)){
			isOK = false;
			error = getResources().getString(R.string.msg_net_fail);
		}
		
		UtilLog.log(TAG, "wl check方法isOk:"+isOK);
		if(!isOK){
			Toast.makeText(_context,error, Toast.LENGTH_SHORT).show();
		}
		return isOK;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result=false;
		switch(event.getKeyCode()){
		// Back is consumed on press and release, but goBack runs only on the press, so it fires
		// once.
		case KeyEvent.KEYCODE_BACK:
			if(event.getAction()==KeyEvent.ACTION_DOWN){ 
				goBack();
			}
			result = true;
			break;
		default:
			result = super.dispatchKeyEvent(event);
			break;
		}
		return result;
	}
	
}
