/*
 * Shows one fixed web page in a WebView under a title bar that has a single back button. onCreate
 * runs initVars, initComponent and loadData in that order: initComponent needs _context, and
 * loadData needs the mWeb that initComponent configures. When Constant.isNetConnect is false, the
 * web panel is swapped for the no-network panel and loadUrl posts message 3 so that mHandler shows
 * a failure toast. The progress bar follows the page's load progress. The left title button and
 * the back key both end the screen through goBack.
 */
package com.sina.show.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilLog;

public class LivingRegistDocActivity extends BaseActivity implements BaseInterface, View.OnClickListener {
	private Context _context;
	private Button mImgLeft, mBtnRight;
	private TextView mTxtTitleBig, mTxtTitleSmall;
	private WebView mWeb;
	private static final String TAG = LivingRegistDocActivity.class
			.getSimpleName();
	private ProgressBar mPrg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.piazza_valuecenter_web);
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
		// The background comes from Constant.mIsBitmap: either a drawable read as is, or a bitmap
		// loaded and sized with Constant.mImageSize and wrapped in a BitmapDrawable.
		if (!Constant.mIsBitmap) {
			findViewById(R.id.living_registdoc_layout).setBackgroundDrawable(
					UtilImage.readDrawable(_context, R.drawable.main_bg));
		} else {
			findViewById(R.id.living_registdoc_layout)
					.setBackgroundDrawable(
							new BitmapDrawable(UtilImage.loadBitmapImage(
									R.drawable.main_bg, Constant.mImageSize,
									_context)));
		}
		mTxtTitleBig = (TextView) findViewById(R.id.frame_title_txt_big);
		mImgLeft = (Button) findViewById(R.id.frame_title_img_left);
		mBtnRight = (Button) findViewById(R.id.frame_title_img_right);

		mTxtTitleBig.setText(R.string.livingregistdoc_title);
		mImgLeft.setOnClickListener(this);
		mImgLeft.setVisibility(Button.VISIBLE);

		mWeb = (WebView) findViewById(R.id.piazza_valuecenter_web);
		// A wide viewport with overview mode scales wide pages to fit the screen width.
		// LOAD_NO_CACHE makes the WebView fetch the page from the network on each load.
		mWeb.getSettings().setJavaScriptEnabled(true);
		mWeb.getSettings().setSupportZoom(true);
		mWeb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWeb.getSettings().setUseWideViewPort(true);
		mWeb.getSettings().setLoadWithOverviewMode(true);
		mWeb.getSettings().setBuiltInZoomControls(true);
		// Each override only logs the event and then defers to the default. The default
		// shouldOverrideUrlLoading returns false, so links keep loading inside this WebView.
		mWeb.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				UtilLog.log(TAG, "shouldOverrideUrlLoading " + url);
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				UtilLog.log(TAG, "onPageStarted" + url);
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
				// mPrg is assigned only further down, at the end of initComponent. Progress
				// callbacks start after loadData calls loadUrl, and onCreate calls loadData after
				// initComponent.
				mPrg.setProgress(progress);
				if (progress == 100) {
					mPrg.setVisibility(View.INVISIBLE);
				}
			}
		});
		mPrg = (ProgressBar) findViewById(R.id.piazza_valuecenter_prg);
		// When offline, the web area is hidden and the no-network panel is shown. loadUrl then
		// shows a toast instead of loading.
		if (!Constant.isNetConnect) {
			findViewById(R.id.piazza_valuecenter_web_lin_main)
					.setVisibility(View.GONE);
			findViewById(R.id.frame_netnull_lin).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void loadData() {
		loadUrl();
	}

	private void loadUrl() {
		if (Constant.isNetConnect) {
			// The page is loaded only while the connection flag is true.
			mWeb.loadUrl("http://docs.example/tk.php?con=2");
		} else {
			// The toast goes through the handler, so it runs on the main thread after onCreate
			// returns.
			mHandler.sendEmptyMessage(3);
		}
	}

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
		this.finish();
	}

	@Override
	public void clear() {

	}

	/**
	 * 处理返回键
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Both the down and up events of the back key are consumed, so the default back handling
		// never runs. goBack is called only on ACTION_DOWN, so one press finishes the screen once.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				goBack();
			}
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	/**
	 * The handler is created with the activity and bound to the main thread. Only what == 3 has an
	 * effect.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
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
}
