/*
 * Shows the account recharge page in a WebView and closes when the page flow reports success.
 * loadData builds the index URL from the local user id and loads it, or when offline posts message
 * 3 so mHandler shows a network-failure toast. The WebViewClient watches page loads: a fixed
 * success page ends the activity, and a result page is split into its query parameters to pick
 * success, duplicate-user or failure handling. The chrome client drives the progress bar. Back
 * presses and the left title button go through goBack(false), which steps back inside the web flow
 * before closing.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.english.R;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilLog;
import com.umeng.analytics.MobclickAgent;

/**
 * 充值中心，积分充值
 */
public class PiazzaUserCenterWebActivity extends BaseActivity implements BaseInterface, View.OnClickListener{
	private static final String TAG = PiazzaUserCenterWebActivity.class.getSimpleName();
	
	private Context _context;
	private LinearLayout mLinMain;
	private TextView mTxtTitleBig;// 大标题
	private TextView mTxtTitleSmall;// 小标题
	private Button mImgLeft;// 左侧按钮
	private Button mBtnRight;// 右侧按钮
	
	private ProgressDialog _dialog;
	
	private WebView mWeb;
	
	/**
	 * Index page address, set only by loadUrl; onPageStarted compares against it to toggle the
	 * finish button, and goBack compares against it to decide when to close.
	 */
	private String mUrlIndex;
	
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
		getIntent().getExtras();
	}
	@Override
	public void initComponent() {
		mTxtTitleBig = (TextView)findViewById(R.id.frame_title_txt_big);
		mImgLeft = (Button)findViewById(R.id.frame_title_img_left);
		mBtnRight = (Button)findViewById(R.id.frame_title_img_right);
		
		mTxtTitleBig.setText(R.string.piazzausercenter_title);
		
		mImgLeft.setOnClickListener(this);
		mImgLeft.setVisibility(View.VISIBLE);
		
		mBtnRight.setOnClickListener(this);
		mBtnRight.setText(R.string.piazzavaluecenter_btn_finish);

		
		mWeb = (WebView)findViewById(R.id.piazza_valuecenter_web);
		// JavaScript and zoom are on, and caching is off, so every visit fetches fresh pages.
		mWeb.getSettings().setJavaScriptEnabled(true);
		mWeb.getSettings().setSupportZoom(true);
		mWeb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWeb.setWebViewClient(new WebViewClient() {
			@Override  
			public boolean shouldOverrideUrlLoading(WebView view, String url) {  
				UtilLog.log(TAG, "shouldOverrideUrlLoading " + url);
				return super.shouldOverrideUrlLoading(view, url);  
			}  
			

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				UtilLog.log(TAG, "onPageStarted" + url);
				
				// An exact match on this page logs an analytics event and closes the activity
				// instead of continuing the load.
				if (url.equals("http://u.vendor.example/wiresucc.php")) {
					MobclickAgent.onEvent(_context, "onOtherValueSuc");
					goBack();
				} else {
					// 非首页时显示完成按钮
					if (!url.equals(mUrlIndex)) {
						mBtnRight.setVisibility(View.VISIBLE);
					} else {
						mBtnRight.setVisibility(View.GONE);
					}
					// The progress bar is shown at every page start and hidden again by
					// onProgressChanged at 100.
					if (!mPrg.isShown()) {
						mPrg.setVisibility(View.VISIBLE);
					}
					super.onPageStarted(view, url, favicon);
				}

			}


			@Override
			public void onPageFinished(WebView view, String url) {
				UtilLog.log(TAG, "onPageFinished" + url);
				String[] arrays = null;
				// For a URL ending in "?result=succ&…", arrays[0] is "result=succ" and strRes[1]
				// is "succ". Any other value reads the second parameter's value, where "-2" means
				// a duplicate user; both failure paths reload the index page.
				if (url.contains("vendor.example/phonepay.php?result=")) {
					arrays = url.substring(url.indexOf("?") + 1).split("&");
					String[] strRes = arrays[0].split("=");
					if (strRes[1].trim().equals("succ")) {// 成功
						MobclickAgent.onEvent(_context, "onValueSuc");
						Toast.makeText(_context, R.string.piazzausercenter_str_suc, Toast.LENGTH_SHORT).show();
						goBack();
					} else {// 失败
						strRes = arrays[1].split("=");
						if (strRes[1].trim().equals("-2")) {// 重复用户
							Toast.makeText(_context, R.string.piazzausercenter_str_alreadyuser, Toast.LENGTH_SHORT).show();
							mWeb.loadUrl(mUrlIndex);
						} else {
							MobclickAgent.onEvent(_context, "onValueFail");
							Toast.makeText(_context, R.string.piazzausercenter_str_fail, Toast.LENGTH_SHORT).show();
							mWeb.loadUrl(mUrlIndex);
						}
					}
				}
				super.onPageFinished(view, url);
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				UtilLog.log(TAG, "onLoadResource" + url);
				super.onLoadResource(view, url);
			}
		});
		mWeb.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// 设置控件
				UtilLog.log(TAG, "progress: " + newProgress);
				mPrg.setProgress(newProgress);
				if (newProgress == 100) {
					mPrg.setVisibility(View.INVISIBLE);
				}
			}
		});


		// Assigned after the clients are installed; their callbacks first run once loadData starts
		// a load, and onCreate calls loadData after initComponent.
		mPrg = (ProgressBar)findViewById(R.id.piazza_valuecenter_prg);
		// When offline, the web content is hidden and the shared no-network layout is shown in its
		// place.
		if (!Constant.isNetConnect) {
			// 隐藏界面
			findViewById(R.id.piazza_valuecenter_web_lin_main).setVisibility(View.GONE);
			findViewById(R.id.frame_netnull_lin).setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void loadData() {
		loadUrl();
	}
	
	/**
	 * Dismisses any showing dialog before handling the message; what 3 is the offline case posted
	 * by loadUrl.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			if (_dialog != null && _dialog.isShowing()) {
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
	
	private void loadUrl() {
		if (Constant.isNetConnect) {
			// The user id is inserted with %d and the pay form is fixed to "android".
			mUrlIndex = String.format("http://vip.vendor.example/mobilelist.php?userid=%d&payform=%s", 
					AppKernelManager.localUserInfo.getAiUserId(), "android");
			mWeb.loadUrl(mUrlIndex);
		} else {
			mHandler.sendEmptyMessage(3);
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void onClick(View v) {
		// The left button steps back through the web flow, while the right finish button closes
		// the page at once.
		switch(v.getId()){
			case R.id.frame_title_img_left:
				goBack(false);
				break;
			case R.id.frame_title_img_right:
				goBack();
				break;
		}
	}
	@Override
	public void goBack() {
		goBack(true);
	}
	
	/**
	 * true clears and finishes. false first handles the cases where no page is loaded, a payment
	 * cashier page is showing, or the index page is showing, and only otherwise uses WebView
	 * history.
	 */
	private void goBack(boolean isFinished) {
		if (isFinished) {
			clear();
			finish();
		} else {
			// With no page loaded there is nothing to step back to, so the activity closes.
			if (mWeb == null || mWeb.getUrl() == null || "".equals(mWeb.getUrl())) {
				goBack();
			} else {
				String currentUrl = mWeb.getUrl();
				System.out.println("currentUrl: " + currentUrl);
				// 判断支付
				if (currentUrl.indexOf("alipay.com/cashier/wapcashier") != -1) {
					mWeb.clearHistory();
					mWeb.loadUrl(mUrlIndex);
				} else if (currentUrl.indexOf("www.mcashier.cn:8032") != -1) {
					mWeb.clearHistory();
					mWeb.loadUrl(mUrlIndex);
				} else if (currentUrl.indexOf(mUrlIndex) != -1) {
					goBack();
				} else if (mWeb.canGoBack()) {
					mWeb.goBack();
				} else {
					goBack();
				}
			}
		}
	}
	@Override
	public void clear() {
		// Only drops the dialog reference; it does not dismiss it.
		_dialog = null;
		
	}
	
	@Override  
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result;
		// Both the down and up events of Back are consumed, but only the down event acts, so each
		// press steps back once.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				goBack(false);
		    }
		    result = true;
		} else {
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}  
	
}
