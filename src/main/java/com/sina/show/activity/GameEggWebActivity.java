/*
 * Shows the egg game's rules page in a WebView, with a progress bar while it loads and a back
 * button in the title bar. onCreate sets the URL in initVars, configures the views in
 * initComponent, then loads in loadData. When Constant.isNetConnect is false the page area is
 * swapped for a no-network layout and a toast is posted through mHandler instead of loading. Both
 * the title button and the hardware back key leave through goBack.
 */
package com.sina.show.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.english.R;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilLog;

public class GameEggWebActivity extends BaseActivity implements BaseInterface,
		View.OnClickListener {

	private final static String TAG = GameEggWebActivity.class.getSimpleName();

	private Context _context;
	private TextView mTxtTitleBig;
	private TextView mTxtTitleSmall;
	private Button mImgLeft;
	private Button mBtnRight;
	private WebView mWeb;
	private ProgressBar mPrg;
	private ProgressDialog _dialog;
	private String mUrl;
	private String mRoomId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.piazza_valuecenter_web);
		initVars();
		initComponent();
		loadData();
	}

	@Override
	public void initVars() {
		_context = this;
		mUrl = "http://games.example/egg/rule.html";
	}

	@Override
	public void initComponent() {
		mTxtTitleBig = (TextView) findViewById(R.id.frame_title_txt_big);
		mImgLeft = (Button) findViewById(R.id.frame_title_img_left);
		mBtnRight = (Button) findViewById(R.id.frame_title_img_right);

		mTxtTitleBig.setText(R.string.gameegg_str_gamerule);

		mImgLeft.setOnClickListener(this);
		mImgLeft.setVisibility(View.VISIBLE);

		mWeb = (WebView) findViewById(R.id.piazza_valuecenter_web);
		
		// Script is enabled so the rules page's JavaScript runs.
		mWeb.getSettings().setJavaScriptEnabled(true);  
		// 设置支持缩放  
		mWeb.getSettings().setSupportZoom(true);
		// 不使用缓存  
		mWeb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Wide viewport together with overview mode fits the page width to the screen.
		mWeb.getSettings().setUseWideViewPort(true);
		mWeb.getSettings().setLoadWithOverviewMode(true);
		//支持内置缩放 
		mWeb.getSettings().setBuiltInZoomControls(true);
		
		mWeb.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				UtilLog.log(TAG, "shouldOverrideUrlLoading " + url);
				// Returning the superclass result lets the WebView load the link itself.
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				UtilLog.log(TAG, "onPageStarted" + url);
				// Shown when any page starts; the chrome client hides it again once progress
				// reaches 100.
				if (!mPrg.isShown()) {
					mPrg.setVisibility(View.VISIBLE);
				}
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				UtilLog.log(TAG, "onPageFinished" + url);
				super.onPageFinished(view, url);
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				UtilLog.log(TAG, "onLoadResource" + url);
				super.onLoadResource(view, url);
			}

		});

		mWeb.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				UtilLog.log(TAG, "progress: " + progress);
				// progress runs from 0 to 100.
				mPrg.setProgress(progress);
				if (progress == 100) {
					mPrg.setVisibility(View.INVISIBLE);
				}
			}
		});

		mPrg = (ProgressBar) findViewById(R.id.piazza_valuecenter_prg);

		// 没网络的情况
		if (!Constant.isNetConnect) {
			findViewById(R.id.piazza_valuecenter_web_lin_main).setVisibility(
					View.GONE);
			findViewById(R.id.frame_netnull_lin).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void loadData() {
		loadUrl();
	}

	private void loadUrl() {
		if (Constant.isNetConnect) {
			// trim removes surrounding whitespace before loading.
			mWeb.loadUrl(mUrl.trim());
		} else {
			// Code 3 is the only one handled, and it shows the network-failure toast.
			mHandler.sendEmptyMessage(3);
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				Toast.makeText(_context, R.string.msg_net_fail,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}

	};

	@Override
	protected void onResume() {
		super.onResume();
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frame_title_img_left:
			goBack();
			break;
		default:
			break;
		}
	}

	@Override
	public void goBack() {
		clear();
		finish();
	}

	/**
	 * Holds nothing to release, so goBack only finishes.
	 */
	@Override
	public void clear() {

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Acts only on the press, so goBack runs once per key press; the release is still
			// consumed by returning true.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				goBack();
			}
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}
}
