/*
 * Walks from the Me tab through settings to the help centre, building each screen by hand from the
 * intent its predecessor started. It then checks the help page's URL and follows its links: an
 * http link through the WebViewClient, and custom-scheme links through WebBrowser clicks that
 * start a dial, a chat, a room, or finish the screen.
 */
package com.sina.show.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sina.show.AppTestSupport;
import com.sina.show.WebBrowser;
import com.sina.show.english.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.web.WebStandIn;

/**
 * The help centre, reached from the Me tab through the settings: its page from the web stand-in, and
 * the page's links followed as a tap would (nothing renders pages here: WebBrowser plays the engine).
 */
@RunWith(RobolectricTestRunner.class)
public class HelpCenterActivityTest {

	@BeforeClass
	public static void server() throws Exception {
		// Only WebStandIn.start runs for this class, once, before the test.
		WebStandIn.start();
	}

	@Test
	public void helpPageAndItsLinks() throws Exception {
		Activity main = DiscoverRig.start(null, null);
		MeActivity me = DiscoverRig.tab(main, R.id.rl_tab3, MeActivity.class);
		me.findViewById(R.id.ll_set).performClick();
		MoreSettingActivity settings = Robolectric.buildActivity(MoreSettingActivity.class,
				AppTestSupport.awaitStarted(MoreSettingActivity.class)).setup().get();
		settings.findViewById(R.id.more_setting_help_center).performClick();
		HelpCenterActivity help = Robolectric.buildActivity(HelpCenterActivity.class,
				AppTestSupport.awaitStarted(HelpCenterActivity.class)).setup().get();

		WebView web = (WebView) help.findViewById(R.id.webview_help_center);
		assertEquals("http://help-center.example/phoneService/phoneBaoD.html", shadowOf(web).getLastLoadedUrl());
		WebBrowser browser = new WebBrowser();
		// run returns the page's links; PageLinks.href later picks one out of them by its scheme
		// prefix.
		String links = browser.run(web);
		WebViewClient page = shadowOf(web).getWebViewClient();

		// An http link is loaded in the same WebView, so it becomes the last loaded URL.
		page.shouldOverrideUrlLoading(web, "http://help-center.example/phoneService/faq.html");
		assertEquals("http://help-center.example/phoneService/faq.html", shadowOf(web).getLastLoadedUrl());

		// Called before the link clicks, so the started activities read next are the ones those
		// clicks launch.
		DiscoverRig.forgetStarted();
		browser.click(web, PageLinks.href(links, "tel://"));
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4008001234", dial.getDataString());

		browser.click(web, PageLinks.href(links, "qqqun://"));
		assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800012345&version=1",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

		// the hall link takes the user into that room
		browser.click(web, PageLinks.href(links, "hall://"));
		// leaveRoom returns from the room so the help page can go on to the back link.
		AppTestSupport.awaitStarted(RoomMainActivity.class);
		AppTestSupport.leaveRoom();

		browser.click(web, PageLinks.href(links, "back://"));
		assertTrue(help.isFinishing());
	}
}
