/*
 * Posts a payload taken from the launching intent to a fixed membership-purchase page inside a
 * WebView, then watches page navigation to react to payment outcomes. The WebViewClient closes the
 * screen on a "back" address or on the wire-transfer success page, toggles the finish button, and
 * reads the phone-pay result query before reposting the start page. The title buttons and the back
 * key both go through goBack(boolean), which closes the screen or steps back toward the start
 * page. mUrlIndex and postData are shared by every repost, and mUrlIndex is only set once loadUrl
 * runs with a connection.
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
import com.umeng.analytics.MobclickAgent;

import org.apache.http.util.EncodingUtils;

public class MalllWangYinAndZhiFuBaoWebActivity extends BaseActivity implements
		BaseInterface, View.OnClickListener {
	private static final String TAG = "MalllWangYinWebActivity";

	private TextView mTxtTitleBig;

	private Button mImgLeft;

	private Button mBtnRight;

	private Context _context;

	private ProgressDialog _dialog;

	private String mUrlIndex;

	private WebView mWeb;

	/**
	 * Form body sent with every POST to mUrlIndex, encoded as UTF-8; it stays null when the intent
	 * carries no extras.
	 */
	private String postData;
	private ProgressBar mPrg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_mall_wangyin_web);
		initVars();
		initComponent();
		loadData();
	}

	@Override
	public void initVars() {
		_context = this;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			postData = bundle.getString(Constant.MallWangYinAndZhiFuBaoStr);
		}
	}

	@Override
	public void initComponent() {
		mTxtTitleBig = (TextView) findViewById(R.id.frame_title_txt_big);
		mImgLeft = (Button) findViewById(R.id.frame_title_img_left);
		mBtnRight = (Button) findViewById(R.id.frame_title_img_right);

		mTxtTitleBig.setText("会员商城");
		mImgLeft.setOnClickListener(this);
		mImgLeft.setVisibility(View.VISIBLE);

		mBtnRight.setOnClickListener(this);
		mBtnRight.setText(R.string.piazzavaluecenter_btn_finish);

		mWeb = (WebView) this.findViewById(R.id.piazza_valuecenter_web);
		mWeb.getSettings().setJavaScriptEnabled(true);
		mWeb.getSettings().setSupportZoom(true);
		mWeb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// The callbacks below use mPrg, which is assigned later in this method; this works because
		// nothing loads until loadData runs after initComponent.
		mWeb.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				UtilLog.log(TAG, "shouldOverrideUrlLoading " + url);

				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// finish() does not return early, so the rest of this callback still runs for such
				// a URL.
				if (url.contains("http://back")) {
					finish();
				}
				UtilLog.log(TAG, "onPageStarted" + url);
				if (url.equals("http://u.payments.example/wiresucc.php")) {
					MobclickAgent.onEvent(_context, "onOtherValueSuc");
					goBack();
				} else {
					// Shows the finish button on any page other than the start page, so the user
					// can leave from inside the payment flow.
					if (!url.equals(mUrlIndex)) {
						mBtnRight.setVisibility(View.VISIBLE);
					} else {
						mBtnRight.setVisibility(View.GONE);
					}
					if (!mPrg.isShown()) {
						mPrg.setVisibility(View.VISIBLE);
					}
					super.onPageStarted(view, url, favicon);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				UtilLog.log(TAG, "onPageFinished" + url);
				if (url.contains("http://u.payments.example/phonepay.php?result=")) {
					int mbyIndexTmp = url.indexOf("?");
					String indexStr = url.substring(mbyIndexTmp + 1);
					String[] strs = indexStr.split("&");
					// Reads only the value of the first query pair, whatever its key; for a query
					// of result=succ&n=1 the text after '?' splits into "result=succ", which gives
					// "succ".
					String result = strs[0].split("=")[1].trim();
					if (result.equals("succ")) {
						MobclickAgent.onEvent(_context, "onValueSuc");
						Toast.makeText(_context, R.string.piazzausercenter_str_suc,
								Toast.LENGTH_SHORT).show();
					} else {
						MobclickAgent.onEvent(_context, "onValueFail");
						Toast.makeText(_context, R.string.piazzausercenter_str_fail,
								Toast.LENGTH_SHORT).show();
					}
					// Reposts the start page with the same payload, so the user lands back on the
					// purchase page after either outcome.
					mWeb.postUrl(mUrlIndex, EncodingUtils.getBytes(postData, "utf-8"));
				}
				super.onPageFinished(view, url);
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				UtilLog.log(TAG, "onLoadResource" + url);
				super.onLoadResource(view, url);
			}
		});
		mWeb.setWebChromeClient(new WebChromeClient() {
			// 当WebView进度改变时更新窗口进度
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				UtilLog.log(TAG, "progress: " + newProgress);
				mPrg.setProgress(newProgress);
				// The bar is only hidden at exactly 100; onPageStarted shows it again for the next
				// load.
				if (newProgress == 100) {
					mPrg.setVisibility(View.INVISIBLE);
				}
			}
		});

		mPrg = (ProgressBar) this.findViewById(R.id.piazza_valuecenter_prg);

		// Connectivity is checked once, at setup; when offline, the no-network layout replaces the
		// web area.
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
			// mUrlIndex is assigned only here, so when offline it stays null and the comparisons
			// in the callbacks never match it.
			mUrlIndex = "http://vip.payments.example/interface/addMobileVip.php";
			UtilLog.log(TAG, "网页充值传入的url:" + postData);
			mWeb.postUrl(mUrlIndex, EncodingUtils.getBytes(postData, "utf-8"));
		} else {
			// 网络不可用
			mHandler.sendEmptyMessage(3);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (_dialog != null && _dialog.isShowing()) {
				_dialog.dismiss();
			}
			switch (msg.what) {
			// Message 3 is only sent by loadUrl when there is no connection.
			case 3:
				Toast.makeText(_context, R.string.msg_net_fail,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frame_title_img_left:
			goBack(false);
			break;
		case R.id.frame_title_img_right:// 完成
			goBack();
			break;
		}
	}

	@Override
	public void goBack() {
		goBack(true);
	}

	/**
	 * true closes the screen at once; false steps back through the web pages and closes only when
	 * nothing is left to step back to.
	 */
	private void goBack(boolean flag) {
		if (flag) {
			clear();
			finish();
		} else {
			if (mWeb != null && mWeb.getUrl() != null
					&& !"".equals(mWeb.getUrl())) {
				String currentUrl = mWeb.getUrl();
				System.out.println("currentUrl: " + currentUrl);
				// On either cashier page the history is cleared and the start page is reposted, so
				// back does not walk through the payment pages.
				if (currentUrl.indexOf("alipay.com/cashier/wapcashier") != -1) { // 支付宝后台，用这个判断
					mWeb.clearHistory();
					mWeb.postUrl(mUrlIndex,
							EncodingUtils.getBytes(postData, "utf-8"));
				} else if (currentUrl.indexOf("m.mcashier.cn") != -1) {
					mWeb.clearHistory();
					mWeb.postUrl(mUrlIndex,
							EncodingUtils.getBytes(postData, "utf-8"));
				} else if (currentUrl.indexOf(mUrlIndex) != -1) {
					goBack();
				} else if (mWeb.canGoBack()) {
					mWeb.goBack();
				} else {
					goBack();
				}
			} else {
				goBack();
			}
		}
	}

	@Override
	public void clear() {
		_dialog = null;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = false;
		// Both the down and up events of BACK are consumed so the superclass never sees them, but
		// only the down event navigates, so one press makes one step.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				goBack(false);
			}
			handled = true;
		} else {
			handled = super.dispatchKeyEvent(event);
		}
		return handled;
	}
}
