/*
 * Checks MoreSettingActivity for a guest and for a logged-in user: which rows show, which screen
 * each row starts, what logout does to the session, how the hand clean empties the photo folder,
 * and how MoreSettingActivityGroup hosts the screen. RoomRig sets the session first, and each
 * screen is built only after that, because the screen reads the account when it is set up. next
 * and assertOpens read the application shadow's queue of started intents; the wallet and accounts
 * tests reuse them too.
 */
package com.sina.show.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.sina.show.english.R;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilFile;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.web.WebStandIn;

/**
 * The settings screen as Me's settings row opens it: its rows for a guest and for a user, each row's
 * screen, the logout, the cache clean and the settings group that can host it.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreSettingActivityTest {

	@BeforeClass
	public static void web() throws Exception {
		WebStandIn.start();
	}

	@Before
	public void setUp() {
		RoomRig.host();
	}

	/**
	 * setup runs create, start, resume and visible, so the rows' visibility is already settled
	 * when the test reads it.
	 */
	private static MoreSettingActivity open() {
		return Robolectric.buildActivity(MoreSettingActivity.class).setup().get();
	}

	/** the next activity the app started (null when none) */
	static Intent next() {
		// getNextStartedActivity removes the intent it returns, so each call sees the next one and
		// a row's intent must be checked before the next row is clicked.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static void assertOpens(View row, Class<?> screen) {
		row.performClick();
		Intent i = next();
		// Comparing class names, with null standing for no intent, makes a row that starts nothing
		// fail with an expected and actual pair rather than a NullPointerException.
		assertEquals(screen.getName(), i == null ? null : i.getComponent().getClassName());
	}

	@Test
	public void guestSeesNoAccountRowsAndUserOpensEachRowsScreen() {
		RoomRig.guest();
		MoreSettingActivity guest = open();
		// The four account-bound rows are GONE for a guest, while the alert row is still shown.
		for (int id : new int[] { R.id.more_setting_lin_mydata, R.id.more_setting_lin_mywallet, R.id.more_setting_lin_usermanager,
				R.id.more_setting_btn_logout }) {
			assertEquals(View.GONE, guest.findViewById(id).getVisibility());
		}
		assertTrue(guest.findViewById(R.id.more_setting_lin_alertmanager).isShown());
		assertEquals(guest.getString(R.string.base_str_tourist), ((TextView) guest.findViewById(R.id.frame_title_txt_small)).getText());

		// A fresh screen is built after login rather than reusing the guest's, whose rows were
		// fixed when it was set up.
		RoomRig.login("demo", "123456");
		MoreSettingActivity a = open();
		assertEquals("小明", ((TextView) a.findViewById(R.id.frame_title_txt_small)).getText().toString());
		assertTrue(a.findViewById(R.id.more_setting_btn_logout).isShown());
		// rows and screens are parallel arrays: row i must start screens[i], so a new row needs an
		// entry at the same index in both.
		int[] rows = { R.id.more_setting_lin_mydata, R.id.more_setting_lin_mywallet, R.id.more_setting_lin_usermanager,
				R.id.more_setting_lin_alertmanager, R.id.more_setting_lin_background_manage, R.id.more_setting_help_center,
				R.id.more_setting_lin_aboutus };
		Class<?>[] screens = { MoreSettingMyDataActivity.class, MoreSettingMyWalletActivity.class, MoreSettingUserManagerActivity.class,
				MoreSettingAlertManagerActivity.class, BackGroundManageSettingActivity.class, HelpCenterActivity.class,
				MoreSettingAboutUsActivity.class };
		for (int i = 0; i < rows.length; i++) {
			assertOpens(a.findViewById(rows[i]), screens[i]);
		}
	}

	@Test
	public void logoutOpensLoginWithTheAccountAndLeavesAGuest() {
		RoomRig.login("demo", "123456");
		MoreSettingActivity a = open();
		a.findViewById(R.id.more_setting_btn_logout).performClick();
		// A one-element array lets the anonymous Callable keep the first intent it pops; next()
		// consumes it, and a later call would return null.
		final Intent[] got = new Intent[1];
		RoomRig.until("login screen", new Callable<Boolean>() {
			public Boolean call() {
				got[0] = got[0] != null ? got[0] : next();
				return got[0] != null;
			}
		});
		assertEquals(LivingLoginActivity.class.getName(), got[0].getComponent().getClassName());
		// The login screen gets the account in its name extra, and Constant.isGuest shows the
		// session dropped to a guest.
		assertEquals("demo", got[0].getStringExtra("name"));
		assertTrue(Constant.isGuest());
	}

	@Test
	public void handCleanEmptiesTheAppFolder() throws Exception {
		RoomRig.login("demo", "123456");
		// A 2048-byte file goes into the app's /photo folder before the screen opens, so the size
		// it computes includes at least 2 KB.
		File photo = new File(UtilFile.getFolderPath("/photo"), "old.png");
		FileOutputStream out = new FileOutputStream(photo);
		out.write(new byte[2048]);
		out.close();
		final MoreSettingActivity a = open();
		final TextView count = (TextView) a.findViewById(R.id.more_setting_txt_store_count);
		// The size text is filled in later, so the test waits until it is non-empty.
		RoomRig.until("store size", new Callable<Boolean>() {
			public Boolean call() {
				return count.getText().length() > 0;
			}
		});
		// the photo and the pictures the app has kept since its start
		String shown = count.getText().toString();
		// 2048 bytes alone is 2048 / 1024 = 2 KB, so the number in front of KB must be at least 2.
		assertTrue(shown, shown.endsWith("KB") && Double.parseDouble(shown.replace("KB", "")) >= 2);

		a.findViewById(R.id.more_setting_lin_handclean).performClick();
		RoomRig.until("clean", new Callable<Boolean>() {
			public Boolean call() {
				return "清理完毕".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertFalse(photo.exists());
		// After the clean the size text shows MB and reads 0.0MB.
		assertEquals("0.0MB", count.getText().toString());
	}

	@Test
	public void groupHostsSettingsAndSwitchesToAChildScreen() {
		RoomRig.login("demo", "123456");
		MoreSettingActivityGroup g = Robolectric.buildActivity(MoreSettingActivityGroup.class).setup().get();
		// The group's current local activity is the embedded settings screen it started.
		MoreSettingActivity settings = (MoreSettingActivity) g.getLocalActivityManager().getCurrentActivity();
		assertTrue(settings.findViewById(R.id.more_setting_lin_mywallet).getVisibility() == View.VISIBLE);
		// the phone attaches an embedded activity to its group; Robolectric's getParent() only knows it when told
		shadowOf(settings).setParent(g);

		// startIntent with ID_ABOUTUS and true puts the about screen in the group's place, and the
		// settings child is finishing afterwards.
		settings.startIntent(new Intent(g, MoreSettingAboutUsActivity.class), MoreSettingActivityGroup.ID_ABOUTUS, true);
		RoomRig.idle();
		MoreSettingAboutUsActivity about = (MoreSettingAboutUsActivity) g.getLocalActivityManager().getCurrentActivity();
		assertEquals("V 1.0", ((TextView) about.findViewById(R.id.more_setting_about_txt)).getText().toString());
		assertTrue(settings.isFinishing());
		// back on a child page closes the group
		g.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// BACK is dispatched to the group rather than to the child, and it finishes the group.
		assertTrue(g.isFinishing());
	}
}
