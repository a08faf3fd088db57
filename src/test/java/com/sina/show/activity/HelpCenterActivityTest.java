package com.sina.show.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sina.show.AppTestSupport;
import com.sina.show.english.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.web.WebStandIn;

/**
 * The help centre, reached from the Me tab through the settings: its page, and the links the page
 * sends (nothing renders pages here, so the links go to the page's WebViewClient as a tap would).
 */
@RunWith(RobolectricTestRunner.class)
public class HelpCenterActivityTest {

	@BeforeClass
	public static void server() throws Exception {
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
		WebViewClient page = shadowOf(web).getWebViewClient();

		page.shouldOverrideUrlLoading(web, "http://help-center.example/phoneService/faq.html");
		assertEquals("http://help-center.example/phoneService/faq.html", shadowOf(web).getLastLoadedUrl());

		DiscoverRig.forgetStarted();
		page.shouldOverrideUrlLoading(web, "tel://4008001234");
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4008001234", dial.getDataString());

		page.shouldOverrideUrlLoading(web, "qq://800012345");
		assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800012345&version=1",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

		// a hall link takes the user into that room
		page.shouldOverrideUrlLoading(web, "hall://1003");
		AppTestSupport.awaitStarted(RoomMainActivity.class);
		AppTestSupport.leaveRoom();

		page.shouldOverrideUrlLoading(web, "back://");
		assertTrue(help.isFinishing());
	}
}
