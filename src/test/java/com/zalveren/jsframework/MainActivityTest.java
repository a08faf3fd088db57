/*
 * Builds the framework's MainActivity, taps its button, and checks that the started intent targets
 * Html5WebView with a game_url at the fixed address. It then opens that activity with the same
 * intent and runs its WebView through WebBrowser, which returns the loaded page text, to find the
 * guest's name. webView searches the decor view depth first for the first WebView.
 */
package com.zalveren.jsframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sina.show.AppTestSupport;
import com.sina.show.WebBrowser;
import com.zalveren.jsframework.activity.Html5WebView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The framework's own test screen: its button opens the game centre at the fixed address it names, which the
 * run's proxy setting points at the web stand-in on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@BeforeClass
	public static void standIns() throws Exception {
		AppTestSupport.standIns();
	}

	@Test
	public void itsButtonOpensTheCentreAtTheFixedAddress() throws Exception {
		MainActivity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppTestSupport.tap(demo.findViewById(com.sina.show.english.R.color.subscribe_item_text_color_normal_night));
		// started gives the intent of the activity the tap started, which is read rather than
		// launched.
		Intent open = AppTestSupport.started();
		assertEquals(Html5WebView.class.getName(), open.getComponent().getClassName());
		assertTrue(open.getStringExtra("game_url").startsWith("http://203.0.113.10/guest/login?platform=1&openid=10000000"));

		Html5WebView centre = Robolectric.buildActivity(Html5WebView.class, open).setup().get();
		String page = new WebBrowser().run(webView(centre.getWindow().getDecorView()));
		// The page text is the assertion message, so a failure shows what actually loaded.
		assertTrue(page, page.contains("游客10000000"));
	}

	private static WebView webView(View v) {
		if (v instanceof WebView) {
			return (WebView) v;
		}
		// For a leaf the loop condition fails at once and the search returns null.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			WebView w = webView(((ViewGroup) v).getChildAt(i));
			if (w != null) {
				return w;
			}
		}
		return null;
	}
}
