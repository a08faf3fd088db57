package com.sina.show.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.sina.show.english.R;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilLog;
import com.sina.show.util.UtilSina;

import java.net.URLEncoder;

import org.apache.http.util.EncodingUtils;

public class HongbaoActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Intent extra keys read by initVars; the same strings are reused as the form field names in
	 * the POST body.
	 */
	public static String HALL_ID = "hall_id";
	public static String USER_ID = "user_id";
	public static String PWD = "pwd";
	
	private final String TAG = HongbaoActivity.class.getSimpleName();
	
	private final String FLAG_EXIT = "exit://";
	private final String FLAG_OTHER = "enter://";
	private final String FLAG_VALUE = "RechargeCenter";
	
	private WebView mWebView;
	
	private Context _context;
	
	private String mHallID;
	private String mUserID;
	private String mPwd;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.room_main_hongbao);
		initVars();
		initComponent();
		loadData();
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void initVars() {
		_context = this;
		Intent intent = getIntent();
		// A missing long extra defaults to 0, which is still encrypted and sent as "0"; the
		// one-argument URLEncoder.encode uses the platform default charset.
		mHallID = URLEncoder.encode(UtilSina.rsaEncryption(String.valueOf(intent.getLongExtra(HALL_ID, 0))));
		mUserID = URLEncoder.encode(UtilSina.rsaEncryption(String.valueOf(intent.getLongExtra(USER_ID, 0))));
		mPwd = URLEncoder.encode(UtilSina.rsaEncryption(intent.getStringExtra(PWD)));
	}

	@Override
	public void initComponent() {
		mWebView = (WebView) findViewById(R.id.webView);
	}

	@Override
	public void loadData() {
		initWebView();
	}

	@Override
	public void clear() {

	}

	@Override
	public void goBack() {
		finish();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		mWebView.getSettings().setJavaScriptEnabled(true);//支持javascript
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				UtilLog.log(TAG, "shouldOverrideUrlLoading 加载url: " + url);
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				UtilLog.log(TAG, "onPageStarted 加载url: " + url);
				if(FLAG_EXIT.equals(url)) {
					goBack();
				} else if(url.startsWith(FLAG_OTHER) && url.contains(FLAG_VALUE)) {
					view.stopLoading();
					view.goBack();	
					Intent intent = new Intent(_context, PiazzaValueCenterActivity.class);
					intent.putExtra("activityGroup", 2);
					startActivity(intent);
				} else {
					UtilLog.log(TAG, "onPageStarted: super");
					super.onPageStarted(view, url, favicon);
				}
				
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				UtilLog.log(TAG, "onPageFinished 加载url: " + url);
				super.onPageFinished(view, url);
			}
			
		});
		loadUrl();
	}
	
	private void webviewGoBack() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		}
	}
	
	private String postData = "";
	/**
	 * Builds a body shaped like "hall_id=<enc>&user_id=<enc>&pwd=<enc>&pid=11" in the postData
	 * field.
	 */
	private void loadUrl() {
		if(Constant.isNetConnect) {
			postData += HALL_ID + "=" + mHallID;
			postData += "&" + USER_ID + "=" + mUserID;
			postData += "&" + PWD + "=" + mPwd;
			postData += "&pid=" + 11;
			// The body is converted to UTF-8 bytes and sent as a POST, not as URL query
			// parameters.
			mWebView.postUrl("https://vroom.show.sina.com.cn/app/hongbao_mobile/index.php", EncodingUtils.getBytes(postData, "utf-8"));
		} else {
			mHandler.sendEmptyMessage(3);
		}
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any showing dialog is dismissed first, whatever the message code.
			if(_dialog != null && _dialog.isShowing()) {
				_dialog.dismiss();
			}
			switch (msg.what) {
			case 3:
				Toast.makeText(_context, R.string.msg_net_fail, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
}
