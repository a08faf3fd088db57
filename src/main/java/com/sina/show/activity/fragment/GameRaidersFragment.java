/*
 * Shows the game guide in a WebView that is created fresh with each fragment view and destroyed
 * with it. The page is loaded only on the first moveWebView after the view is created; later calls
 * scroll back to the top. Touch callbacks are left unconsumed.
 */
package com.sina.show.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sina.show.activity.custom.OnTouchEventListener;
import com.sina.show.util.ConstantGameMiner;

/**
 * 丛林矿工的攻略页 (游戏页面右边的一页): 网页显示攻略, 第一次翻到这一页时才加载.
 */
public class GameRaidersFragment extends Fragment implements OnTouchEventListener {

	private final static String TAG = "GameRaidersFragment";
	private WebView webView;
	private boolean loaded = false;

	public GameRaidersFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		webView = new WebView(getActivity());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		// A new WebView has nothing loaded, so the flag is reset and the next moveWebView loads
		// the guide again.
		loaded = false;
		return webView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (webView != null) {
			webView.destroy();
			// Cleared so a moveWebView after the view is gone returns without touching a destroyed
			// WebView.
			webView = null;
		}
	}

	/**
	 * 翻到攻略页时调用: 第一次加载攻略, 之后回到页首.
	 */
	public void moveWebView() {
		if (webView == null) {
			return;
		}
		if (!loaded) {
			webView.loadUrl(ConstantGameMiner.URL_GAME_RAIDER_MINER);
			loaded = true;
		} else {
			webView.scrollTo(0, 0);
		}
	}

	@Override
	public boolean onDoTouchEvent(MotionEvent event) {
		// 攻略页的触摸由网页自己处理, 翻页交给 ViewPager
		Log.i(TAG, "onDoTouchEvent");
		// Returning false leaves the event unconsumed for the caller.
		return false;
	}
}
