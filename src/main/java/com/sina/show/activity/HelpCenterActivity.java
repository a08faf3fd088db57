/*
 * Shows the help-center web page in a WebView and turns taps on its custom link schemes into app
 * actions. The WebViewClient reads each URL and chooses an action: close the screen, open the
 * dialer, enter a room, or open a chat app. Any other URL is loaded into the same view. Entering a
 * room may first log in with the saved credentials; loginCallBack reports that login, while
 * mHandler gets the room result and dismisses the shared _dialog.
 */
package com.sina.show.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.sina.show.bin.BinManager;
import com.sina.show.bin.UserHallBin;
import com.sina.show.english.R;
import com.sina.show.info.InfoRoom;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.UtilLog;
import com.sina.show.util.UtilManager;

public class HelpCenterActivity extends MoreSettingGroupItemActivity implements
		BaseInterface, View.OnClickListener {

	private static final String TAG = "HelpCenterActivity";

	/**
	 * Holds this activity; toasts, the ProgressDialog and the LivingLoginActivity check all use
	 * it.
	 */
	private Context _context;
	private String postData;
	private String mUrlIndex;
	private WebView webview_help_center;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_help_center);
		_context = HelpCenterActivity.this;
		webview_help_center = (WebView) findViewById(R.id.webview_help_center);
		webview_help_center.getSettings().setJavaScriptEnabled(true); 
		webview_help_center.getSettings().setUseWideViewPort(true); //使用页面的viewport设置  
		webview_help_center.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); // 支持内容重新布局  
		webview_help_center.getSettings().setSupportZoom(true); //支持缩放  
		webview_help_center.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); //不使用缓存 
		webview_help_center.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				UtilLog.log(TAG, "shouldOverrideUrlLoading " + url);
				if (url.contains("back://")) {
					finish();
				}
				else if (url.contains("tel://")) {
					String phoneNumber = url.substring(url.lastIndexOf('/') + 1);
					Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
				}
				else if (url.contains("hall://")) {
					String roomidString = url.substring(url.lastIndexOf('/') + 1);
					long id = Long.parseLong(roomidString);
					// Logs in only when no local user info is held, using the saved login pair
					// arrays[0] and arrays[1]; the outcome goes to loginCallBack.
					if ((AppKernelManager.localUserInfo == null)
							&& !(_context instanceof LivingLoginActivity)) {
						UtilLog.log(TAG, "登录");
						String[] arrays = UtilManager.getInstance()._utilSharedP.loadLoginInfo();
						BinManager.getInstance()._userHallBin.loginHall(loginCallBack, arrays[0],
								arrays[1]);
					}
					// The InfoRoom carries only the parsed id; passing mHandler routes the result
					// codes to handleMessage below.
					InfoRoom info = new InfoRoom();
					_dialog = new ProgressDialog(_context);
					info.setId(id);
					loginRoomDialog(info, _dialog, mHandler);
				}
				else if (url.contains("qq://") || url.contains("qqqun://")) {
					String qqString = url.substring(url.lastIndexOf('/') + 1);
					long qq = Long.parseLong(qqString);
					String url2 = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq + "&version=1"; 
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url2))); 
					} catch (ActivityNotFoundException e) {
						UtilLog.log(TAG, "no activity for " + url2);
					}
				}
				else {
					// Any other link loads inside this WebView instead of an external browser.
					view.loadUrl(url);
				}
				// Returning true in every branch tells the WebView the URL was handled, so it
				// never navigates on its own.
				return true;
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				UtilLog.log(TAG, "onPageStarted" + url);
				super.onPageStarted(view, url, favicon);
			}

			public void onPageFinished(WebView view, String url) {
				UtilLog.log(TAG, "onPageFinished" + url);
				super.onPageFinished(view, url);
			}

			public void onLoadResource(WebView view, String url) {
				UtilLog.log(TAG, "onLoadResource" + url);
				super.onLoadResource(view, url);
			}
		});
		webview_help_center.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				UtilLog.log(TAG, "progress: " + progress);
			}
		});
		// The first page shown; every later navigation passes through shouldOverrideUrlLoading.
		webview_help_center.loadUrl("http://help-center.example/phoneService/phoneBaoD.html");
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * The dialog is dismissed before any code is checked, so every message, even one matching no
	 * case, closes it. Code 3 shows a network-failure toast; code 203 opens RoomMainActivity.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (null != _dialog && _dialog.isShowing()) {
				_dialog.dismiss();
			}
			switch (msg.what) {
				// 网络请求错误
				case 3:
					Toast.makeText(_context, R.string.msg_net_fail, Toast.LENGTH_SHORT).show();
					break;
				// 获取房间信息
				case 203:
					Intent intent = new Intent(_context, RoomMainActivity.class);
					startActivity(intent);
					break;
			}

		}
	};

	/**
	 * Only a wrong password and a network failure show the user anything; success, timeout, other
	 * failures and profile data are ignored here.
	 */
	private UserHallBin.OnLoginCallBack loginCallBack = new UserHallBin.OnLoginCallBack() {
		@Override
		public void onLogSuc(byte mbyResult, long miUserId, String macReason, byte mbyPrefer) {
		}

		@Override
		public void onLogTimeOut() {
		}

		@Override
		public void onUserInfo(long miUserId, String macNickName, int miPhotoVersion,
				boolean mbSexType, int mlTotlOntime, int mwBirthYear, byte mbyBirthMon,
				byte mbyBirthDay, byte mbyProvinceID, String macProvinceName, String macCityName,
				String macSignaturePack, String macSignatureMusic, String macSignatureVideo) {
		}

		@Override
		public void onLoginFail() {
		}

		@Override
		public void onLogPasswordError(byte mbyResult, long miUserId, String macReason,
				byte mbyPrefer) {
			Toast.makeText(_context, R.string.livingmain_err_password, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onUserValue(long miUserId, int mIndex_num, Object[] Value, int type) {
		}

		@Override
		public void onNetFail() {
			Toast.makeText(_context, R.string.msg_net_fail, Toast.LENGTH_SHORT).show();
		}
	};
}
