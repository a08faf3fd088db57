/*
 * Runs a WebView recharge page. loadData builds the start URL from the intent extras and the user
 * id, then loads it. The WebViewClient watches each navigation and, depending on the page, either
 * finishes the activity or reloads the start page. The start URL in mUrlIndex is the shared
 * reference point: the finish button shows only away from it, and back steps through web history
 * until it is reached. onCreate must call initVars, initComponent and loadData in that order,
 * because the URL needs both the extras and the WebView.
 */
package com.sina.show.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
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
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilLog;
import com.umeng.analytics.MobclickAgent;

/**
 * 充值中心, 网页支付 (快捷银行卡、充值卡).
 * extras: upoint 充值点数/100, money 金额, "" 支付方式, id 所在房间号.
 * 支付页结束时跳到 phonepay.php?result=succ|... 或 wiresucc.php, 页面的返回链接为 http://back.
 */
public class PiazzaValueCenterWebActivity extends BaseActivity implements BaseInterface, View.OnClickListener {
	private static final String TAG = PiazzaValueCenterWebActivity.class.getSimpleName();

	private Context _context;
	private TextView mTxtTitleBig;
	private Button mImgLeft;
	private Button mBtnRight;
	private WebView mWeb;
	private ProgressBar mPrg;

	/**
	 * Null until loadData runs with a network. The page callbacks and goBack compare the current
	 * URL against it.
	 */
	private String mUrlIndex;
	private String mUpoint;
	private String mMoney;
	private String mPayType;
	private long mRoomId;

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
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mUpoint = bundle.getString("upoint");
			mMoney = bundle.getString("money");
			// 支付方式放在空键下
			mPayType = bundle.getString("");
			mRoomId = bundle.getLong("id", 0);
		}
	}

	@Override
	public void initComponent() {
		mTxtTitleBig = (TextView) findViewById(R.id.frame_title_txt_big);
		mImgLeft = (Button) findViewById(R.id.frame_title_img_left);
		mBtnRight = (Button) findViewById(R.id.frame_title_img_right);

		mTxtTitleBig.setText(R.string.piazzavaluecenter_title);
		mImgLeft.setOnClickListener(this);
		mImgLeft.setVisibility(View.VISIBLE);
		mBtnRight.setOnClickListener(this);
		mBtnRight.setText(R.string.piazzavaluecenter_btn_finish);

		mPrg = (ProgressBar) findViewById(R.id.piazza_valuecenter_prg);
		mWeb = (WebView) findViewById(R.id.piazza_valuecenter_web);
		mWeb.getSettings().setJavaScriptEnabled(true);
		mWeb.getSettings().setSupportZoom(true);
		mWeb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWeb.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				UtilLog.log(TAG, "onPageStarted " + url);
				// This check runs before the progress bar is shown, so the back marker closes the
				// screen at once. goBack() passes true and always finishes.
				if (url.contains("http://back")) {
					goBack();
					return;
				}
				if (url.contains("payments.example/wiresucc.php")) {
					MobclickAgent.onEvent(_context, "onOtherValueSuc");
					goBack();
					return;
				}
				// 非首页时显示完成按钮
				mBtnRight.setVisibility(url.equals(mUrlIndex) ? View.GONE : View.VISIBLE);
				mPrg.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				UtilLog.log(TAG, "onPageFinished " + url);
				if (url.contains("payments.example/phonepay.php?result=")) {
					// Takes the first query parameter's value. For result=succ&id=7, splitting on
					// the ampersand gives result=succ, and splitting that on equals gives succ.
					String result = url.substring(url.indexOf("?") + 1).split("&")[0].split("=")[1].trim();
					if (result.equals("succ")) {
						MobclickAgent.onEvent(_context, "onValueSuc");
						Toast.makeText(_context, R.string.piazzausercenter_str_suc, Toast.LENGTH_SHORT).show();
						goBack();
					} else {
						MobclickAgent.onEvent(_context, "onValueFail");
						Toast.makeText(_context, R.string.piazzausercenter_str_fail, Toast.LENGTH_SHORT).show();
						// Any other result counts as a failure and returns to the start page,
						// where the finish button hides again.
						mWeb.loadUrl(mUrlIndex);
					}
				}
				super.onPageFinished(view, url);
			}
		});
		mWeb.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				mPrg.setProgress(newProgress);
				// The bar hides when progress reaches 100, not when the page finishes;
				// onPageStarted shows it again for each navigation.
				if (newProgress == 100) {
					mPrg.setVisibility(View.INVISIBLE);
				}
			}
		});

		// With no network the page area is swapped for the offline layout and loadData only shows
		// a toast, so mUrlIndex stays null.
		if (!Constant.isNetConnect) {
			findViewById(R.id.piazza_valuecenter_web_lin_main).setVisibility(View.GONE);
			findViewById(R.id.frame_netnull_lin).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void loadData() {
		if (Constant.isNetConnect) {
			mUrlIndex = String.format("http://u.payments.example/phonepay.php?userid=%d&upoint=%s&money=%s&paytype=%s&roomid=%d&payform=android",
					AppKernelManager.localUserInfo.getAiUserId(), mUpoint, mMoney, mPayType, mRoomId);
			mWeb.loadUrl(mUrlIndex);
		} else {
			Toast.makeText(_context, R.string.msg_net_fail, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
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

	/** 返回键: 支付过程中回到上一页, 在首页时关闭 */
	private void goBack(boolean isFinished) {
		// Only the back key and the left button pass false. They step back through history while
		// the page differs from the start page; otherwise the screen closes.
		if (!isFinished && mWeb != null && mWeb.getUrl() != null && !mWeb.getUrl().equals(mUrlIndex)
				&& mWeb.canGoBack()) {
			mWeb.goBack();
		} else {
			clear();
			finish();
		}
	}

	@Override
	public void clear() {
		if (mWeb != null) {
			mWeb.stopLoading();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Both down and up events of the back key are consumed, but only the down event acts, so
		// one press steps back once.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				goBack(false);
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
