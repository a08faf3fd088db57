package com.sina.show.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sina.show.AppTestSupport;
import com.sina.show.english.R;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Start;
import stubs.kernel.KernelServer;
import stubs.web.WebStandIn;

/** Mics in a room: applying for a free mic, the VIP photo strip and watching a VIP's mic, the sound in the background. */
@RunWith(RobolectricTestRunner.class)
public class RoomMediaTest {

	private RoomMainActivity mRoom;

	@BeforeClass
	public static void web() throws Exception {
		AppTestSupport.standIns();
	}

	@AfterClass
	public static void stopWeb() {
		WebStandIn.stop();
	}

	@Before
	public void setUp() {
		RoomRig.host();
	}

	@After
	public void tearDown() throws Exception {
		AppTestSupport.leaveRoom();
	}

	@Test
	public void onTheFreeMicByApplying() {
		mRoom = RoomRig.enter("demo", "123456", 1003);
		final TextView mic3 = (TextView) mRoom.findViewById(R.id.room_main_txt_mic3);
		RoomRig.until("mics shown", new Callable<Boolean>() {
			public Boolean call() {
				// In room 1003, mic 3 shows a dash while it is free. Title-menu item 2 applies for
				// it, and the label then names 小明.
				return mic3.getText().toString().equals("3. -");
			}
		});
		mRoom.findViewById(R.id.frame_title_img_right).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		RoomRig.until("on mic 3", new Callable<Boolean>() {
			public Boolean call() {
				return mic3.getText().toString().equals("3. 小明");
			}
		});
		assertEquals("Mic request: 3", ShadowToast.getTextOfLatestToast());
	}

	/** the VIP photo strip of room 1002, where 大富翁 sits on VIP mic 4 */
	private AdapterView<?> vipStrip() {
		final View strip = mRoom.findViewById(R.id.room_main_frm_vip);
		RoomRig.until("VIP photos shown", new Callable<Boolean>() {
			public Boolean call() {
				View list = strip.findViewById(R.id.horizontal_list_v_photo);
				// The strip counts as shown once it is visible and holds exactly one photo. The
				// list is looked up inside the strip on every poll because it may not exist at
				// first.
				return strip.getVisibility() == View.VISIBLE && list != null && ((AdapterView<?>) list).getAdapter().getCount() == 1;
			}
		});
		return (AdapterView<?>) strip.findViewById(R.id.horizontal_list_v_photo);
	}

	@Test
	public void aVipWatchesTheVipMic() {
		mRoom = RoomRig.enter("demo", "123456", 1002);
		// Clicking the one photo sends a watch request. Video channel 3 must then be on and
		// channel 0 off, and the video view must hold a bitmap.
		RoomRig.clickRow(vipStrip(), 0);
		assertEquals("Your request was sent", ShadowToast.getTextOfLatestToast());
		RoomRig.until("the VIP mic's picture", new Callable<Boolean>() {
			public Boolean call() {
				return KernelServer.get().isVideoOn(3) && !KernelServer.get().isVideoOn(0) && RoomRig.video(mRoom).getDrawable() instanceof BitmapDrawable
						&& ((BitmapDrawable) RoomRig.video(mRoom).getDrawable()).getBitmap() != null;
			}
		});
	}

	private static void untilSound(final boolean on) {
		RoomRig.until("the sound " + (on ? "on" : "off"), new Callable<Boolean>() {
			public Boolean call() {
				return KernelServer.get().isAudioOn(0) == on;
			}
		});
	}

	/** the home key over the recharge page the room opened pauses the sound; it comes back on the return */
	@Test
	public void theHomeKeyOverTheRechargePagePausesTheSound() throws Exception {
		mRoom = RoomRig.enter("demo", "123456", 1001);
		RoomGiftTest.pickGift(mRoom, "豪华", "跑车", "9", "小雨");
		mRoom.findViewById(R.id.room_main_btn_gift_send).performClick();
		// After the gift is sent, the dialog that appears is confirmed and the recharge page must
		// start; only then is the home key pressed.
		RoomRig.untilDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		RoomRig.awaitStarted(PiazzaValueCenterActivity.class);
		Start.home();
		untilSound(false);
		Start.back();
		untilSound(true);
	}

	/** the room left by its back key sounds on in the hall; the home key on the home page pauses it, the return brings it back */
	@Test
	public void theHomeKeyOnTheHomePageAfterTheRoomsBackKeyPausesTheSound() throws Exception {
		AppTestSupport.launch(new Intent().putExtra("id", 1001L));
		mRoom = RoomRig.awaitStarted(RoomMainActivity.class);
		untilSound(true);
		mRoom.onBackPressed();
		// Once the room screen is destroyed, the sound stays on without it, so the pause and
		// resume that follow are checked with no room screen alive.
		RoomRig.built.pause().stop().destroy(); // as the system ends a finished screen
		Start.home();
		untilSound(false);
		Start.back();
		untilSound(true);
	}

	@Test
	public void theSoundGoesOnInTheBackgroundWhenSetTo() throws Exception {
		mRoom = RoomRig.enter("demo", "123456", 1001);
		// A click on the background-management box changes that setting before the home key is
		// pressed.
		Robolectric.buildActivity(BackGroundManageSettingActivity.class).setup().get()
				.findViewById(R.id.more_setting_alertmanager_cbx_background_manage).performClick();
		Start.home();
		// Polling runs a fixed 50 rounds of 20 ms instead of waiting on a condition. The check is
		// that audio stays on, and that has no moment to wait for.
		for (int i = 0; i < 50; i++) { // a second for the media tasks
			RoomRig.idle();
			Thread.sleep(20);
		}
		assertTrue(KernelServer.get().isAudioOn(0));
	}

	@Test
	public void aUserWithoutVipIsAskedToUpgrade() {
		mRoom = RoomRig.enter("lucky", "888888", 1002);
		RoomRig.clickRow(vipStrip(), 0);
		// For lucky, who lacks VIP, the photo click shows the upgrade hint at once instead of
		// sending a request.
		assertEquals(View.VISIBLE, mRoom.findViewById(R.id.room_main_img_xiuxingtishi).getVisibility());
	}
}
