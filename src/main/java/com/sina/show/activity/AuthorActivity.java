/*
 * Runs a two-step web authorization inside a WebView and reports the outcome to another component
 * by broadcast. loadData posts the local user id, an rsaEncryption-processed password and the MAC
 * address to the auto-login page. When that page finishes, injected script passes the page body to
 * JSObject.getBody. On a "1" result, getBody posts startAuthor to the main thread, which submits
 * the authorization form. A later redirect whose URL starts with HGAME is intercepted, parsed into
 * client_id and openid in Constant.fgameMap, and broadcast as a login callback. Failures broadcast
 * a close action, and every broadcast finishes the activity.
 */
package com.sina.show.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.sina.show.english.R;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilJSON;
import com.sina.show.util.UtilLog;
import com.sina.show.util.UtilManager;
import com.sina.show.util.UtilSina;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.util.EncodingUtils;

/**
 *	授权Activity
 */
public class AuthorActivity extends  Activity implements BaseInterface{
	private String TAG = "AuthorActivity";
	private WebView mWebView;
	/**
	 * The JavaScript interface is registered under this name, and the injected script calls
	 * window.<name>.getBody, so both uses must match.
	 */
	private final String JSNAME = "local_obj";
	/**
	 * URL prefix that marks the final redirect carrying the login result.
	 */
	private final String HGAME = "ssopenapi";
	private Context _context;
	private String client_id;
	private String code;
	// 只有自动登录页读出的结果才开始授权
	private boolean isAutoLoginPage = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_context = this;
		mWebView = new WebView(_context);
		setContentView(mWebView);
		initVars();
		initComponent();
		loadData();
	}
	@Override
	protected void onDestroy() {
		UtilLog.log(TAG, "***********onDestroy*************");
		if(mWebView != null){
			mWebView.destroy();
			mWebView = null;
		}
		super.onDestroy();
	}
	@Override
	public void initVars() {
		_context = this;
		// The extras must hold client_id and code; code is forwarded as the state parameter in
		// startAuthor.
		Bundle bundle = getIntent().getExtras();
		client_id = bundle.getString("client_id");
		code = bundle.getString("code");
		UtilLog.log(TAG, "client_id：======"+bundle.getString("client_id") +"code: "+bundle.getString("code"));
	}
	@Override
	public void initComponent() {
		// JavaScript is required, or the injected getBody call in onPageFinished never runs.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.addJavascriptInterface(new JSObject(), JSNAME);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public void onReceivedHttpAuthRequest(WebView view,
					HttpAuthHandler handler, String host, String realm) {
				super.onReceivedHttpAuthRequest(view, handler, host, realm);
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				UtilLog.log(TAG, "shouldOverrideUrlLoading "+url);
				boolean result = false;
				// Handles the redirect itself and returns false after destroying the view. The
				// callback value comes from parseUrl.
				if(url.startsWith(HGAME)){
					UtilLog.log(TAG, "平台执行shouldOverrideUrlLoading");
					sendFGameReceiver("HPLANTFORM.LOGIN_CALLBACK", parseUrl(url));
					view.destroy();
				}else{
					UtilLog.log(TAG, "又走了？");
					result = super.shouldOverrideUrlLoading(view, url);
				}
				return result;
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				UtilLog.log(TAG, "onPageStarted\t"+url);
				super.onPageStarted(view, url, favicon);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				UtilLog.log(TAG, "onPageFinished"+url);
				// Only the auto-login page triggers reading the body. The flag lets getBody start
				// authorization once for that page.
				if(url.startsWith("http://api.open.liveapp.example/site/autoLogin")){
					UtilLog.log(TAG, "平台执行onPageFinishedjs");
					isAutoLoginPage = true;
					view.loadUrl("javascript:window."+JSNAME+".getBody(document.body.innerHTML)");
				}else{
					super.onPageFinished(view, url);
				}								
			}
			@Override
			public void onLoadResource(WebView view, String url) {
				UtilLog.log(TAG, "onLoadResource"+url);
				// Favicon requests skip the superclass call; all other resources pass through.
				if(!url.startsWith("http://api.open.liveapp.example/favicon.ico")){
					super.onLoadResource(view, url);
				}
			}
			@Override
			public void onReceivedLoginRequest(WebView view, String realm,
					String account, String args) {
				super.onReceivedLoginRequest(view, realm, account, args);
				UtilLog.log(TAG, "登录返回：realm = "+realm+"　＝　account　＝ "+account+" = args = "+args);
			}
		});		
	}

	@Override
	public void loadData() {
		authorLogin();
	}
	
	@Override
	public void clear() {
	}

	@Override
	public void goBack() {
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		UtilLog.log(TAG, "AuthorActivity--显示---被点击");
		// Returns false, so touches on the activity are not consumed here.
		return false;
	}
	
	// 第二步：向授权页面发送post请求
	private void startAuthor(){
		UtilLog.log(TAG, "开始授权 startAuthor");
		// client_id and code from the intent fill the query string, and the body authorized=yes
		// approves the request.
		mWebView.postUrl("http://api.open.liveapp.example/authorize/mobile?response_type=code&client_id="+client_id+"&redirect_uri=http://hgame.partner.example/guest/callback&state="+code+"&scope=", EncodingUtils.getBytes("authorized=yes", "utf-8"));
	}
	// 第一步：自动登录
	private void authorLogin(){
		try {			
			// The encrypted value is URL-encoded because it goes into a form-encoded body. An
			// encoding failure broadcasts the close action instead.
			String postData = "userId=" + AppKernelManager.localUserInfo.getAiUserId() + "&clientKey="
					+ URLEncoder.encode(UtilSina.rsaEncryption(AppKernelManager.localUserInfo.getPassword()),"utf-8") + "&mac="
					+ UtilManager.getInstance()._utilPhone.getLocalMacAddress();
			UtilLog.log(TAG, "自动登录信息： userId="+AppKernelManager.localUserInfo.getAiUserId());
			mWebView.postUrl("http://api.open.liveapp.example/site/autoLogin",EncodingUtils.getBytes(postData, "utf-8"));	
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			sendFGameReceiver("HPLANTFORM.CLOSE", "");
		}
	}
	
	private String parseUrl(String url){
		String[] results = UtilJSON
				.parseAuthorLoginUrl(
						url.substring(url.indexOf("://") + 3));
		String url2 = "";
		if(results != null && results.length > 3){
			url2 = results[3];
			Constant.fgameMap.put("client_id", results[1]);
			Constant.fgameMap.put("openid", results[2]);
			UtilLog.log(TAG, "dev 游戏中心，获得FGAME_CLIENTID:"+results[1]+",FGAME_OPENID:"+results[2]);
		}
		return url2;
	}
	/**
	 * 向游戏中心发广播
	 * @param action
	 * @param url
	 */
	private void sendFGameReceiver(String action,String url) {
		// Only the two known actions send a broadcast, but finish runs for any action.
		if("HPLANTFORM.LOGIN_CALLBACK".equals(action)){ // 站内登录
			UtilLog.log(TAG, "发送url到GameHub： "+url);
			Intent i = new Intent(action);
			i.putExtra("callBack", url);
			sendBroadcast(i);
		}else if("HPLANTFORM.CLOSE".equals(action)){ // 关闭页面
			Toast.makeText(_context,
					R.string.text_fgame_login_fail,
					Toast.LENGTH_SHORT).show();
			UtilLog.log(TAG, "发送广播到GameHub： "+action);
			Intent i = new Intent(action);
			sendBroadcast(i);
		}
		finish();
	}
	
	class JSObject {
		@JavascriptInterface
		public void getBody(String body) {
			UtilLog.log(TAG, "登录返回结果： " + body);
			if (body == null || "".equals(body)) {
				mHandler.post(new Runnable() { public void run() { sendFGameReceiver("HPLANTFORM.CLOSE", "http://hgame.partner.example/guest/callback"); } });
				return;
			}
			String[] results = UtilJSON
					.parseAuthorLogin(body);

			if (results != null) {
				if ("1".equals(results[0].trim())) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// The flag is cleared before startAuthor so that a repeated body read
							// cannot submit the authorization form twice.
							if (isAutoLoginPage) {
								isAutoLoginPage = false;
								startAuthor();
							}
						}
					});
				} else { // 登录失败
					mHandler.post(new Runnable() { public void run() { sendFGameReceiver("HPLANTFORM.CLOSE", "http://hgame.partner.example/guest/callback"); } });
				}
			}
		}
	}
	

	/**
	 * A String[] whose first element is not "1", or message 407, shows the failure toast and
	 * finishes the activity.
	 */
	private Handler mHandler = new Handler(){			
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 406: // 授权结果
				if(msg.obj != null && msg.obj instanceof String[]){
					String mCode = ((String[])msg.obj)[0];
					if("1".equals(mCode)){
						UtilLog.log(TAG, "加載授權頁面");						
					}else{
						Toast.makeText(_context,
								R.string.text_fgame_login_fail,
								Toast.LENGTH_SHORT).show();
						finish();	
					}
				}
				break;
			case 407: // 授权失败
				Toast.makeText(_context,
						R.string.text_fgame_login_fail,
						Toast.LENGTH_SHORT).show();
				finish();
				break;
			}			
		};
	};

	
}
