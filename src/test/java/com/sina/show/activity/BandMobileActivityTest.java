/*
 * Drives the phone-binding screen for a logged-in account: fill the number and code fields, tap a
 * button, then read the toast the screen answers with. A fresh screen is built after logging in
 * before every test, so each test starts from empty fields. The success path asks for a code and
 * expects the button text to end with the re-send label. It then submits the code the web helper
 * reports for that number and expects the screen to finish.
 */
package com.sina.show.activity;

import static com.sina.show.AppTestSupport.tap;
import static com.sina.show.AppTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;

import com.sina.show.AppTestSupport;
import com.sina.show.english.R;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.web.WebStandIn;

/** Binding a phone to the logged-in account, as the task list opens the screen: a code sent by SMS, then bound. */
@RunWith(RobolectricTestRunner.class)
public class BandMobileActivityTest {

	/**
	 * Rebuilt in open before each test, so no state passes between tests.
	 */
	private BandMobileActivity mScreen;

	@BeforeClass
	public static void standIns() throws Exception {
		AppTestSupport.standIns();
	}

	@Before
	public void open() {
		RoomRig.login("lucky", "888888");
		mScreen = Robolectric.buildActivity(BandMobileActivity.class).setup().get();
	}

	/**
	 * Sets both fields even when one is empty, because every call must overwrite whatever the
	 * previous tap left in them.
	 */
	private String toastAfterTap(int button, String phone, String code) throws Exception {
		((EditText) mScreen.findViewById(R.id.band_mobile_edt_number)).setText(phone);
		((EditText) mScreen.findViewById(R.id.band_mobile_edt_code)).setText(code);
		// Without this reset, a toast from an earlier tap would satisfy the wait at once and its
		// text would be returned.
		ShadowToast.reset();
		tap(mScreen.findViewById(button));
		// The answer may come after a server round trip, so the toast is polled for rather than
		// read straight after the tap.
		until("a toast", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void codeSentBySmsBindsThePhone() throws Exception {
		assertEquals(mScreen.getString(R.string.user_task_text_band_getcode_suc),
				toastAfterTap(R.id.band_mobile_btn_getcode, "13800138000", ""));
		assertTrue(((Button) mScreen.findViewById(R.id.band_mobile_btn_getcode)).getText().toString().endsWith(
				mScreen.getString(R.string.user_task_text_band_reCode)));

		assertEquals(mScreen.getString(R.string.user_task_text_band_suc),
				toastAfterTap(R.id.band_mobile_btn, "13800138000", WebStandIn.shownCode("13800138000")));
		assertTrue(mScreen.isFinishing());
	}

	@Test
	public void wrongNumberOrCodeIsRefused() throws Exception {
		// An empty number and a five-digit number are both refused before any request, each with
		// its own message.
		assertEquals(mScreen.getString(R.string.livingregist_txt_phone_num), toastAfterTap(R.id.band_mobile_btn_getcode, "", ""));
		assertEquals("手机号码不正确", toastAfterTap(R.id.band_mobile_btn_getcode, "12345", ""));
		// A code is requested first so that the wrong code below is checked against a real pending
		// one.
		toastAfterTap(R.id.band_mobile_btn_getcode, "13900139000", "");
		// Picks a code certain to differ from the one sent: 222222 if the sent code is 111111,
		// otherwise 111111.
		String wrong = WebStandIn.shownCode("13900139000").equals("111111") ? "222222" : "111111";
		assertEquals(mScreen.getString(R.string.user_task_text_band_fial), toastAfterTap(R.id.band_mobile_btn, "13900139000", wrong));
		// A refused bind must leave the screen open.
		assertFalse(mScreen.isFinishing());
	}
}
