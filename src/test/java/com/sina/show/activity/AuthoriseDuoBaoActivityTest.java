/*
 * Checks the mall page that opens with a duoBaoUrl extra, in two account states. For a logged-in
 * account, WebBrowser runs the page in the activity's WebView and the result must contain the
 * expected name, both on load and after following the mall's home link; the cover view must be
 * gone at the end. For a guest (guest flag on, local user info cleared), the page must hold a form
 * and the cover must be gone after the same link. open builds the activity through setup, so the
 * login or guest state has to be set before it is called.
 */
package com.sina.show.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.sina.show.AppTestSupport;
import com.sina.show.WebBrowser;
import com.sina.show.activity.fragment.HomeListFragment;
import com.sina.show.english.R;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The mall page of the fourth tab: a logged-in user is signed in silently through the open platform (behind a
 * cover that lifts when the mall has loaded), a guest is left on the platform's own sign-in page.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthoriseDuoBaoActivityTest {

	@BeforeClass
	public static void standIns() throws Exception {
		AppTestSupport.standIns();
	}

	/** the page as the fourth tab opens it */
	private static AuthoriseDuoBaoActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthoriseDuoBaoActivity.class)
				.putExtra(HomeListFragment.duoBaoUrl, "http://duobao.example/?/api/showlogin");
		// setup() takes the activity through create, start and resume, so the page starts loading
		// here with whatever user state the test set earlier.
		return Robolectric.buildActivity(AuthoriseDuoBaoActivity.class, intent).setup().get();
	}

	@Test
	public void userIsSignedInToTheMall() throws Exception {
		RoomRig.login("demo", "123456");
		AuthoriseDuoBaoActivity mall = open();

		WebView web = (WebView) mall.findViewById(R.id.webview);
		WebBrowser browser = new WebBrowser();
		String page = browser.run(web);
		// The first assertion passes the page as its message, so a failure shows what was actually
		// served.
		assertTrue(page, page.contains("小明"));
		// the mall's home link signs in again behind the cover, which lifts once the mall has loaded
		page = browser.click(web, "http://mall.example/?/mobile/home/");
		assertTrue(page, page.contains("小明"));
		assertEquals(View.GONE, mall.findViewById(R.id.view_use_hide_auto_login).getVisibility());
	}

	@Test
	public void guestStaysOnThePlatformsSignInPageUncovered() throws Exception {
		Constant.setGuest(true);
		// Clearing the local user info as well as setting the guest flag leaves the page no
		// account to sign in with.
		AppKernelManager.localUserInfo = null;
		AuthoriseDuoBaoActivity mall = open();
		WebView web = (WebView) mall.findViewById(R.id.webview);
		WebBrowser browser = new WebBrowser();

		assertTrue(browser.run(web).contains("<form"));
		browser.click(web, "http://mall.example/?/mobile/home/");
		// Even without a silent sign-in, the cover must not stay over the page once the link has
		// been followed.
		assertEquals(View.GONE, mall.findViewById(R.id.view_use_hide_auto_login).getVisibility());
	}
}
