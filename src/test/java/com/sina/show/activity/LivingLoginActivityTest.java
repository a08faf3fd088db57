/*
 * Drives LivingLoginActivity under Robolectric against state kept in static fields of
 * AppKernelManager, Constant and GameInfo, so open() resets that state to a guest before each test
 * and builds a fresh screen. Tests type credentials or press a sign-in button through login() or a
 * click. loggedIn() then waits for the screen to finish and checks the result intent and the
 * flipped globals. toastAfter() clears earlier toasts, runs one action and waits for the toast it
 * causes, so each error case in a sequence is read in isolation.
 */
package com.sina.show.activity;

import static com.sina.show.AppTestSupport.tap;
import static com.sina.show.AppTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.sina.show.AppTestSupport;
import com.sina.show.WebBrowser;
import com.sina.show.dao.DaoManager;
import com.sina.show.english.R;
import com.sina.show.english.wxapi.WXEntryActivity;
import com.sina.show.info.InfoLocalUser;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.manager.GameInfo;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilManager;
import com.sina.show.util.UtilTwitter;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The login screen as the Me tab opens it: a password login of an account the hall knows, its errors, and the
 * five third-party sign-ins, each exchanged by the account service for a show account the hall then logs in.
 */
@RunWith(RobolectricTestRunner.class)
public class LivingLoginActivityTest {

	/**
	 * The screen under test; passwordLoginSetsWhatTheAppReads replaces the one open() built with a
	 * screen started from the Me tab's own intent.
	 */
	private LivingLoginActivity mScreen;

	@BeforeClass
	public static void standIns() throws Exception {
		// Runs once for the class, before open() builds any screen.
		AppTestSupport.standIns();
	}

	/** the login screen as the Me tab starts it, for a guest */
	@Before
	public void open() {
		// Static state outlives a test, so without this reset a login from an earlier test would
		// leave isGuest false and the checks in loggedIn() would hold before this test logs in.
		AppKernelManager.localUserInfo = null;
		Constant.setGuest(true);
		GameInfo.setLogin(false);
		// setup() takes the activity through create, start and resume, so its views exist when
		// login() looks them up.
		mScreen = Robolectric.buildActivity(LivingLoginActivity.class).setup().get();
	}

	/**
	 * Only fills and clicks; it never waits, so callers wait through loggedIn() or toastAfter().
	 */
	private void login(String name, String pwd) {
		((EditText) mScreen.findViewById(R.id.living_login_edt_username)).setText(name);
		((EditText) mScreen.findViewById(R.id.living_login_edt_password)).setText(pwd);
		mScreen.findViewById(R.id.living_login_btn_login).performClick();
	}

	/** the screen closes with isupdate once the hall has sent the user's values; the logged-in user */
	private InfoLocalUser loggedIn() throws Exception {
		// until polls the condition; isFinishing turns true once the screen has called finish()
		// after the hall's answer.
		until("login screen closed", new Callable<Boolean>() {
			public Boolean call() {
				return mScreen.isFinishing();
			}
		});
		// The caller relies on a RESULT_OK with isupdate set to true; a missing extra reads as
		// false and fails.
		assertEquals(Activity.RESULT_OK, shadowOf(mScreen).getResultCode());
		assertTrue(shadowOf(mScreen).getResultIntent().getBooleanExtra("isupdate", false));
		assertFalse(Constant.isGuest());
		assertTrue(GameInfo.isLogin());
		return AppKernelManager.localUserInfo;
	}

	private String toastAfter(Runnable action) throws Exception {
		// Without the reset, a toast from an earlier action would satisfy the wait at once and its
		// text would be returned.
		ShadowToast.reset();
		action.run();
		until("a toast", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void passwordLoginSetsWhatTheAppReads() throws Exception {
		// from the program's start: the guest's Me tab links to the login screen
		MainActivity main = AppTestSupport.launch(null);
		// rl_tab3 is the Me tab.
		tap(main.findViewById(R.id.rl_tab3));
		final ViewGroup pages = (ViewGroup) main.findViewById(R.id.pager);
		// A one-element array lets the anonymous Callable store the found view while the local
		// stays effectively final.
		final View[] link = new View[1];
		until("the Me page's login link", new Callable<Boolean>() {
			public Boolean call() {
				for (int i = 0; i < pages.getChildCount(); i++) {
					// Each poll scans every pager page and keeps the last non-null match, so a
					// link found on one poll is not lost when a later page lacks it.
					link[0] = pages.getChildAt(i).findViewById(R.id.tv_login) != null ? pages.getChildAt(i).findViewById(R.id.tv_login) : link[0];
				}
				return link[0] != null && link[0].isShown();
			}
		});
		tap(link[0]);
		// started() gives the intent the link fired; building from it checks the screen works as
		// the Me tab opens it.
		mScreen = Robolectric.buildActivity(LivingLoginActivity.class, AppTestSupport.started()).setup().get();
		login("demo", "123456");

		InfoLocalUser me = loggedIn();
		assertEquals(10001, me.getAiUserId());
		assertEquals("小明", me.getApszNickName());
		assertEquals(5000, me.getValuesum());
		assertEquals(3, me.getUserValueInfo().getMbyUserLevel());
		// loadLoginInfo returns the saved name at index 0 and the password at index 1, so a later
		// start can log in again.
		assertEquals("demo", UtilManager.getInstance()._utilSharedP.loadLoginInfo()[0]);
		assertEquals("123456", UtilManager.getInstance()._utilSharedP.loadLoginInfo()[1]);
		assertEquals("小明", DaoManager.getInstance()._daoLocalUser.getById(10001).getApszNickName());
		assertEquals(10001, DaoManager.getInstance()._daoUser.getAll().get(0).getAiUserId());
		// the room kernel has the user: entering a room lists the account under its nick
		RoomRig.enter(1001);
		// The room's user map is keyed by the user id as a string, here "10001".
		assertEquals("小明", AppKernelManager.localUserInfo.getInfoRoom().getUserMap().get("10001").getMpszNickName());
		// Leaves the room so later tests don't start inside it.
		AppTestSupport.leaveRoom();
	}

	@Test
	public void loginErrorsAreToldApart() throws Exception {
		// Wrong password, unknown name, empty password and no network each give a distinct toast,
		// checked in that order on the same screen.
		assertEquals(mScreen.getString(R.string.livingmain_err_password), toastAfter(new Runnable() {
			public void run() {
				login("demo", "654321");
			}
		}));
		assertEquals(mScreen.getString(R.string.msg_login_fail), toastAfter(new Runnable() {
			public void run() {
				login("nobody", "123456");
			}
		}));
		assertEquals(mScreen.getString(R.string.livinglogin_err_null), toastAfter(new Runnable() {
			public void run() {
				login("demo", "");
			}
		}));
		// isNetConnect is a static flag read by the app; the finally restores it so later tests
		// are not left offline even if the assertion fails.
		Constant.isNetConnect = false;
		try {
			assertEquals(mScreen.getString(R.string.msg_net_fail), toastAfter(new Runnable() {
				public void run() {
					login("demo", "123456");
				}
			}));
		} finally {
			Constant.isNetConnect = true;
		}
		// None of the refused logins closes the screen or leaves the guest state.
		assertFalse(mScreen.isFinishing());
		assertTrue(Constant.isGuest());
	}

	@Test
	public void weChatSignIn() throws Exception {
		mScreen.findViewById(R.id.living_login_btn_wechat).performClick();
		// WeChat answers by opening the app's wxapi.WXEntryActivity
		WXEntryActivity entry = RoomRig.awaitStarted(WXEntryActivity.class);
		// The entry activity finishes itself once it has passed on WeChat's answer.
		assertTrue(entry.isFinishing());

		assertEquals("wechat用户", loggedIn().getApszNickName());
	}

	@Test
	public void weiboSignIn() throws Exception {
		mScreen.findViewById(R.id.living_login_btn_weibo).performClick();

		assertEquals("weibo用户", loggedIn().getApszNickName());
	}

	@Test
	public void qqSignIn() throws Exception {
		mScreen.findViewById(R.id.living_login_btn_qq).performClick();

		assertEquals("qq用户", loggedIn().getApszNickName());
	}

	@Test
	public void facebookSignIn() throws Exception {
		mScreen.findViewById(R.id.living_login_btn_facebook).performClick();

		assertEquals("facebook用户", loggedIn().getApszNickName());
	}

	@Test
	public void twitterSignIn() throws Exception {
		mScreen.findViewById(R.id.living_login_btn_twitter).performClick();
		// the user approves on Twitter's page, which returns to the app's callback with a verifier
		UtilTwitter.AuthActivity page = RoomRig.awaitStarted(UtilTwitter.AuthActivity.class);
		// The auth page's first content child is its WebView; WebBrowser.run follows it through to
		// the callback.
		new WebBrowser().run((WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0));
		assertTrue(page.isFinishing());

		assertEquals("twitter用户", loggedIn().getApszNickName());
	}
}
