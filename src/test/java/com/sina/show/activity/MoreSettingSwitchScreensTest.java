/*
 * Checks the switch screens: the alert manager, background sound and gift animation. Each click is
 * checked in the UtilSharedP preferences and, where there is one, in the matching Constant flag,
 * and a fresh screen must show the saved state. The tests depend on when each screen writes: the
 * anchor push and background sound write at once, the other alerts when the screen stops, and the
 * gift setting on pause. So the activity controller is kept and pause or stop is called before the
 * asserts.
 */
package com.sina.show.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CompoundButton;

import com.sina.show.english.R;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilManager;
import com.sina.show.util.UtilSharedP;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.web.WebStandIn;

/**
 * The settings made with switches: the alerts (kept when the screen stops), background sound and gift
 * animations; each is kept in the preferences and in Constant, and shown again on the next visit.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreSettingSwitchScreensTest {

	@BeforeClass
	public static void web() throws Exception {
		WebStandIn.start();
	}

	@Before
	public void setUp() {
		RoomRig.host();
	}

	private static UtilSharedP prefs() {
		// The preferences come from the shared UtilManager instance, the same one the screens
		// write to.
		return UtilManager.getInstance()._utilSharedP;
	}

	private static CompoundButton sw(Activity a, int id) {
		return (CompoundButton) a.findViewById(id);
	}

	@Test
	public void alertSwitchesAreKeptWhenTheScreenStops() {
		RoomRig.login("demo", "123456");
		ActivityController<MoreSettingAlertManagerActivity> c = Robolectric.buildActivity(MoreSettingAlertManagerActivity.class).setup();
		MoreSettingAlertManagerActivity a = c.get();
		// Voice starts checked for this user, so the click below turns it off.
		assertTrue(sw(a, R.id.more_setting_alertmanager_cbx_voice).isChecked());
		sw(a, R.id.more_setting_alertmanager_cbx_voice).performClick();
		sw(a, R.id.more_setting_alertmanager_cbx_video).performClick();
		sw(a, R.id.more_setting_alertmanager_cbx_logout).performClick();
		sw(a, R.id.more_setting_alertmanager_cbx_push_anchor).performClick();
		// the anchor push is switched at once, the others when the screen stops
		assertFalse(prefs().getPushAnchor());
		// Voice is still on before stop, which shows that only the anchor switch has written so
		// far.
		assertTrue(prefs().is3G_VOICE());
		// Pausing and then stopping is what writes the remaining switches.
		c.pause().stop();
		assertFalse(prefs().is3G_VOICE() || Constant.isVoiceAlert);
		assertFalse(prefs().is3G_VIDEO() || Constant.isVideoAlert);
		// The msg switch was not clicked and stays on; each preference is checked together with
		// its Constant copy.
		assertTrue(prefs().is3G_MSG() && Constant.isMsgAlert);
		assertFalse(prefs().isNoReadMsgWarn() || Constant.isRemindMsgNoRead);
		assertFalse(Constant.isPhshAnchor);

		// A fresh screen shows what was saved, not its defaults.
		MoreSettingAlertManagerActivity again = Robolectric.buildActivity(MoreSettingAlertManagerActivity.class).setup().get();
		assertFalse(sw(again, R.id.more_setting_alertmanager_cbx_voice).isChecked());
		assertTrue(sw(again, R.id.more_setting_alertmanager_cbx_msg).isChecked());
		assertFalse(sw(again, R.id.more_setting_alertmanager_cbx_push_anchor).isChecked());
	}

	/** a guest's unread-message reminder is not kept */
	@Test
	public void guestsUnreadReminderIsNotKept() {
		RoomRig.guest();
		ActivityController<MoreSettingAlertManagerActivity> c = Robolectric.buildActivity(MoreSettingAlertManagerActivity.class).setup();
		sw(c.get(), R.id.more_setting_alertmanager_cbx_logout).performClick();
		sw(c.get(), R.id.more_setting_alertmanager_cbx_msg).performClick();
		c.pause().stop();
		// After the guest's clicks and stop the unread reminder is still on, while the msg click
		// is kept as off.
		assertTrue(prefs().isNoReadMsgWarn() && Constant.isRemindMsgNoRead);
		assertFalse(prefs().is3G_MSG());
	}

	@Test
	public void backgroundSoundAndGiftAnimationsAreKept() {
		BackGroundManageSettingActivity bg = Robolectric.buildActivity(BackGroundManageSettingActivity.class).setup().get();
		// Background sound starts off, and the click writes it at once, with no pause.
		assertFalse(sw(bg, R.id.more_setting_alertmanager_cbx_background_manage).isChecked());
		sw(bg, R.id.more_setting_alertmanager_cbx_background_manage).performClick();
		assertTrue(prefs().isBackGroundPlayAudio());
		assertTrue(sw(Robolectric.buildActivity(BackGroundManageSettingActivity.class).setup().get(),
				R.id.more_setting_alertmanager_cbx_background_manage).isChecked());

		ActivityController<MoreSettingGiftManager> c = Robolectric.buildActivity(MoreSettingGiftManager.class).setup();
		// The gift switch mirrors Constant.isGifAnim whatever its start value, so the test records
		// it and expects the opposite after pause.
		assertEquals(Constant.isGifAnim, sw(c.get(), R.id.more_setting_gift_anim).isChecked());
		boolean was = Constant.isGifAnim;
		sw(c.get(), R.id.more_setting_gift_anim).performClick();
		c.pause();
		assertEquals(!was, Constant.isGifAnim);
		assertEquals(!was, prefs().getIsGifAnim());
	}
}
