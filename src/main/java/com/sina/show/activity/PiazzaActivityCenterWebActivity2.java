/*
 * Shows a web page in a WebView inside the square's tab group, and turns a navigation to an
 * "enterRoom.html?roomId=" address into a room login instead of a page load. If the room is
 * already in Constant.roomInfoMap, the login dialog opens at once. Otherwise a lookup task is
 * started with mHandler, whose case 180 opens the dialog for an InfoRoom and whose other cases
 * show toasts or move on to RoomMainActivity. Page scripts can call GetUserInfo through the
 * "external" object. Back, from the key or the title button, returns to the square main page when
 * hosted in PiazzaActivityGroup, and finishes the activity otherwise.
 */
package com.sina.show.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.controller.TaskManager;
import com.sina.show.english.R;
import com.sina.show.info.InfoRoom;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilLog;

/**
 * 活动 与 值中心 webView
 */
public class PiazzaActivityCenterWebActivity2 extends BaseActivity implements
		BaseInterface, View.OnClickListener {
	private static final String TAG = PiazzaActivityCenterWebActivity2.class
			.getSimpleName();
	// context
	private Context _context;
	// btn left right
	private Button mImgLeft, mBtnRight;
	// txt
	private TextView mTxtTitleBig, mTxtTitleSmall;
	// web
	private WebView mWeb;
	// prg
	private ProgressBar mPrg;
	// url
	private String mUrl;
	// roomId
	private String mRoomId;
	// 等待框
	private ProgressDialog _dialog;
	// handler
	private Handler mHandler = new Handler() {
		// Runs on the thread that created the activity, so toasts and dialogs are safe to show
		// here; message codes not listed are ignored.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 网络异常
			case 3:
				Toast.makeText(_context, R.string.msg_net_fail,
						Toast.LENGTH_SHORT).show();
				break;
			case 181:
				Toast.makeText(_context, R.string.livingroomlist_error_login_error,
						Toast.LENGTH_SHORT).show();
				break;
			case 201:
				// For code 201 the detail is in arg1: 1 is a network failure, 2 and 3 share the
				// room-missing message, and 4 carries its own text.
				switch (msg.arg1) {
				case 1:
					Toast.makeText(_context, R.string.msg_net_fail,
							Toast.LENGTH_SHORT).show();
					break;
				case 2:
				case 3:
					Toast.makeText(_context, R.string.livingroomlist_error_login_roomnull,
							Toast.LENGTH_SHORT).show();
					break;
				case 4:
					// For arg1 4, obj must be a String of HTML; it is rendered with Html.fromHtml
					// so markup in the message is shown as styled text.
					Toast.makeText(_context, Html.fromHtml((String) msg.obj),
							Toast.LENGTH_SHORT).show();
					break;
				}
				break;
			case 180:
				// The dialog is created once and reused by every later login attempt, here and in
				// onPageStarted.
				if (_dialog == null) {
					_dialog = new ProgressDialog(_context);
				}
				// This handler is passed on, so messages raised during the login come back to this
				// switch.
				loginRoomDialog((InfoRoom) msg.obj, _dialog, this);
				break;
			case 202:
				// Code 202 always logs out of the room first; a Boolean obj of true picks the
				// reconnect-failed text, and false picks the timeout text.
				TaskManager.roomLogout(this);
				if ((Boolean) msg.obj)
					Toast.makeText(_context, R.string.roommain_msg_reconnectedfail,
							Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(_context, R.string.roommain_msg_connect_timeout,
							Toast.LENGTH_SHORT).show();
				break;
			case 203:
				Intent intent = new Intent(_context,
						RoomMainActivity.class);
				// The start goes through the parent, the hosting group, rather than through this
				// child activity.
				getParent().startActivity(intent);
				break;
			case 250:
				Toast.makeText(_context, R.string.roommain_msg_connectedfail,
						Toast.LENGTH_SHORT).show();
				// Unlike 202, code 250 shows the toast before logging out.
				TaskManager.roomLogout(this);
				break;
			}
		};
	};

	// 生命周期代码
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.piazza_valuecenter_web);
		// 类参数初始化工作
		initVars();
		// 布局初始化
		initComponent();
		// 数据初始化
		loadData();
	};

	// 类参数初始化工作
	@Override
	public void initVars() {
		// context
		_context = this;
		// 从bundle中取得互动的url
		Bundle _b = getIntent().getExtras();
		// Without extras, mUrl stays null.
		if (_b != null) {
			mUrl = _b.getString("url");
		}
	}

	// 布局初始化
	@Override
	public void initComponent() {
		// 设置title
		mTxtTitleBig = (TextView) findViewById(R.id.frame_title_txt_big);
		// 按钮初始化
		mImgLeft = (Button) findViewById(R.id.frame_title_img_left);
		mBtnRight = (Button) findViewById(R.id.frame_title_img_right);
		// 标题
		mTxtTitleBig.setText(R.string.piazzaactivitycenter_title);
		// 监听左边退返按钮
		mImgLeft.setOnClickListener(this);
		mImgLeft.setVisibility(View.VISIBLE);
		// 初始化web
		mWeb = (WebView) findViewById(R.id.piazza_valuecenter_web);
		// 允许js
		mWeb.getSettings().setJavaScriptEnabled(true);
		// 允许缩放
		mWeb.getSettings().setSupportZoom(true);
		// 不读取缓存
		mWeb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// With wide viewport and overview mode, pages are laid out at their own width and then
		// zoomed out to fit the screen.
		mWeb.getSettings().setUseWideViewPort(true);
		mWeb.getSettings().setLoadWithOverviewMode(true);
		mWeb.getSettings().setBuiltInZoomControls(true);
		// 设置web视图客户端
		mWeb.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				UtilLog.log(TAG, "shouldOverrideUrlLoading " + url);
				// Returning the default lets the WebView load every link itself; the override only
				// logs.
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				UtilLog.log(TAG, "onPageStarted" + url);
				// Room links are caught here, at page start, not in shouldOverrideUrlLoading. In
				// that case the progress bar is not shown and super is not called.
				if (url.contains("enterRoom.html?roomId=")) {
					// 找到房间id
					mRoomId = url.substring(url.indexOf("roomId=") + 7);
					InfoRoom info = Constant.roomInfoMap.get(mRoomId);
					// With the socket down, only a toast is shown and no lookup or login is tried.
					if (!Constant.isNetConnect) {
						Toast.makeText(_context, R.string.msg_net_fail,
								Toast.LENGTH_SHORT).show();
					}

					else if (info == null) {
						// The id must be all digits here, because Integer.parseInt throws on
						// anything else.
						TaskManager.findRoomByIdTask(mHandler,
								Integer.parseInt(mRoomId));
					} else {
						if (_dialog == null) {
							_dialog = new ProgressDialog(_context);
						}
						loginRoomDialog(info, _dialog, mHandler);
					}
				} else {
					// mPrg is assigned later in initComponent, but this callback only runs after a
					// load begins.
					if (!mPrg.isShown()) {
						mPrg.setVisibility(View.VISIBLE);
					}
					super.onPageStarted(view, url, favicon);
				}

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
		// 设置web客户端
		mWeb.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				UtilLog.log(TAG, "progress: " + progress);
				mPrg.setProgress(progress);
				// The bar is hidden only at exactly 100 and shown again by the next non-room page
				// start.
				if (progress == 100) {
					mPrg.setVisibility(View.INVISIBLE);
				}
			};
		});
		// 加入js接口
		mWeb.addJavascriptInterface(new Object() {
			// Exposed to page scripts as window.external, so a page calls external.GetUserInfo().
			@JavascriptInterface
			public String GetUserInfo() {
				// The fixed string is passed to AppKernelManager.jOBaseKernel.Encrypt, and its
				// result goes back to the script as a string.
				return AppKernelManager.jOBaseKernel.Encrypt("123456");
			}
		}, "external");
		// 初始化进度条
		mPrg = (ProgressBar) findViewById(R.id.piazza_valuecenter_prg);
		// 判断socket网络是否断开
		if (!Constant.isNetConnect) {
			// With no socket connection, the web area is swapped for the no-network layout,
			// although the page still loads.
			findViewById(R.id.piazza_valuecenter_web_lin_main).setVisibility(
					View.GONE);
			findViewById(R.id.frame_netnull_lin).setVisibility(View.VISIBLE);
		}

	}

	// 数据初始化
	@Override
	public void loadData() {
		loadUrl();
	}

	// 加载页面
	private void loadUrl() {
		// The page comes from the app's assets folder.
		String url = "file:///android_asset/test.html";
		mWeb.loadUrl(url);
	}

	// 生命周期代码
	protected void onResume() {
		super.onResume();
	};

	// 左右按钮监听
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 退返
		case R.id.frame_title_img_left:
			goBack();
			break;

		default:
			break;
		}
	}

	// 退返
	@Override
	public void goBack() {
		// Inside the group, PiazzaMainActivity is started under ID_MAIN with isfinish true, so the
		// group destroys this child's window.
		clear();
		// 在广场的 group 里回到广场主页: 子页面 finish 会结束整个 group
		if (getParent() instanceof PiazzaActivityGroup) {
			((PiazzaActivityGroup) getParent()).startIntent(this, new Intent(this, PiazzaMainActivity.class), PiazzaActivityGroup.ID_MAIN, true);
		} else {
			finish();
		}
	}

	// 回收工作
	@Override
	public void clear() {
	}

	// 实现返退退出方法
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The back key is consumed on both down and up, so it never reaches the group's own
		// handling; goBack runs only on the down event.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				goBack();
			}
		} else {
			return super.dispatchKeyEvent(event);
		}
		return true;
	}
}
