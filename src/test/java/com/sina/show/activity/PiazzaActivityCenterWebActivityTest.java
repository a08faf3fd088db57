/*
 * Opens the activity web pages against the server started by WebStandIn, checking what the WebView
 * shadow recorded instead of rendering anything. userInfo calls the page's JavaScript interface by
 * reflection, follow hands a link to the WebViewClient the way the WebView would, and awaitRoom
 * polls the started activities for the room screen, checks which room the kernel entered and
 * leaves it again. setUp calls RoomRig.host before each test, and each test then logs in or goes
 * on as a guest itself.
 */
package com.sina.show.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sina.show.AppTestSupport;
import com.sina.show.WebBrowser;
import com.sina.show.english.R;
import com.sina.show.manager.AppKernelManager;

import java.lang.reflect.Method;
import java.net.URLDecoder;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.web.WebStandIn;

/**
 * The activity pages: the one the home banners open with its url, and the group's test page. The
 * WebView loads nothing under Robolectric, so the page's part is played here: its script asks
 * external.GetUserInfo(), its links in the app's schemes go through the WebViewClient as the WebView
 * hands them on (shouldOverrideUrlLoading, then onPageStarted).
 */
@RunWith(RobolectricTestRunner.class)
public class PiazzaActivityCenterWebActivityTest {

	/**
	 * The same url that PiazzaActivityGroupTest expects on the intent started by the banner's
	 * newbie activity.
	 */
	private static final String NEWBIE = "http://show.sina.com.cn/event/newbie.html";

	@BeforeClass
	public static void startServer() throws Exception {
		WebStandIn.start();
	}

	@Before
	public void setUp() {
		RoomRig.host();
	}

	private static PiazzaActivityCenterWebActivity open(String url) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PiazzaActivityCenterWebActivity.class);
		intent.putExtra("url", url);
		return RoomRig.build(PiazzaActivityCenterWebActivity.class, intent).get();
	}

	/** what the page's script gets from window.external.GetUserInfo() */
	private static String userInfo(WebView web) throws Exception {
		Object external = shadowOf(web).getJavascriptInterface("external");
		// The interface is looked up by method name; setAccessible lets the call through even when
		// the object's class is not public.
		Method m = external.getClass().getMethod("GetUserInfo");
		m.setAccessible(true);
		return (String) m.invoke(external);
	}

	/** a tap on a link of the page */
	private static void follow(WebView web, String url) {
		WebViewClient client = shadowOf(web).getWebViewClient();
		// A true answer means the app handled the link itself; only a false one lets the page
		// start loading, where onPageStarted sees it.
		if (!client.shouldOverrideUrlLoading(web, url)) {
			client.onPageStarted(web, url, null);
		}
	}

	private static void awaitRoom(long roomId) throws Exception {
		// getNextStartedActivity removes each intent it returns, so every poll consumes one
		// started screen and skips any that is not the room.
		RoomRig.until("room " + roomId, () -> {
			Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			return i != null && i.getComponent() != null && i.getComponent().getClassName().equals(RoomMainActivity.class.getName());
		});
		// The kernel's local user records the entered room, so this id proves which link was
		// followed.
		assertEquals(roomId, AppKernelManager.localUserInfo.getInfoRoom().getId());
		AppTestSupport.leaveRoom();
	}

	@Test
	public void roomLinkOfTheActivityPageEntersTheRoom() throws Exception {
		RoomRig.login("demo", "123456");
		PiazzaActivityCenterWebActivity page = open(NEWBIE);
		WebView web = page.findViewById(R.id.piazza_valuecenter_web);
		assertEquals(NEWBIE, shadowOf(web).getLastLoadedUrl());
		// GetUserInfo returns comma-separated fields: the user id first, then a URL-encoded second
		// field that must decode to something non-empty.
		String[] me = userInfo(web).split(",");
		assertEquals("10001", me[0]);
		assertFalse(URLDecoder.decode(me[1], "utf-8").isEmpty());

		String body = new WebBrowser().run(web);
		// The trailing comma keeps the prefix from matching a longer room id that starts with
		// 1002.
		follow(web, PageLinks.href(body, "enterChatRoom://1002,"));
		awaitRoom(1002);
		assertTrue(page.isFinishing());
	}

	@Test
	public void guestGetsNoUserAndIsSentToLogIn() throws Exception {
		RoomRig.guest();
		PiazzaActivityCenterWebActivity page = open(NEWBIE);
		WebView web = page.findViewById(R.id.piazza_valuecenter_web);
		// A guest gets an empty string rather than a user.
		assertEquals("", userInfo(web));

		// For a guest this link only shows the guest toast and leaves the page open; the recharge
		// link below closes it and opens the recharge screen, where a package still asks the guest
		// to log in.
		follow(web, "enterAppRW://");
		assertEquals(page.getString(R.string.roommain_msg_isguest), ShadowToast.getTextOfLatestToast());
		assertFalse(page.isFinishing());

		follow(web, "enter://RechargeCenter");
		assertTrue(page.isFinishing());
		PiazzaValueCenterActivity recharge = RoomRig.started(PiazzaValueCenterActivity.class);
		recharge.findViewById(R.id.piazza_valuecenter_lin_02).performClick();
		Dialog login = ShadowDialog.getLatestDialog();
		// The login dialog's button starts the login screen, read from the started-activity queue.
		login.findViewById(R.id.login_dialog_login).performClick();
		assertEquals(LivingLoginActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void groupTestPageEntersTheRoomOfItsLink() throws Exception {
		RoomRig.login("demo", "123456");
		PiazzaActivityGroup group = RoomRig.build(PiazzaActivityGroup.class, new Intent()).get();
		// startIntent opens the second web activity inside the group under ID_ACTIVITYCENTERWEB,
		// so getCurrentActivity returns it next.
		group.startIntent(group, new Intent(group, PiazzaActivityCenterWebActivity2.class), PiazzaActivityGroup.ID_ACTIVITYCENTERWEB, false);
		Activity page = group.getCurrentActivity();
		WebView web = page.findViewById(R.id.piazza_valuecenter_web);
		assertEquals("file:///android_asset/test.html", shadowOf(web).getLastLoadedUrl());
		assertFalse(userInfo(web).isEmpty());

		// This page's room link is a file url with a roomId query rather than the enterChatRoom
		// scheme, and it still leads to the room.
		follow(web, "file:///android_asset/enterRoom.html?roomId=1003");
		awaitRoom(1003);
	}
}
