/*
 * Turns WebView navigations and load results into Html5WebEvent notifications, sent through a
 * private EventDispatcher that listeners join with addEventListener. shouldOverrideUrlLoading
 * hands "mqqopensdkapi" links to an external ACTION_VIEW activity. For any other URL it picks
 * page-change, login-state, exit, game-start and orientation events by substrings in the URL, and
 * keeps lastUrl to hold back repeat page changes. onPageFinished and onReceivedError report
 * completion and failure the same way.
 */
package com.zalveren.jsframework.activity;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zalveren.jsframework.events.Event;
import com.zalveren.jsframework.events.EventDispatcher;
import com.zalveren.jsframework.events.ExEvent;
import com.zalveren.jsframework.events.Html5WebEvent;

public class GameWebViewClient extends WebViewClient implements ExEvent {
	private EventDispatcher eventD = new EventDispatcher();
	/**
	 * Starts empty, so the first http URL always raises WEB_PAGE_CHANGE. It is updated for every
	 * URL not sent to ACTION_VIEW, http or not.
	 */
	private String lastUrl="";
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		
		if (url.contains("mqqopensdkapi")) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri content_url = Uri.parse(url);
			intent.setData(content_url);
			view.getContext().startActivity(intent);
		} else {
			boolean result = true;
			// contains("http") also matches https, and the same URL twice in a row raises no
			// second page-change event.
			if (url.contains("http")&&!url.equals(lastUrl)) {
				dispatchEvent(new Html5WebEvent(this,
						"WEB_PAGE_CHANGE", "", url));
			}
			lastUrl=url;
			boolean flag = true;
			if (url.contains("play.example/guest/Logining?state=")) {
				// Adding 6, the length of "state=", skips the marker. For
				// "...Logining?state=7&x=1" the state is "7&x=1", so any later parameters are
				// included.
				String state = url.substring(url.indexOf("state=") + 6,
						url.length());
				dispatchEvent(new Html5WebEvent(this,
						"LOGIN_FAILD", state, url));
			} else if (url.contains("hp://exit")) {
				dispatchEvent(new Html5WebEvent(this,
						"HPLANTFORM_EXIT", "", url));
				// Exit returns true right after its event, so no game-start or orientation event
				// follows. A LOGIN_FAILD URL falls through and raises both.
				return result;
			}
			if (url.contains("isgame=1")) {// 点击游戏
				dispatchEvent(new Html5WebEvent(this,
						"WEB_GAME_START", "true", url));
			} else {
				dispatchEvent(new Html5WebEvent(this,
						"WEB_GAME_START", "false", url));
			}

			Log.d("html5game", url);
			// An "isrest=1" URL raises no orientation event and returns false, so the WebView
			// loads it itself. Every other URL reaching here returns true and is not loaded by the
			// WebView.
			if (!getIsResetOrientation(url)) {
				boolean screenOrientation = getScreenOrientation(url);
				if (screenOrientation) {
					dispatchEvent(new Html5WebEvent(this,
							"WEB_ORIENTATION", "land", url));
				} else {
					dispatchEvent(new Html5WebEvent(this,
							"WEB_ORIENTATION", "port", url));
				}
			} else {
				flag = false;
			}
			result = flag;
			return result;
		}
		
		
		return true;
	}

	private boolean getScreenOrientation(String url) {
		return url.indexOf("isandroid=1") >= 0;
	}

	private boolean getIsResetOrientation(String url) {
		return url.indexOf("isrest=1") >= 0;
	}

	/**
	 * 页面加载完成
	 */
	@Override
	public void onPageFinished(WebView view, String url) {
		dispatchEvent(new Html5WebEvent(this,
				"WEB_LOAD_COMPLETE", "", url));
	}

	/**
	 * 网络错误
	 */
	@Override
	public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
		dispatchEvent(new Html5WebEvent(this,
				"WEB_LOAD_ERROR", "", failingUrl));
	}

	@Override
	public void exEvent(Event e) {

	}

	@Override
	public void addEventListener(String eventName, ExEvent call) {
		eventD.addEventListener(eventName, call);
	}

	@Override
	public void removeEventListener(String eventName, ExEvent dels) {
		eventD.removeEventListener(eventName, dels);
	}

	@Override
	public void dispatchEvent(Event e) {
		eventD.dispatchEvent(e);
	}

}
