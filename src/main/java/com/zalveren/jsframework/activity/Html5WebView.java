/*
 * Hosts an HTML5 game page in a full-screen web view and bridges it to native code. The page calls
 * the "home" JavaScript interface to open sockets, send packets, play audio, open other games and
 * launch apps. Native results go back to the page as loaded "javascript:" URLs, such as
 * getDataBySocket. Events from the web client, the error page and the game socket all arrive at
 * exEvent, which branches on the event type string. The lifecycle methods hold a wake lock while
 * the activity is resumed and switch sound on and off. onDestroy detaches listeners, closes both
 * sockets and destroys the web view.
 */
package com.zalveren.jsframework.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.zalveren.jsframework.data.Global;
import com.zalveren.jsframework.data.PacketFieldModel;
import com.zalveren.jsframework.data.PacketModel;
import com.zalveren.jsframework.data.PacketModelManager;
import com.zalveren.jsframework.events.Event;
import com.zalveren.jsframework.events.ExEvent;
import com.zalveren.jsframework.events.Html5WebEvent;
import com.zalveren.jsframework.events.PacketEvent;
import com.zalveren.jsframework.events.SocketEvent;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import net.Packet;
import net.SocketClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.HttpDownloader;
import util.SoundUtil;

@SuppressLint("SetJavaScriptEnabled")
public class Html5WebView extends Activity implements ExEvent {
	/**
	 * Action strings with the same values as the literals used in exEvent and in the receiver's
	 * filter; LOGIN_FAILD is broadcast, while LOGIN_CALLBACK and CLOSE are received.
	 */
	public static final String LOGIN_FAILD = "HPLANTFORM.LOGIN_FAILD";
	public static final String HPLANTFORM_CLOSE = "HPLANTFORM.CLOSE";
	public static final String LOGIN_CALLBACK = "HPLANTFORM.LOGIN_CALLBACK";
	public static final String LOGIN_CALLBACK_CODE = "HPLANTFORM.LOGIN_CALLBACK_CODE";
	public static final String LOGIN_FAILD_STATE = "HPLANTFORM.LOGIN_FAILD_STATE";

	/**
	 * Extra keys read in onCreate; CreateActivity and openGame write the same keys as literals.
	 */
	public static final String SCREEN_ORIENTATION = "screen_orientation";
	public static final String GAME_URL = "game_url";

	private HPlantformBroadcastReceiver hpBroadcastReceiver;

	private GameJavaScriptInterface gameJavaScriptInterface;

	private RelativeLayout myview;
	private GameWebViewClient mywebClient;
	private WebView webView;
	
	private ChatView chatView;
	private ImageView chatBtn;
	
	private View floatView;

	/**
	 * Game socket created by connectSocket with this activity as listener and closed by closeGame;
	 * chatSocket reports to chatView instead.
	 */
	private SocketClient testSocket;
	private SocketClient chatSocket;

	private String loginFaildState;
	/**
	 * Target URL taken from the LOGIN_CALLBACK broadcast and loaded by loginCallBack.
	 */
	private String loginCode;

	private String gameurl = null;

	/**
	 * Compared in the WEB_ORIENTATION branch (0 for "land", 1 otherwise) to decide between
	 * requesting a new orientation and reloading at once.
	 */
	private int screenOrientation = -1;

	private String version = "1.0.1";

	/**
	 * Created in onCreate, acquired in onResume, released in onPause and onDestroy.
	 */
	private PowerManager.WakeLock wl = null;
	private ErrorPageView errorPage;

	/**
	 * True during the second after a first back press; a second press inside that window closes
	 * the activity.
	 */
	public boolean isFilish = false;

	/**
	 * Pending reload URL set by WEB_ORIENTATION and consumed by gotoCurrentUrl, which clears it so
	 * each stored URL loads once.
	 */
	private String currentUrl = null;

	/**
	 * Packets queued by GET_SOCKET_PACKET events and drained in arrival order by a runnable posted
	 * to the web view.
	 */
	private Vector<Packet> list = new Vector<Packet>();

	/**
	 * Cleared in onStop only when the app's process is not in the foreground, and set again in
	 * onResume.
	 */
	private Boolean isActive = true;

	/**
	 * Starts this activity with the URL and orientation extras that onCreate reads back.
	 */
	public static void CreateActivity(Context context, String gameUrl,
			int orientation) {
		Intent intent = new Intent();
		intent.setClass(context, Html5WebView.class);
		intent.putExtra("screen_orientation", orientation);
		intent.putExtra("game_url", gameUrl);
		context.startActivity(intent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			Log.d("html5game", "land");
		else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			Log.d("html5game", "port");
		}

		// The reload is posted 100 ms later instead of running here; gotoCurrentUrl does nothing
		// unless exEvent stored a URL marked with isrest=1.
		if (this.webView != null)
			this.webView.postDelayed(new Runnable() {
				public void run() {
					Html5WebView.this.gotoCurrentUrl();
				}
			}, 100L);
	}

	private void gotoCurrentUrl() {
		// Example: "game.html?a=1&isrest=1" is loaded; null, or any URL without the marker,
		// returns and leaves the field as it is.
		if ((this.currentUrl == null) || ((this.currentUrl.indexOf("isrest=1") < 0)))
				return;

		if (this.webView != null) {
			this.webView.loadUrl(this.currentUrl);
		}
		// Clearing the URL stops later configuration changes from loading the same URL again.
		this.currentUrl = null;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(1);

		// With no extras, gameurl stays null, so no first page loads and exitGame has no start URL
		// to return to.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			this.screenOrientation = extras.getInt("screen_orientation");
			this.gameurl = extras.getString("game_url");
		}

		// The root is a RelativeLayout, so later children (the error page, the float view, the
		// chat button) sit on top of the web view.
		myview = new RelativeLayout(getBaseContext());
		myview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		webView = new WebView(this);
		webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		webView.setScrollBarStyle(0);
		WebSettings settings = webView.getSettings();
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		// JavaScript must be on for the page to reach the "home" bridge added below.
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(false);
		settings.setDomStorageEnabled(true);
		
		mywebClient = new GameWebViewClient();
		webView.setWebViewClient(mywebClient);

		gameJavaScriptInterface = new GameJavaScriptInterface();
		// The page sees this object as window.home; only methods marked @JavascriptInterface can
		// be called from script.
		webView.addJavascriptInterface(gameJavaScriptInterface, "home");

		webView.setVerticalScrollBarEnabled(false);

		// A download is not fetched in the page; its URL goes to whatever app handles a VIEW
		// intent for it.
		webView.setDownloadListener(new DownloadListener() {
			public void onDownloadStart(String url, String userAgent, String contentDisposition,
					String mimetype, long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent("android.intent.action.VIEW",
						uri);
				Html5WebView.this.startActivity(intent);
			}
		});

		myview.addView(webView);
		errorPage = new ErrorPageView(getBaseContext());
		myview.addView(errorPage);
		// Added after the web view so that it covers the page when WEB_LOAD_ERROR makes it
		// visible.
		errorPage.setVisibility(View.INVISIBLE);

		setContentView(myview);

		if (gameurl != null){
			webView.loadUrl(gameurl);
		}

		// Each of these types is handled by a branch in exEvent.
		mywebClient.addEventListener("LOGIN_FAILD", this);
		mywebClient.addEventListener("HPLANTFORM_EXIT", this);
		mywebClient.addEventListener("WEB_LOAD_COMPLETE", this);
		mywebClient.addEventListener("WEB_LOAD_ERROR", this);
		mywebClient.addEventListener("WEB_PAGE_CHANGE", this);
		mywebClient.addEventListener("WEB_GAME_START", this);
		mywebClient.addEventListener("WEB_ORIENTATION", this);

		// The error page's exit event finishes the activity through exEvent.
		errorPage.addEventListener("HPLANTFORM_EXIT", this);

		// The receiver handles only the two actions added here.
		IntentFilter filter = new IntentFilter();
		filter.addAction("HPLANTFORM.LOGIN_CALLBACK");
		filter.addAction("HPLANTFORM.CLOSE");
		hpBroadcastReceiver = new HPlantformBroadcastReceiver();
		// 只收持有本应用签名权限者的广播
		registerReceiver(hpBroadcastReceiver, filter, "com.sina.show.english.permission.HPLANTFORM", null);

		// Set to 1 no matter what the extras held, so the first "land" request in exEvent always
		// calls setRequestedOrientation(0).
		screenOrientation = 1;

		// Only created here; onResume acquires it.
		wl = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(10,
				"com.zalveren.jsframework.activity.videoroom");
	}
	
	/**
	 * Builds the chat button in the top-right corner, links a ChatView to the web view and the
	 * bridge, then opens the chat socket with Global.host and Global.port. It adds views, so it
	 * must run on the UI thread; startChatModel posts it there.
	 */
	public void initChatView(){
		chatBtn = new ImageView(this);
		chatBtn.setLayoutParams(new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT));
		chatBtn.setBackgroundResource(getResources().getIdentifier("h5_chat_talk_nal", "drawable", getPackageName()));
		chatView = new ChatView(this);
		chatView.webView = webView;
		// Measuring with UNSPECIFIED gives the drawable's own width before layout, so the button
		// can be placed at pw - cw: on a 1080 px wide display, a 96 px button gets x = 984.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);  
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);  
        chatBtn.measure(w, h);
        
        Display dis = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        int pw = dis.getWidth();
        int cw = chatBtn.getMeasuredWidth();
        // start at the top-right corner of the screen
        chatBtn.setX(pw - cw);
        chatBtn.setY(5);
		
		// connectChatSocket below registers chatView as listener, so chatView must be set up
		// before that call.
		chatView.gameJavaScriptInterface = gameJavaScriptInterface;
		
		myview.addView(chatBtn);
		Context context = this;
		
		// Drag-or-tap handler. Event x/y are relative to the button, so the finger's offset from
		// the down point is added to the button's position. Example: down at x=20, then a move
		// reports x=35 while the button is at 100, which gives dx = 115.
		chatBtn.setOnTouchListener(new View.OnTouchListener() {
			Boolean moved = false;
			float lastX, lastY;
			float dx,dy;
			float oldx,oldy;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				float x = event.getX();
	            float y = event.getY();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					lastX = x;
					lastY = y;
					moved = false;
					break;
				case MotionEvent.ACTION_MOVE:
					int fw = chatBtn.getWidth();
					int fh = chatBtn.getHeight();
					Display dis = ((WindowManager)context.getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
					int sw = dis.getWidth();
					int sh = dis.getHeight();
					
					dx = x - lastX + v.getX();
					dy = y - lastY + v.getY();
					// Each axis moves only while the new position stays within [0, screen size -
					// button size); otherwise that axis keeps its old position.
					if(dx >= 0 && dx < sw - fw){
						v.setX(dx);
					}
					if(dy >= 0 && dy < sh - fh){
						v.setY(dy);
					}
					// treat it as a drag rather than a tap once it moved more than 5px
					if(Math.abs(x - lastX) > 5 || Math.abs(y - lastY) > 5){
						moved = true;
					}
					break;
				case MotionEvent.ACTION_UP:
					Log.i("float", (x - lastX)+"|||||"+(y - lastY));
					if(!moved){
						chatBtn.setBackgroundResource(getBaseContext().getResources().getIdentifier("h5_chat_talk_nal", "drawable", Html5WebView.this.getBaseContext().getPackageName()));
						// The parent check keeps the chat panel from being added twice, since
						// adding a view that already has a parent throws.
						if (chatView.getParent() == null) myview.addView(chatView);
					}
					break;
				default:
					break;
				}
				// Consuming every event keeps the page below from seeing these touches and keeps
				// MOVE and UP events arriving here.
				return true;
			}
		});
		
		gameJavaScriptInterface.connectChatSocket(Global.host, Global.port);
	}
	
	/**
	 * Inflates h5_float_view, with resources looked up by name, and wires its exit and refresh
	 * buttons and its drag/tap behavior. The view is not attached here; the WEB_GAME_START branch
	 * of exEvent adds and removes it.
	 */
	public void initFloatView(){
		LayoutInflater lInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final Context context = this.getBaseContext();
		int layoutid = context.getResources().getIdentifier("h5_float_view", "layout", context.getPackageName());
		floatView = lInflater.inflate(layoutid, null);
		ImageButton exitBtn = (ImageButton)floatView.findViewById(context.getResources().getIdentifier("exit_btn", "id", context.getPackageName()));
		ImageButton reflashBtn = (ImageButton)floatView.findViewById(context.getResources().getIdentifier("reflash_btn", "id", context.getPackageName()));
		// Acts as soon as a touch event arrives instead of waiting for a click; returning false
		// leaves the event unconsumed.
		exitBtn.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				gameJavaScriptInterface.exitGame();
				return false;
			}
		});
		
		reflashBtn.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				gameJavaScriptInterface.reflashGame();
				return false;
			}
		});
		
		// Same drag rules as the chat button, but the bounds use the size of the inner float_img
		// image rather than the whole float view.
		floatView.setOnTouchListener(new View.OnTouchListener() {
			Boolean moved = false;
			float lastX, lastY;
			float dx,dy;
			float oldx,oldy;
			// Looked up once, when the listener is created.
			ImageView floatBtn = (ImageView)floatView.findViewById(context.getResources().getIdentifier("float_img", "id", context.getPackageName()));
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				float x = event.getX();
	            float y = event.getY();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					lastX = x;
					lastY = y;
					moved = false;
					break;
				case MotionEvent.ACTION_MOVE:
					int fw = floatBtn.getWidth();
					int fh = floatBtn.getHeight();
					Display dis = ((WindowManager)context.getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
					int sw = dis.getWidth();
					int sh = dis.getHeight();
					
					dx = x - lastX + v.getX();
					dy = y - lastY + v.getY();
					if(dx >= 0 && dx < sw - fw){
						v.setX(dx);
					}
					if(dy >= 0 && dy < sh - fh){
						v.setY(dy);
					}
					if(Math.abs(x - lastX) > 5 || Math.abs(y - lastY) > 5){
						moved = true;
					}
					break;
				case MotionEvent.ACTION_UP:
					Log.i("float", (x - lastX)+"|||||"+(y - lastY));
					if(!moved){
						// a tap toggles the detail panel
						View ly = floatView.findViewById(context.getResources().getIdentifier("detail_layout", "id", context.getPackageName()));
						View bg = floatView.findViewById(context.getResources().getIdentifier("bg_layout", "id", context.getPackageName()));
						// Collapsed state: detail panel GONE, no background, plus_btn_0 image.
						// Expanded state: panel visible, h5_btn_bg background, plus_btn_3 image.
						// exEvent resets the view to collapsed each time it is attached.
						if(ly.getVisibility() == View.VISIBLE){
							ly.setVisibility(View.GONE);
							bg.setBackground(null);
							floatBtn.setImageResource(context.getResources().getIdentifier("h5_plus_btn_0", "drawable", context.getPackageName()));
						}else{
							ly.setVisibility(View.VISIBLE);
							bg.setBackgroundResource(context.getResources().getIdentifier("h5_btn_bg", "drawable", context.getPackageName()));
							floatBtn.setImageResource(context.getResources().getIdentifier("h5_plus_btn_3", "drawable", context.getPackageName()));
						}
					}
					break;
				default:
					break;
				}
				return true;
			}
		});
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bool = true;
		// back must be pressed twice within one second to leave
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			if (this.isFilish) {
				// Audio and the game socket stop before finish; onDestroy calls closeGame again.
				closeGame();
				finish();
			} else {
				this.isFilish = true;
				// Clears the flag one second after the first press, so a slower second press
				// starts the wait over.
				this.webView.postDelayed(new Runnable() {
					public void run() {
						Html5WebView.this.isFilish = false;
					}
				}, 1000L);
			}
		} else {
			// Keys other than a back press go to the default handling, and its result is returned.
			bool = super.onKeyDown(keyCode, event);
		}
		return bool;
	}

	/**
	 * Teardown order: listeners come off first, then the receiver and the wake lock are released,
	 * then the sockets close, and the web view is destroyed last, after super.
	 */
	protected void onDestroy() {
		this.mywebClient.removeEventListener("LOGIN_FAILD", this);
		this.mywebClient.removeEventListener("HPLANTFORM_EXIT", this);
		this.mywebClient.removeEventListener("WEB_LOAD_COMPLETE", this);
		this.mywebClient.removeEventListener("WEB_LOAD_ERROR", this);
		this.mywebClient.removeEventListener("WEB_PAGE_CHANGE", this);
		this.mywebClient.removeEventListener("WEB_GAME_START", this);
		this.errorPage.removeEventListener("HPLANTFORM_EXIT", this);

		if (this.hpBroadcastReceiver != null)
			unregisterReceiver(this.hpBroadcastReceiver);
		// Nulled so that a second pass cannot unregister the receiver again.
		this.hpBroadcastReceiver = null;
		if (this.wl != null) {
			if (this.wl.isHeld())
				this.wl.release();
			this.wl = null;
		}
		closeGame();
		closeChat();
		super.onDestroy();
		if (webView != null) {
			webView.removeAllViews();
			webView.destroy();
		}
	}

	private void loginCallBack() {
		// Runs on the UI thread through the post in the receiver.
		webView.loadUrl(this.loginCode);
	}

	/**
	 * Single entry point for all subscribed events. The type string picks the branch, and the UI
	 * work in a branch goes through View.post so it runs on the UI thread.
	 */
	public void exEvent(Event event) {
		if (event.type == "LOGIN_FAILD") {
			Html5WebEvent html5WebEvent = (Html5WebEvent) event;
			this.loginFaildState = html5WebEvent.state;
			// Reports the failure state to the platform with a fixed client_id extra.
			Intent intent = new Intent("HPLANTFORM.LOGIN_FAILD");
			intent.putExtra("code", this.loginFaildState);
			intent.putExtra("client_id", "100003");
			sendBroadcast(intent);
		}
		if (event.type == "WEB_GAME_START") {
			Html5WebEvent webevent = (Html5WebEvent) event;
			// "true" attaches the float view at (0,0) in its collapsed state, only if it is built
			// and not yet a child; any other state removes it.
			if(webevent.state.equals("true")){
				if(myview != null && floatView != null && myview.indexOfChild(floatView) < 0){
					Context context = this.getBaseContext();
					ImageView floatBtn = (ImageView)floatView.findViewById(context.getResources().getIdentifier("float_img", "id", context.getPackageName()));
					View ly = floatView.findViewById(context.getResources().getIdentifier("detail_layout", "id", context.getPackageName()));
					View bg = floatView.findViewById(context.getResources().getIdentifier("bg_layout", "id", context.getPackageName()));
					ly.setVisibility(View.GONE);
					bg.setBackground(null);
					floatBtn.setImageResource(context.getResources().getIdentifier("h5_plus_btn_0", "drawable", context.getPackageName()));
					floatView.setX(0.0f);
					floatView.setY(0.0f);
					myview.addView(floatView);
				}
			}else if(myview != null){
				this.myview.removeView(floatView);
			}
		}
		if (event.type == "HPLANTFORM_EXIT")
			finish();
		if (event.type == "WEB_LOAD_COMPLETE") 
			this.webView.post(new Runnable() {
				public void run() {
				}
			});
		if (event.type == "WEB_LOAD_ERROR")
			this.errorPage.post(new Runnable() {
				public void run() {
					Html5WebView.this.errorPage.setVisibility(View.VISIBLE);
				}
			});
		if (event.type == "WEB_PAGE_CHANGE") {
			// A page change stops audio and closes the game socket, but the web view stays as it
			// is.
			closeGame();
		}
		if (event.type == "WEB_ORIENTATION") {
			Html5WebEvent html5WebEvent = (Html5WebEvent) event;
			Log.d("html5game", html5WebEvent.state);

			// reload the page with isrest=1 once the orientation has changed
			if (html5WebEvent.url.indexOf("?") >= 0) {
				this.currentUrl = (html5WebEvent.url + "&isrest=1");
			} else {
				this.currentUrl = (html5WebEvent.url + "?isrest=1");
			}
			Log.d("html5game", this.currentUrl);

			// If the orientation has to change, the request leads to onConfigurationChanged, which
			// reloads after 100 ms; if it is already right, the reload happens here at once.
			if ("land".equals(html5WebEvent.state)) {
				if (this.screenOrientation != 0) {
					this.screenOrientation = 0;
					setRequestedOrientation(0);
				} else {
					gotoCurrentUrl();
				}
			} else if (this.screenOrientation != 1) {
				this.screenOrientation = 1;
				setRequestedOrientation(1);
			} else {
				gotoCurrentUrl();
			}
		}
		// Socket state changes are passed to the page's connectSocketSuccess and
		// connectSocketClosed functions.
		if (event.type == SocketEvent.SOCKET_ONCONNECT) {
			this.webView.post(new Runnable() {
				public void run() {
					Html5WebView.this.webView
							.loadUrl("javascript:connectSocketSuccess();");
				}
			});
		}
		if (event.type == SocketEvent.SOCKET_ONCLOSEBYSERVER)
			this.webView.post(new Runnable() {
				public void run() {
					Html5WebView.this.webView
							.loadUrl("javascript:connectSocketClosed();");
				}
			});
		if (event.type == SocketEvent.SOCKET_ONCLOSEBYERROR) {
			this.webView.post(new Runnable() {
				public void run() {
					Html5WebView.this.gameJavaScriptInterface
							.gameAlert("socket连接错误！");
				}
			});
		}
		if (event.type == "GET_SOCKET_PACKET") {
			PacketEvent packetEvent = (PacketEvent)event;
			// Each packet is queued before the drain is posted; a drain runs until the queue is
			// empty, so a later posted drain may find nothing to do.
			this.list.add(packetEvent.packet);
			this.webView.post(new Runnable() {
				public void run() {
					while (Html5WebView.this.list.size() > 0) {
						Packet packet = (Packet)Html5WebView.this.list.remove(0);
						String sendHead = packet.readHead();
						String sendContent = packet.readContent();
						Log.d("html5gameSocket", sendHead+"_______"+sendContent);
						// Head and content are placed into the call without quotes, so each must
						// already be a JavaScript expression, e.g. getDataBySocket({"a":1},[2]).
						Html5WebView.this.webView
							.loadUrl("javascript:getDataBySocket("+sendHead+","+sendContent+")");
					}
				}
			});

		}
	}

	private void checkOrientation() {
		// Asks the page to run its getOrientation() function.
		if (this.webView != null)
			this.webView.loadUrl("javascript:getOrientation()");
	}

	/**
	 * LOGIN_CALLBACK stores the "callBack" extra and posts loginCallBack; without extras it is
	 * ignored. CLOSE posts finish.
	 */
	private class HPlantformBroadcastReceiver extends BroadcastReceiver {

		public void onReceive(Context context, Intent intent) {
			String str = intent.getAction();
			str.equals("");
			if (str.equals("HPLANTFORM.LOGIN_CALLBACK")) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					Html5WebView.this.loginCode = bundle.getString("callBack");
					Html5WebView.this.webView.post(new Runnable() {
						public void run() {
							Html5WebView.this.loginCallBack();
						}
					});
				}
			}
			if (str.equals("HPLANTFORM.CLOSE"))
				Html5WebView.this.webView.post(new Runnable() {
					public void run() {
						Html5WebView.this.finish();
					}
				});
		}
	}

	/**
	 * Methods the page calls through window.home. Those that change views post their work to the
	 * UI thread.
	 */
	final class GameJavaScriptInterface {
		/**
		 * Gates playSound and playMusic; soundOn and soundOff set it, and onResume and onStop call
		 * those.
		 */
		private Boolean isOn = true;

		@JavascriptInterface
		public void close() {
			Html5WebView.this.finish();
		}

		@JavascriptInterface
		public void connectSocket(String url, int port) {
			// Any earlier game socket is closed first, so a null URL or port 0 leaves no open game
			// socket.
			if (Html5WebView.this.testSocket != null){
				testSocket.close();
			}
			if(url == null || port == 0){
				return;
			}
			Html5WebView.this.testSocket = new SocketClient();
			Html5WebView.this.testSocket.addEventListener(SocketEvent.SOCKET_ONCONNECT,
					Html5WebView.this);
			Html5WebView.this.testSocket.addEventListener(
					SocketEvent.SOCKET_ONCLOSEBYSERVER, Html5WebView.this);
			Html5WebView.this.testSocket.addEventListener("GET_SOCKET_PACKET",
					Html5WebView.this);
			Html5WebView.this.testSocket.addEventListener(
					SocketEvent.SOCKET_ONCLOSEBYERROR, Html5WebView.this);
			// All four socket event types are routed to exEvent.
			Html5WebView.this.testSocket.connect(url, port);
		}
		
		@JavascriptInterface
		public void connectChatSocket(String url, int port) {
			if (Html5WebView.this.chatSocket != null){
				chatSocket.close();
			}
			Html5WebView.this.chatSocket = new SocketClient();
			Html5WebView.this.chatSocket.addEventListener(SocketEvent.SOCKET_ONCONNECT,
					Html5WebView.this.chatView);
			Html5WebView.this.chatSocket.addEventListener(
					SocketEvent.SOCKET_ONCLOSEBYSERVER, Html5WebView.this.chatView);
			Html5WebView.this.chatSocket.addEventListener("GET_SOCKET_PACKET",
					Html5WebView.this.chatView);
			Html5WebView.this.chatSocket.addEventListener(
					SocketEvent.SOCKET_ONCLOSEBYERROR, Html5WebView.this.chatView);
			// All four event types here go to chatView rather than to exEvent.
			Html5WebView.this.chatSocket.connect(url, port);
		}

		@JavascriptInterface
		public void sendData(String data) {
			try {
				// Expects a JSON array; malformed input is logged and the send is dropped.
				// testSocket must already exist from connectSocket.
				JSONArray packetObj = new JSONArray(data);
				PacketFieldModel packetFieldModel = new PacketFieldModel(packetObj);
				Packet packet = new Packet(packetFieldModel);
				Html5WebView.this.testSocket.sendBytes(packet.getBytes());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		@JavascriptInterface
		public void sendChatData(String param){
			try {
				JSONArray packetObj = new JSONArray(param);
				PacketFieldModel packetFieldModel = new PacketFieldModel(packetObj);
				Packet packet = new Packet(packetFieldModel);
				// Sends over the chat socket that initChatView opened.
				Html5WebView.this.chatSocket.sendBytes(packet.getBytes());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@JavascriptInterface
		public void exitGame() {
			// Stops the game, then returns the web view to the start URL from the intent.
			closeGame();
			if (Html5WebView.this.gameurl != null) {
				Html5WebView.this.webView.post(new Runnable() {
					public void run() {
						Html5WebView.this.webView.loadUrl(Html5WebView.this.gameurl);
					}
				});
			}
		}
		
		@JavascriptInterface
		public void reflashGame() {
			// Stops the game, then reloads the current page.
			closeGame();
			Html5WebView.this.webView.post(new Runnable() {
				public void run() {
					Html5WebView.this.webView.reload();
				}
			});
		}

		@JavascriptInterface
		public void closeGameJs() {
			closeGame();
		}

		@JavascriptInterface
		public void htmlReady() {
			return;
		}

		@JavascriptInterface
		public void gameLog(String message) {
			Log.d("html5JsLog", message);
		}

		@JavascriptInterface
		public void gameAlert(String message) {
			Toast.makeText(Html5WebView.this, message, Toast.LENGTH_SHORT).show();
		}

		@JavascriptInterface
		public void initSocket(String str) {
			try {
				// Expects input like [{"head":[...],"packet":[...]}]; only the first element is
				// used, and a parse failure is logged with the current model left as it was.
				JSONObject packetObj = new JSONArray(str).getJSONObject(0);
				JSONArray headArray = packetObj.getJSONArray("head");
				JSONArray contentArray = packetObj.getJSONArray("packet");

				PacketModel packetModel = new PacketModel(headArray,
						contentArray);
				PacketModelManager.currentModel = packetModel;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		

		@JavascriptInterface
		public void startChatModel(int uid, String uname, String host, int port){
			// chatBtn is set only inside initChatView, which is posted, so the globals are written
			// first for it to read.
			if (Html5WebView.this.chatBtn == null){
				Global.host = host;
				Global.port = port;
				Global.uid = uid;
				Global.uname = uname;
				Html5WebView.this.myview.post(new Runnable() {
					public void run() {
						initChatView();
					}
				});
				try {
					// Builds the chat packet model from Global.chatInitList in the same
					// head/packet shape that initSocket uses.
					JSONObject packetObj = new JSONArray(Global.chatInitList).getJSONObject(0);
					JSONArray headArray = packetObj.getJSONArray("head");
					JSONArray contentArray = packetObj.getJSONArray("packet");

					PacketModel packetModel = new PacketModel(headArray,
							contentArray);
					PacketModelManager.chatModel = packetModel;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		@JavascriptInterface
		public void addSender(String name, String txt){
		}
		
		@JavascriptInterface
		public void goPay(){
		}

		/**
		 * Accepts only a single path segment, so the name cannot leave its /music/ folder:
		 * "hit.mp3" passes, while null, ".", "..", "a/b" and "..\\x" fail.
		 */
		private boolean isPlainName(String name) {
			return name != null && !name.equals(".") && !name.equals("..")
					&& name.indexOf('/') < 0 && name.indexOf('\\') < 0;
		}

		@JavascriptInterface
		public void playSound(String url, String contains, String game_id) {
			if(!this.isOn) return;
			if(!isPlainName(contains) || !isPlainName(game_id)) return;
			try {
				HttpDownloader httpDownloader = new HttpDownloader();
				// The file is saved as /music/<game_id>/short/<contains>; playback is tried even
				// when the download throws IOException.
				httpDownloader.saveToFile(url, "/music/" + game_id + "/short/",
						contains);
			} catch (IOException e) {
				e.printStackTrace();
			}
			SoundUtil.playSound(contains, "/music/" + game_id + "/short/");
		}

		@JavascriptInterface
		public void playMusic(String url, String contains, String game_id) {
			if(!this.isOn) return;
			if(!isPlainName(contains) || !isPlainName(game_id)) return;
			try {
				HttpDownloader httpDownloader = new HttpDownloader();
				// Same as playSound, but the file goes to the long/ folder and plays through
				// playMusic.
				httpDownloader.saveToFile(url, "/music/" + game_id + "/long/",
						contains);
			} catch (IOException e) {
				e.printStackTrace();
			}
			SoundUtil.playMusic(contains, "/music/" + game_id + "/long/");
		}

		@JavascriptInterface
		public void changeOrientation(int arg) {
			return;
		}

		@JavascriptInterface
		public void clickOnAndroid() {
			return;
		}

		@JavascriptInterface
		public void openGame(String url, int Orientation) {
			Intent intent = new Intent();
			intent.setClass(Html5WebView.this, Html5GameView.class);
			intent.putExtra("screen_orientation", Orientation);
			intent.putExtra("game_url", url);
			Html5WebView.this.startActivity(intent);
		}

		@JavascriptInterface
		public boolean existApp(String appName) {
			PackageInfo packageInfo = null;
			try {
				packageInfo = Html5WebView.this.getPackageManager()
						.getPackageInfo(appName, 0);
			} catch (PackageManager.NameNotFoundException e) {
				packageInfo = null;
				e.printStackTrace();
			}
			if (packageInfo == null)
				return false;
			return true;
		}

		@JavascriptInterface
		public void openApp(String packName, String packPath, String data) {
			// The package must have a launch intent; its component is then replaced by
			// packName/packPath, and data travels as the "msg" extra.
			ComponentName componentName = new ComponentName(packName, packPath);
			Intent intent = Html5WebView.this.getPackageManager()
					.getLaunchIntentForPackage(packName);
			Bundle bundle = new Bundle();
			bundle.putString("msg", data);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(componentName);
			intent.putExtras(bundle);
			Html5WebView.this.startActivity(intent);
		}

		@JavascriptInterface
		public String getVersion() {
			return version;
		}
		
		@JavascriptInterface
		public void soundOn(){
			SoundUtil.changeVolume(1);
			this.isOn = true;
		}
		
		@JavascriptInterface
		public void soundOff(){
			SoundUtil.changeVolume(0);
			this.isOn = false;
		}
	}

	/**
	 * The listener methods are empty; this activity only receives events and dispatches none.
	 */
	@Override
	public void addEventListener(String eventName, ExEvent event) {

	}

	@Override
	public void removeEventListener(String eventName, ExEvent event) {

	}

	@Override
	public void dispatchEvent(Event event) {

	}
	
	/**
	 * Scans the running processes for one named like this package with foreground importance; a
	 * null list gives false.
	 */
	public boolean isAppOnForeground(){
		ActivityManager activityManager = (ActivityManager) getApplicationContext()
			.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
			.getRunningAppProcesses();
		if (appProcesses == null)
			return false;
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		
		return false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Sound is turned off on every stop; isActive is cleared only when the app has left the
		// foreground.
		if (!this.isAppOnForeground()){
			isActive = false;
		}
		this.gameJavaScriptInterface.soundOff();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Released whenever the activity is not in front; onResume acquires it again.
		if (wl != null && wl.isHeld())
			wl.release();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// wl is created in onCreate and set to null only in onDestroy, so it is present here.
		if (!wl.isHeld())
			wl.acquire();
		if (!isActive){
			isActive = true;
		}
		this.gameJavaScriptInterface.soundOn();
	}
	
	/**
	 * Stops music and the current sound, then closes the game socket; the field still holds the
	 * closed socket.
	 */
	public void closeGame(){
		SoundUtil.stopMusic();
		SoundUtil.stopSound(SoundUtil.curSound);
		if(testSocket != null){
			testSocket.close();
		}
	}
	
	/**
	 * Closes the chat socket, if one was opened; called from onDestroy.
	 */
	public void closeChat(){
		if (chatSocket != null){
			chatSocket.close();
		}
	}
}
