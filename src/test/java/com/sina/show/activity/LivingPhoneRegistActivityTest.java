/*
 * Drives the two sign-up screens and the terms and sign-up-complete screens under Robolectric.
 * open() builds a screen and waits until its captcha picture has a drawable. fill() types name,
 * password and code, clears earlier toasts and presses the sign-up button. toast() waits for the
 * toast that press causes. guest() resets the static user and guest flag before each test so a new
 * account's login is seen as a change. WebStandIn.shownCode(null) supplies the code the captcha
 * shows when a test needs a correct one.
 */
package com.sina.show.activity;

import static com.sina.show.AppTestSupport.tap;
import static com.sina.show.AppTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.show.AppTestSupport;
import com.sina.show.WebBrowser;
import com.sina.show.english.R;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.web.WebStandIn;

/**
 * Sign-up as the login screen opens it: the captcha picture, the new account logged in from the sign-up-complete
 * screen, the terms page, the refused cases, and the older sign-up screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LivingPhoneRegistActivityTest {

	@BeforeClass
	public static void standIns() throws Exception {
		// Runs once for the class, before any screen is built.
		AppTestSupport.standIns();
	}

	@Before
	public void guest() {
		AppKernelManager.localUserInfo = null;
		Constant.setGuest(true);
	}

	/** the screen once its captcha picture is shown */
	private static <T extends Activity> T open(Class<T> cls) throws Exception {
		// The captcha arrives after setup() returns, so the wait ensures the code it shows exists
		// before a test reads or types it.
		final T screen = Robolectric.buildActivity(cls).setup().get();
		final ImageView captcha = (ImageView) screen.findViewById(R.id.living_regist_img_vcode);
		until("captcha shown", new Callable<Boolean>() {
			public Boolean call() {
				return captcha.getDrawable() != null;
			}
		});
		return screen;
	}

	private static void fill(Activity screen, String name, String pwd, String vcode) {
		((EditText) screen.findViewById(R.id.living_regist_edt_username)).setText(name);
		((EditText) screen.findViewById(R.id.living_regist_edt_password)).setText(pwd);
		((EditText) screen.findViewById(R.id.living_regist_edt_vcode)).setText(vcode);
		// Cleared just before the click, so toast() only returns text caused by this press.
		ShadowToast.reset();
		screen.findViewById(R.id.living_regist_btn_regist).performClick();
	}

	private static String toast() throws Exception {
		until("a toast", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void newAccountIsLoggedInFromTheCompleteScreen() throws Exception {
		LivingPhoneRegistActivity regist = open(LivingPhoneRegistActivity.class);
		fill(regist, "newbie01", "pass1234", WebStandIn.shownCode(null));

		final LivingRegistSucActivity suc = RoomRig.awaitStarted(LivingRegistSucActivity.class);
		// The id is read as shown text and later parsed as a long to compare with the logged-in
		// user's id.
		String id = ((TextView) suc.findViewById(R.id.living_regist_suc_txt_id)).getText().toString();
		assertEquals("newbie01", ((TextView) suc.findViewById(R.id.living_regist_suc_txt_username)).getText().toString());
		// The title bar's right image on the complete screen is what logs the new account in.
		tap(suc.findViewById(R.id.frame_title_img_right));
		until("logged in", new Callable<Boolean>() {
			public Boolean call() {
				return suc.isFinishing();
			}
		});
		assertEquals(Long.parseLong(id), AppKernelManager.localUserInfo.getAiUserId());
		assertEquals("newbie01", AppKernelManager.localUserInfo.getApszNickName());
		assertFalse(Constant.isGuest());
		// the result goes back up: the sign-up screen closes with isupdate
		until("the sign-up screen closed", () -> regist.isFinishing());
		// Sign-up reports back the same way as login, with isupdate true in the result intent.
		assertTrue(shadowOf(regist).getResultIntent().getBooleanExtra("isupdate", false));
	}

	@Test
	public void refusedSignUpsSayWhy() throws Exception {
		LivingPhoneRegistActivity regist = open(LivingPhoneRegistActivity.class);
		// The user-name check comes before the code check, so a bad name is reported even with a
		// code filled in.
		fill(regist, "12345abc", "pass1234", "1234");
		assertEquals(regist.getString(R.string.livingregist_msg_usernameerror), toast());
		fill(regist, "someone", "pass1234", "");
		assertEquals(regist.getString(R.string.livingregist_msg_vcode_null), toast());
		String code = WebStandIn.shownCode(null);
		// Picks a code sure to differ from the shown one: if the captcha shows "1000" it types
		// "1001", otherwise "1000".
		fill(regist, "someone", "pass1234", code.equals("1000") ? "1001" : "1000");
		// This text is asserted as a literal, not a string resource, so it comes from the server's
		// answer.
		assertEquals("验证码错误", toast());
		fill(regist, "someone", "pass1234", code);
		RoomRig.awaitStarted(LivingRegistSucActivity.class);
		// Reuses the name just registered with a freshly read code, so the refusal can only be for
		// the duplicate name.
		fill(regist, "someone", "pass1234", WebStandIn.shownCode(null));
		assertEquals("用户名已存在", toast());
	}

	@Test
	public void termsLinkShowsTheTerms() throws Exception {
		LivingPhoneRegistActivity regist = open(LivingPhoneRegistActivity.class);
		tap(regist.findViewById(R.id.living_regist_txt_doc));

		LivingRegistDocActivity doc = RoomRig.awaitStarted(LivingRegistDocActivity.class);
		// run returns the page the WebView loads, which must hold the terms heading.
		String page = new WebBrowser().run((WebView) doc.findViewById(R.id.piazza_valuecenter_web));
		assertTrue(page, page.contains("用户注册协议"));
		// The progress bar is hidden once the page has loaded.
		assertEquals(android.view.View.INVISIBLE, doc.findViewById(R.id.piazza_valuecenter_prg).getVisibility());
	}

	@Test
	public void olderSignUpScreenRunsAndReportsBack() throws Exception {
		// nothing in the app opens it: it comes from an intent
		LivingRegistActivity regist = open(LivingRegistActivity.class);
		fill(regist, "oldstyle1", "pass1234", WebStandIn.shownCode(null));
		LivingRegistSucActivity suc = RoomRig.awaitStarted(LivingRegistSucActivity.class);
		assertEquals("oldstyle1", ((TextView) suc.findViewById(R.id.living_regist_suc_txt_username)).getText().toString());
		// a wrong code is told as such, not as a bad user name
		fill(regist, "oldstyle2", "pass1234", WebStandIn.shownCode(null).equals("1000") ? "1001" : "1000");
		assertEquals(regist.getString(R.string.livingregist_msg_vcodeerror), toast());
	}
}
