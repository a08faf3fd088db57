/*
 * Shows an activity-centre web page in a WebView and turns clicks on custom-scheme links into
 * native actions. The start address arrives in the "url" intent extra. onPageStarted watches each
 * navigation and, for the enter… prefixes, opens a chat room, the recharge centre, a game or task
 * screen, or closes the activity. Room entry runs asynchronously through mHandler, which reacts to
 * room lookup and login results. A JavaScript bridge named "external" gives the user id and
 * encrypted password only to pages on the same scheme, host and port as the start address.
 */
package com.sina.show.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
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
import com.sina.show.manager.GameInfo;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilLog;
import com.sina.show.util.UtilSina;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * 广场活动中心
 */
public class PiazzaActivityCenterWebActivity extends BaseActivity implements BaseInterface,View.OnClickListener{

	private final static String TAG=PiazzaActivityCenterWebActivity.class.getSimpleName();
	private final static String STR_VALUE = "RechargeCenter";   // 点进去的是否充值中心
	private final static String STR_ROOM = "enterChatRoom://";
	private final static String STR_OTHER = "enter://";
	private final String HJKG = "enterGameHJKG://";    // 黄金矿工id gid
	private final String YXZX = "enterGameYXZX://";    // 游戏中心
	private final String YYTJ = "enterAppYYTJ://";     // 应用推荐
	private final String RW = "enterAppRW://";         // 任务
	private final String YJFK = "enterAppYJFK://";     // 意见反馈

	//控件
	private TextView mTxtTitleBig;      // 标题
	private Button mImgLeft;            // 左上角图标
	private Button mBtnRight;           // 右上角图标
	private WebView mWeb;               // WebView容器
	
	//变量
	private Context _context;
	private ProgressDialog _dialog;     // 加载动画框
	private ProgressBar mPrg;           // 进度条
	
	/**
	 * Start address from the intent. It is loaded once and is also the reference origin for
	 * isTrustedPage.
	 */
	private String mUrl;
	/**
	 * Written on the UI thread in loadUrl and onPageStarted and read by the JavaScript bridge
	 * method, which WebView calls on a different thread; volatile makes the newest value visible
	 * there.
	 */
	private volatile String mPageUrl;   // 当前页面地址
	private String mRoomId;             // 房间id
	/**
	 * Set once a custom link has been acted on; after that, onPageStarted skips all link dispatch
	 * and only shows the progress bar.
	 */
	private boolean isJumb;
	private static final String FLAG_ZH_CN = "zh_cn";		// 中文简体
	private static final String FLAG_ZH_TW = "zh_tw";      // 中文繁体
	private static final String FLAG_EN = "en";             // 英文
	private static final String FLAG = "LANG";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.piazza_valuecenter_web);
		
		// Order matters: initComponent must find mPrg before loadData starts a load, because the
		// WebView callbacks use mPrg.
		initVars();
		initComponent();
		loadData();
	}
	
	@Override
	public void initVars() {
		_context = this;
		isJumb = false;
		// With no extras, mUrl stays null and loadUrl has no address to trim.
		Bundle _bundle = this.getIntent().getExtras();
		if (_bundle != null) {
			mUrl = _bundle.getString("url");
		}
	}
	
	@Override
	public void initComponent() {
		//Title
		mTxtTitleBig=(TextView) findViewById(R.id.frame_title_txt_big);
		mImgLeft=(Button)findViewById(R.id.frame_title_img_left);
		mBtnRight=(Button)findViewById(R.id.frame_title_img_right);
		mTxtTitleBig.setText(R.string.piazzaactivitycenter_title);
		mImgLeft.setOnClickListener(this);
		mImgLeft.setVisibility(View.VISIBLE);
		
		mWeb = (WebView) findViewById(R.id.piazza_valuecenter_web);
		
		// 对 webview 的一些设置
		mWeb.getSettings().setJavaScriptEnabled(true);   // 是否支持 js 操作
		mWeb.getSettings().setSupportZoom(true);   // 支持缩放
		mWeb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);   // 不用缓存
		mWeb.getSettings().setUseWideViewPort(true);   // 把图片调整到适合 webview 的大小
		mWeb.getSettings().setLoadWithOverviewMode(true);  // 缩放至屏幕的大小
		mWeb.getSettings().setBuiltInZoomControls(true);   // 设置显示缩放按钮
		
		// Leaving the URL override to the default lets custom-scheme links reach onPageStarted,
		// which does all the interception.
		mWeb.setWebViewClient(new WebViewClient() {
			
	        @Override
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {

	        	// 不要在浏览器内打开我（true），要在浏览器内打开我（false）
	        	UtilLog.log(TAG, "WebView.getUrl(): " + view.getUrl());
	        	UtilLog.log(TAG, "shouldOverrideUrlLoading: " + url);
	            return super.shouldOverrideUrlLoading(view, url);
	        }
	        
	        @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            	
            	// Recorded before any dispatch so that the bridge's origin check always sees the
            	// page that is loading now.
            	mPageUrl = url;
            	UtilLog.log(TAG, "onPageStarted: " + URLDecoder.decode(url));
            	
            	if(!isJumb){
            	// 点进去房间
            	if(url.contains(STR_ROOM)){
            		mRoomId = url.split("//")[1].split(",")[0];
					InfoRoom _info = Constant.roomInfoMap.get(mRoomId);
					// Returns before isJumb is set, so the same link can be tried again once the
					// network is back.
					if(!Constant.isNetConnect){
						Toast.makeText(_context, R.string.msg_net_fail, Toast.LENGTH_SHORT).show();
						return;
					}
					mWeb.loadUrl("");
					// 加载动画
					if(_dialog == null){
						_dialog = new ProgressDialog(_context);	
					}
					_dialog.setMessage(getString(R.string.dialog_loginroom_login));	
					_dialog.setCancelable(false);
					_dialog.setCanceledOnTouchOutside(false);
					_dialog.show();
					
					// On a cache miss the room is fetched by id and the reply comes back to
					// mHandler as message 180 or 181; on a hit, login starts at once with the
					// shown dialog.
					if(_info == null){
						try {
							TaskManager.findRoomByIdTask(mHandler, Integer.parseInt(mRoomId));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else{
						loginRoomDialog(_info, _dialog, mHandler);
					}
					isJumb = true;
            		return;
            	}
            	// 跳 Activity
            	if(url.contains(STR_OTHER)){
            		String mFlag = url.split("//")[1];
            		
            		// 点进去的是否充值中心
            		if(mFlag.equals(STR_VALUE)){
            			isJumb = true;
            			Intent intent = new Intent(_context, PiazzaValueCenterActivity.class);
            			intent.putExtra("activityGroup", 2);
            			startActivity(intent);
            			mWeb.reload();
            			isJumb = true;
            			finish();
            			return;
            		}
            	}else if(url.contains(HJKG)){    // 黄金矿工id gid
            		if(!Constant.isGuest()){
            			if(GameInfo.isLogin()){
            				Intent _intent = new Intent(_context, GamePagerActivity.class);
                    		startActivity(_intent);
                    		isJumb = true;
                    		finish();
                    		return;
            			}else{
            				Toast.makeText(_context, R.string.dialog_loginroom_loginhall, Toast.LENGTH_SHORT).show();
            			}
            		}else{
            			Toast.makeText(_context, R.string.roommain_msg_isguest, Toast.LENGTH_SHORT).show();
            		}
            	}else if(url.contains(YXZX)){    // 游戏中心
            		if(!Constant.isGuest()){
            			if(GameInfo.isLogin()){
            				enterHGame();
                    		isJumb = true;
                    		finish();
                    		return;
            			}else{
            				Toast.makeText(_context, R.string.dialog_loginroom_loginhall, Toast.LENGTH_SHORT).show();
            			}
            		}else{
            			Toast.makeText(_context, R.string.roommain_msg_isguest, Toast.LENGTH_SHORT).show();
            		}
            	}else if(url.contains(YYTJ)){     // 应用推荐
            		// Returns without showing the progress bar or calling the superclass, and
            		// isJumb stays false.
            		return;
            	}else if(url.contains(RW)){       // 任务
            		if(!Constant.isGuest()){
            			if(GameInfo.isLogin()){
		            		Intent _intent = new Intent();
	                		_intent.setClass(_context,TaskMainActivity.class);
	                		startActivity(_intent);
	                		isJumb = true;
	                		finish();
	                		return;
            			}else{
            				Toast.makeText(_context, R.string.dialog_loginroom_loginhall, Toast.LENGTH_SHORT).show();
            			}
            		}else{
            			Toast.makeText(_context, R.string.roommain_msg_isguest, Toast.LENGTH_SHORT).show();
            		}
            	}else if(url.contains(YJFK)){     // 意见反馈
            		isJumb = true;
            		finish();
            		return;
            	}
            	}
            	// 进度条
            	if(!mPrg.isShown()){
	            	mPrg.setVisibility(View.VISIBLE);
	            }
                super.onPageStarted(view, url, favicon);
            }
			
			@Override
			public void onPageFinished(WebView view, String url) {
				
				UtilLog.log(TAG, "onPageFinished: " + url);
				super.onPageFinished(view, url);
			}
			
			@Override 
			public void onLoadResource(WebView view, String url) {
				UtilLog.log(TAG, "onLoadResource: " + url);
				super.onLoadResource(view, url);
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

				UtilLog.log(TAG, "onReceivedError: " + failingUrl + ",description:" + description);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

		});
		
		// 支持jsChrome 
		mWeb.setWebChromeClient(new WebChromeClient() {
			
			   // 加载页面进度
	         public void onProgressChanged(WebView view, int progress) {
	        	 UtilLog.log(TAG, "progress: " + progress);
				 mPrg.setProgress(progress);
				 if(progress == 100){
					 mPrg.setVisibility(View.INVISIBLE);
				 }
	         }
		});
		
		// 给 js 添加标识
		mWeb.addJavascriptInterface(new Object() {  
			
			@JavascriptInterface
	        public String GetUserInfo() {
				String mStr = "";
				// Returns "" unless the current page passes the origin check, the user is not a
				// guest and local user info exists.
				if(isTrustedPage(mPageUrl) && !Constant.isGuest() && AppKernelManager.localUserInfo != null){
					long aiUserId = AppKernelManager.localUserInfo.getAiUserId();
					String mPass = AppKernelManager.localUserInfo.getPassword();
					// The password is RSA-encrypted and then URL-encoded, so the result can go
					// into a query string.
					mPass = UtilSina.rsaEncryption(mPass);
					try {
						mPass = URLEncoder.encode(mPass, "utf-8");
					} catch (UnsupportedEncodingException e) {
						mPass = null;
						UtilLog.log(TAG, "zc url编码异常");
						e.printStackTrace();
					}
					
					// Result format is "<userId>,<encodedPassword>", for example "1001,abc%2B...".
					mStr = aiUserId + "," + mPass;
				}
	        	return mStr;
	        }
	        
	    }, "external");
		
		mPrg = (ProgressBar) findViewById(R.id.piazza_valuecenter_prg);
		
		// With no network the web area is swapped for the no-network panel, and loadUrl posts
		// message 3 instead of loading.
		if(!Constant.isNetConnect){
			// 背景
			findViewById(R.id.piazza_valuecenter_web_lin_main).setVisibility(View.GONE);
			findViewById(R.id.frame_netnull_lin).setVisibility(View.VISIBLE);
		}
		
	}
	
	@Override
	public void loadData() {
		loadUrl();
	}
	
	private void loadUrl() {
		if (Constant.isNetConnect) {
			// Trimmed so that stray whitespace in the extra neither breaks loading nor changes the
			// origin isTrustedPage compares.
			mPageUrl = mUrl.trim();
			mWeb.loadUrl(mPageUrl);
		} else {
			mHandler.sendEmptyMessage(3);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.frame_title_img_left:
			goBack();
			break;
		}
	}

	
	@Override
	public void goBack() {
		// Cookies and cache are wiped before finishing, so login state left by the pages is gone
		// when the activity closes.
		clear();
		this.finish();
	}

	@Override
	public void clear() {
		mWeb.stopLoading();
		// createInstance must run before getInstance, or the sync manager is not available.
		CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeAllCookie();
		mWeb.clearCache(true); 
	}
	
	/**
	 * Origin check for the bridge: scheme and host must match the start URL, ignoring case, and
	 * the ports must be equal; false if either URL is null or the start URL has no host or scheme.
	 */
	private boolean isTrustedPage(String pageUrl) {
		if (mUrl == null || pageUrl == null) {
			return false;
		}
		Uri start = Uri.parse(mUrl.trim());
		Uri page = Uri.parse(pageUrl);
		return start.getHost() != null && start.getHost().equalsIgnoreCase(page.getHost())
				&& start.getScheme() != null && start.getScheme().equalsIgnoreCase(page.getScheme())
				&& start.getPort() == page.getPort();
	}
	
	/**
	 * Depth-first: a child directory's contents are deleted and counted before the directory
	 * itself. The directory passed in is emptied but kept, and any exception stops the loop but
	 * keeps the count so far.
	 */
	private int clearCacheFolder(File dir) {
	    int deletedFiles = 0;
	    if (dir != null && dir.isDirectory()) {
	        try {
	              for (File child : dir.listFiles()) {
	                if (child.isDirectory()) {
	                   deletedFiles += clearCacheFolder(child);
	                }
	                if (child.delete()) {
	                   deletedFiles += 1;
	                }
	              }
	        } catch(Exception e) {
	            e.printStackTrace();
	        }
	    }
	    return deletedFiles;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {
		// Back is consumed on both key down and key up and runs goBack only on down, so one press
		// closes the activity once. It never steps back through the WebView's history.
		switch(e.getKeyCode()) {
		    case KeyEvent.KEYCODE_BACK:
		    	if(e.getAction() == KeyEvent.ACTION_DOWN) {
		    		goBack();
		    	}
		    	return true;
		 }
		return super.dispatchKeyEvent(e);
	}
	
	/**
	 * 登录房间消息处理 Handler
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			/** 网络不可用 */
			case 3:
				Toast.makeText(_context, R.string.msg_net_fail, Toast.LENGTH_SHORT).show();
				break;
			/** 返回房间详细信息 */
			case 180:
				if(_dialog == null) {
					_dialog = new ProgressDialog(_context);	
				}
				InfoRoom info = (InfoRoom)msg.obj;
				loginRoomDialog(info, _dialog, mHandler);
				break;
			/** 获取房间详细信息出错 */
			case 181:
				if(_dialog != null && _dialog.isShowing()) {
					_dialog.dismiss();
				}
				Toast.makeText(_context, R.string.livingroomlist_error_login_error, Toast.LENGTH_SHORT).show();
				break;
			/** 登入房间过程出错 */
			case 201:
				if(_dialog != null && _dialog.isShowing()) {
					_dialog.dismiss();
				}
				// arg1 picks the toast text; for 4, obj holds an HTML message from the server
				// side, shown through Html.fromHtml.
				switch(msg.arg1) {
				case 1:
					Toast.makeText(_context, R.string.msg_net_fail, Toast.LENGTH_SHORT).show();
					break;
				case 2:
				case 3:
					Toast.makeText(_context, R.string.livingroomlist_error_login_roomnull, Toast.LENGTH_SHORT).show();
					break;
				case 4:
					Toast.makeText(_context, Html.fromHtml((String)msg.obj), Toast.LENGTH_SHORT).show();
					break;
				}
				// The activity finishes after any login error, even when arg1 matches no case.
				finish();
				break;
			/** 数据全部加载完成,跳转Activity */
			case 203:
				if(_dialog != null && _dialog.isShowing()) {
					_dialog.dismiss();
				}
				Intent intent = new Intent(_context, RoomMainActivity.class);
				startActivity(intent);
				finish();
				break;
			/** 连接失败提示 */
			case 250:
				Toast.makeText(_context, R.string.roommain_msg_connectedfail, Toast.LENGTH_SHORT).show();
				// Logs out of the room but keeps this activity open, unlike message 202.
				TaskManager.roomLogout(this);
				break;
			/** 重连失败 */
			case 202:
				if(_dialog != null && _dialog.isShowing()) {
					_dialog.dismiss();
				}
				TaskManager.roomLogout(this);
				// obj must be a Boolean: true shows the reconnect-failed text, false the timeout
				// text.
				if((Boolean)msg.obj) {
					Toast.makeText(_context, R.string.roommain_msg_reconnectedfail, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(_context, R.string.roommain_msg_connect_timeout, Toast.LENGTH_SHORT).show();					
				}
				finish();
				break;	
			}
		}
	};
}
