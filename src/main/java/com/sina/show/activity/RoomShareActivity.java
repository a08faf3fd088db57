/*
 * Lets the user edit a caption and post it with an image to Facebook or Twitter. initVars reads
 * the extras "info" (text), "object" (image bytes) and "id" (share type), builds a UtilTwitter and
 * a UtilFacebook helper, and registers this activity as their login listener. The send button
 * dispatches on mType and disables itself until a login-success callback or the next onResume
 * re-enables it. The Facebook helper's mUiHelper receives the activity's onCreate, onResume,
 * onPause, onDestroy and onActivityResult calls.
 */
package com.sina.show.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.model.GraphUser;
import com.sina.show.english.R;
import com.sina.show.util.UtilFacebook;
import com.sina.show.util.UtilTwitter;

import java.io.ByteArrayInputStream;

/**
 * 分享页面
 */
public class RoomShareActivity extends BaseActivity implements BaseInterface,View.OnClickListener,UtilTwitter.OnTwitterLoginListener,UtilFacebook.OnFacebookLoginListener{

	/**
	 * The literals 01 and 02 are octal, equal to 1 and 2. They must match the "id" extra sent by
	 * the caller.
	 */
	public static final int TYPE_FACEBOOK 	= 01;
	public static final int TYPE_TWITTER 	= 02;

	private static final String TAG=RoomShareActivity.class.getSimpleName();

	/**
	 * Request code whose result is treated as the return from Twitter login.
	 */
	private static final int MSG_VIDEO 		= 10;

	private InputMethodManager imm;
	private Context _context;
	private EditText mEdt;
	private Button mImgLeft;
	private Button mBtnRight;
	private TextView mTxtTitleBig;
	private TextView mTxtTitleSmall;

	private Handler mHandler = new Handler();
	private ImageView mImg;

	/**
	 * Decoded into the preview image and sent as the shared picture by both helpers.
	 */
	private byte[]	  mData;
	private String	  mMsg;
	private int 	  mType;

	private UtilTwitter  mUtilTwitter;
	private UtilFacebook mUtilFacebook;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.umeng_socialize_post_share);

		initVars();
		initComponent();
		loadData();

		// This must come after initVars, which creates mUtilFacebook.
		mUtilFacebook.mUiHelper.onCreate(savedInstanceState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only MSG_VIDEO results go to the Twitter helper, but every result is forwarded to the
		// Facebook helper.
		if(requestCode==MSG_VIDEO)
			mUtilTwitter.loginAfterTwitter(data);
		
		mUtilFacebook.mUiHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void initVars() {
		_context = this;

		Bundle data=getIntent().getExtras();
		// Without extras, mMsg and mData stay null and mType stays 0. A type of 0 matches neither
		// share case, so send does nothing.
		if(data!=null){
			mMsg 	= data.getString("info");
			mData 	= data.getByteArray("object");
			mType	= data.getInt("id");
		}
		
		mUtilTwitter 	= new UtilTwitter(_context,this);
		mUtilFacebook 	= new UtilFacebook(_context,this);

		// Facebook is initialised before the listeners are registered.
		mUtilFacebook.initFacebook();

		mUtilTwitter.setOnTwitterLoginListener(this);
		mUtilFacebook.setOnFacebookLoginListener(this);
	}

	@Override
	public void initComponent() {
		mTxtTitleBig  	= (TextView)findViewById(R.id.umeng_socialize_title_bar_middleTv);

		mImgLeft 		= (Button)findViewById(R.id.umeng_socialize_title_bar_leftBt);
		mBtnRight		= (Button)findViewById(R.id.umeng_socialize_title_bar_rightBt);

		mTxtTitleBig.setText(R.string.roomshare_title);

		mImgLeft.setOnClickListener(this);
		mBtnRight.setOnClickListener(this);

		mEdt 		= (EditText) findViewById(R.id.umeng_socialize_share_edittext);
		mImg    	= (ImageView)findViewById(R.id.umeng_socialize_share_previewImg);
		imm 		= (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	public void loadData() {
		// Decodes the whole array. BitmapFactory returns null for bytes it cannot decode, which
		// leaves the preview empty.
		mImg.setImageBitmap(BitmapFactory.decodeByteArray(mData, 0, mData.length));
		mImg.setVisibility(View.VISIBLE);
		
		mEdt.setText(mMsg);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mUtilFacebook.mUiHelper.onResume();

		// Runs 500 ms later on the main thread. It makes the edit text focusable, focuses it and
		// asks the input method to show the keyboard.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mEdt.setFocusable(true);
				mEdt.setFocusableInTouchMode(true);
				mEdt.requestFocus();
				imm.showSoftInput(mEdt, InputMethodManager.SHOW_IMPLICIT);
			}
		}, 500);
		
		// Re-enabled on each resume, so coming back from another screen leaves send usable.
		mBtnRight.setClickable(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mUtilFacebook.mUiHelper.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mUtilFacebook.mUiHelper.onDestroy();
	}

	public boolean dispatchKeyEvent(android.view.KeyEvent event) {
		boolean ret = true;

		// Every back event is consumed (ret stays true), but only ACTION_DOWN runs goBack, so one
		// press finishes once. Other keys use default dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				goBack();
			}
		} else {
			ret = super.dispatchKeyEvent(event);
		}

		return ret;
	};

	@Override
	public void goBack() {
		// The keyboard is hidden before clear finishes the activity.
		imm.hideSoftInputFromWindow(mEdt.getWindowToken(), 0);
		clear();
	}

	@Override
	public void clear() {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.umeng_socialize_title_bar_leftBt:
			goBack();
			break;
		case R.id.umeng_socialize_title_bar_rightBt:
			switch (mType) {
			case TYPE_FACEBOOK:
				// Disabled before handing the text and bytes to the helper, so repeated taps do
				// not post twice. Twitter receives the bytes as a fresh ByteArrayInputStream.
				mBtnRight.setClickable(false);
				mUtilFacebook.shareFacebook(mEdt.getText().toString(), mData);
				break;
			case TYPE_TWITTER:
				mBtnRight.setClickable(false);
				mUtilTwitter.shareTwitter(mEdt.getText().toString(), new ByteArrayInputStream(mData));
				break;
			default:
				break;
			}
			break;

		default:
			break;
		}
	}
//=========================================================================================twitter
	@Override
	public void onTwitterLoginSuc(String userId, String accessToken,
			String accessTokenSecret, String tOauthVerifier) {
		// A successful login makes send usable again.
		mBtnRight.setClickable(true);
	}

	@Override
	public void onTwitterLoginFail() {}

	@Override
	public void onTwitterOAuthFail() {}
//=========================================================================================facebook
	@Override
	public void onFacebookLoginSuc(GraphUser pUser) {
		mBtnRight.setClickable(true);
	}

	@Override
	public void onFacebookLoginFail() {}
}
