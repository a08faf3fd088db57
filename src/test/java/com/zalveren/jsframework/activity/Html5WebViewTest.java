/*
 * Opens Html5WebView with an intent like the one the games list builds, then drives it through
 * WebBrowser, the page's JavaScript interface and the WebViewClient. open sets mController,
 * mCentre, mWeb and mHome together, so each test calls it first and calls it again to reopen the
 * centre. mHome is the object registered on the WebView under the name "home". user clears
 * Constant.fgameMap and logs in before each test, so sign-in always starts with no openid.
 * lastLoaded reads the last URL given to the WebView, which is how the callbacks sent to the page
 * are seen.
 */
package com.zalveren.jsframework.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sina.show.AppTestSupport;
import com.sina.show.WebBrowser;
import com.sina.show.activity.AuthorActivity;
import com.sina.show.activity.GameRig;
import com.sina.show.util.Constant;

import java.net.ServerSocket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.game.GameSocketStandIn;

/**
 * The HTML5 game centre as the games list opens it: signing the user in through the open platform when the
 * centre doesn't know them, the centre's game talking to its game server over the socket the page names,
 * the chat beside the game, and what the page's links and load errors do to the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Html5WebViewTest {

	/**
	 * The openid is left empty, so the centre doesn't know the user; appending an openid gives the
	 * signed-in link.
	 */
	private static final String CENTRE = "http://games.example/guest/login?platform=2&openid=";

	private ActivityController<Html5WebView> mController;
	private Html5WebView mCentre;
	private WebView mWeb;
	private Html5WebView.GameJavaScriptInterface mHome;

	@BeforeClass
	public static void standIns() throws Exception {
		AppTestSupport.standIns();
	}

	@Before
	public void user() throws Exception {
		Constant.fgameMap.clear();
		GameRig.login("demo", "123456");
	}

	/** the centre opened as BaseActivity.enterHGame opens it */
	private void open(String url) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Html5WebView.class).putExtra("screen_orientation", -1).putExtra("game_url", url);
		mController = Robolectric.buildActivity(Html5WebView.class, i).setup();
		mCentre = mController.get();
		mWeb = find(mCentre.getWindow().getDecorView(), WebView.class);
		mHome = (Html5WebView.GameJavaScriptInterface) shadowOf(mWeb).getJavascriptInterface("home");
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return (T) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = find(((ViewGroup) v).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private String lastLoaded() {
		return shadowOf(mWeb).getLastLoadedUrl();
	}

	private static String group(String pattern, String page) {
		// Returns the first capture group; on a miss, the assertion message holds both the pattern
		// and the page.
		Matcher m = Pattern.compile(pattern).matcher(page);
		assertTrue(pattern + " in " + page, m.find());
		return m.group(1);
	}

	@Test
	public void theCentreSignsTheUserInAndItsGameTalksToTheGameServer() throws Exception {
		open(CENTRE);
		WebBrowser browser = new WebBrowser();
		// This first run reaches the sign-in page, which starts AuthorActivity; its page text
		// isn't needed.
		browser.run(mWeb);
		// the centre doesn't know the user: its sign-in page opens the open platform's authorization
		Intent signIn = AppTestSupport.started();
		assertEquals(AuthorActivity.class.getName(), signIn.getComponent().getClassName());
		assertEquals("100003", signIn.getStringExtra("client_id"));
		Activity author = Robolectric.buildActivity(AuthorActivity.class, signIn).setup().get();
		// Running the authorization page finishes AuthorActivity and leaves the openid in
		// fgameMap.
		new WebBrowser().run(find(author.getWindow().getDecorView(), WebView.class));
		assertTrue(author.isFinishing());
		assertNotNull(Constant.fgameMap.get("openid"));

		// A second run of the same WebView loads the centre again, which now knows the user.
		String page = browser.run(mWeb);
		assertTrue(page, page.contains("小明"));
		// the page names its game server and packet layout; the game's packets go through it and come back
		mHome.initSocket(group("home\\.initSocket\\('([^']*)'\\)", page));
		// The captures read the page's own arguments; for example, home.connectSocket('h',9) gives
		// the host 'h' and the port 9.
		mHome.connectSocket(group("home\\.connectSocket\\('([^']*)'", page), Integer.parseInt(group("home\\.connectSocket\\('[^']*',(\\d+)\\)", page)));
		// The interface answers by loading javascript: URLs, so a successful connect shows up as
		// the last loaded URL.
		AppTestSupport.until("the game server", () -> "javascript:connectSocketSuccess();".equals(lastLoaded()));
		mHome.sendData("[[0,1],[10001,\"小明\",\"join\"]]");
		AppTestSupport.until("the game's packet back", () -> lastLoaded().startsWith("javascript:getDataBySocket("));
		// The body comes back unchanged and only the leading pair differs, which is what the page
		// receives from the game server.
		assertEquals("javascript:getDataBySocket([26,1],[10001,\"小明\",\"join\"])", lastLoaded());

		// once signed in, the list's link opens the centre at once
		mController.pause().stop().destroy();
		open(CENTRE + Constant.fgameMap.get("openid") + "&gameid=43");
		assertTrue(new WebBrowser().run(mWeb).contains("小明"));
	}

	@Test
	public void chatBesideTheGame() throws Exception {
		open(CENTRE);
		// GameSocketStandIn.start gives the port the chat connects to on localhost.
		mHome.startChatModel(10001, "小明", "127.0.0.1", GameSocketStandIn.start());
		AppTestSupport.run(100);
		ViewGroup screen = (ViewGroup) mWeb.getParent().getParent();
		// The chat button is the last child of the WebView's grandparent; two down-up pairs are
		// dispatched to it.
		View button = screen.getChildAt(screen.getChildCount() - 1);
		for (int i = 0; i < 2; i++) {
			long t = SystemClock.uptimeMillis();
			button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
			button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		}
		ChatView chat = find(screen, ChatView.class);
		assertNotNull(chat);
		final TextView messages = find(chat, android.widget.ScrollView.class).getChildAt(0) instanceof TextView
				? (TextView) find(chat, android.widget.ScrollView.class).getChildAt(0) : null;
		AppTestSupport.until("the chat server", () -> messages.getText().toString().contains("聊天已连接"));
		find(chat, EditText.class).setText("大家好");
		ViewGroup input = (ViewGroup) find(chat, EditText.class).getParent();
		// The send control is the input row's second child, next to the EditText.
		AppTestSupport.tap(input.getChildAt(1));
		AppTestSupport.until("the message back", () -> messages.getText().toString().contains("小明: 大家好"));
		// The chat's Button closes it, after which no ChatView is left in the tree.
		AppTestSupport.tap(find(chat, Button.class));
		assertEquals(null, find(screen, ChatView.class));
	}

	@Test
	public void linksAndErrorsOfThePage() throws Exception {
		open(CENTRE);
		WebViewClient client = shadowOf(mWeb).getWebViewClient();
		// a game for landscape: the screen turns, then the game loads again, marked as turned
		String game = "http://games.example/guest/login?platform=1&openid=7&gameid=3&isgame=1&isandroid=1";
		// true means the client handled the link itself instead of letting the WebView load it.
		assertTrue(client.shouldOverrideUrlLoading(mWeb, game));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, mCentre.getRequestedOrientation());
		Configuration land = new Configuration(mCentre.getResources().getConfiguration());
		land.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// The configuration change is what reloads the game with &isrest=1, and the run lets that
		// reload happen.
		mController.configurationChange(land);
		AppTestSupport.run(200);
		assertEquals(game + "&isrest=1", lastLoaded());
		// The marked URL isn't overridden, so the reload doesn't turn the screen a second time.
		assertTrue(!client.shouldOverrideUrlLoading(mWeb, game + "&isrest=1"));

		// a game server that can't be reached is told
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		mHome.connectSocket("127.0.0.1", closed.getLocalPort());
		AppTestSupport.until("the socket error", () -> "socket连接错误！".equals(ShadowToast.getTextOfLatestToast()));

		// a page that fails shows the error page, whose button leaves
		client.onReceivedError(mWeb, WebViewClient.ERROR_HOST_LOOKUP, "no host", game);
		AppTestSupport.run(100);
		ErrorPageView error = find(mCentre.getWindow().getDecorView(), ErrorPageView.class);
		assertTrue(error.isShown());
		AppTestSupport.tap(find(error, Button.class));
		assertTrue(mCentre.isFinishing());

		// the page's exit link leaves as well
		open(CENTRE);
		assertTrue(shadowOf(mWeb).getWebViewClient().shouldOverrideUrlLoading(mWeb, "hp://exit"));
		assertTrue(mCentre.isFinishing());
	}
}
