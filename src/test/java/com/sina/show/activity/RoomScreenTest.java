/*
 * Tests of what room 1001 shows after the "demo" hall login and entry: the title, the mic names
 * and the speaker's video, with a switch of speaker; full-screen video, with a peer leaving
 * meanwhile and the room taking the pictures back; the user list's order and badges; and manager
 * and broadcast notices in the chat. Peers are made inside tests and made to leave in tearDown.
 */
package com.sina.show.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.show.AppTestSupport;
import com.sina.show.english.R;
import com.sina.show.manager.AppKernelManager;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.kernel.KernelServer;
import stubs.web.WebStandIn;

/** What the room shows: name, mics and the speaker's video, full screen, the user list, notices in the chat. */
@RunWith(RobolectricTestRunner.class)
public class RoomScreenTest {

	private RoomMainActivity mRoom;
	/**
	 * Set per test as needed; RoomRig.leave skips the null ones.
	 */
	private RoomPeer mPeer, mPeer2;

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
		mRoom = RoomRig.enter("demo", "123456", 1001);
	}

	@After
	public void tearDown() throws Exception {
		RoomRig.leave(1001, mPeer, mPeer2);
	}

	@Test
	public void roomNameMicsAndTheSpeakersVideo() {
		assertEquals("欢乐大厅", ((TextView) mRoom.findViewById(R.id.frame_title_txt_big)).getText().toString());
		final TextView mic2 = (TextView) mRoom.findViewById(R.id.room_main_txt_mic2);
		RoomRig.until("mics named", new Callable<Boolean>() {
			public Boolean call() {
				// Polled because the mic names can arrive after entry; mic 1 is then read
				// directly.
				return mic2.getText().toString().equals("2. 阿杰");
			}
		});
		assertEquals("1. 小雨", ((TextView) mRoom.findViewById(R.id.room_main_txt_mic1)).getText().toString());
		// The colour of pixel (5, 5) of the first picture, kept to tell the next speaker's picture
		// apart.
		int first = RoomRig.untilPicture(RoomRig.video(mRoom)).getPixel(5, 5);

		mic2.performClick();
		final int firstColour = first;
		RoomRig.until("the second speaker's picture", new Callable<Boolean>() {
			public Boolean call() {
				Bitmap now = bitmap(RoomRig.video(mRoom));
				// Done once the server has video 1 on and the pixel differs from the first
				// speaker's; now is null while the drawable is not a bitmap.
				return KernelServer.get().isVideoOn(1) && now != null && now.getPixel(5, 5) != firstColour;
			}
		});
	}

	@Test
	public void fullScreenVideoAndBack() throws Exception {
		mPeer = new RoomPeer(10003, "幸运星", "888888");
		mPeer.enter(1001, "");
		final TextView usersTab = (TextView) mRoom.findViewById(R.id.room_main_txt_tab_user);
		RoomRig.until("5 users", new Callable<Boolean>() {
			public Boolean call() {
				// Four users before the peer, five after it joins.
				return usersTab.getText().toString().equals("Users (5)");
			}
		});
		RoomRig.untilPicture(RoomRig.video(mRoom));
		RoomRig.video(mRoom).performClick();
		RoomRig.tapItem(mRoom.findViewById(R.id.room_main_grid_menu), 4);

		// AppTestSupport's awaitStarted returns the Intent, which is built here by hand.
		Intent intent = AppTestSupport.awaitStarted(RoomVideoFullActivity.class);
		// not made visible: its window turns with an animation Robolectric cannot run on a window's root
		ActivityController<RoomVideoFullActivity> full = Robolectric.buildActivity(RoomVideoFullActivity.class, intent).create().start()
				.resume();
		RoomRig.untilPicture((ImageView) full.get().findViewById(R.id.room_video_full_img));
		mPeer.leave(1001);
		RoomRig.until("the user gone", new Callable<Boolean>() {
			public Boolean call() {
				// The app keeps user 10003 in the map flagged as leaving; get is not checked for
				// null.
				return AppKernelManager.localUserInfo.getInfoRoom().getUserMap().get("10003").isLeave();
			}
		});

		full.get().findViewById(R.id.room_video_full_img).performClick();
		assertTrue(full.get().isFinishing());
		// Clicking the full picture must finish it with result code 2.
		assertEquals(2, shadowOf(full.get()).getResultCode());
		full.pause().stop().destroy();
		// Kept before the result is handed back; the wait below needs a different bitmap object,
		// compared by identity.
		final Bitmap shown = bitmap(RoomRig.video(mRoom));
		RoomRig.idle(); // the host hands the full screen's result back to the room
		// The count drops to four once the room has the result.
		assertEquals("Users (4)", usersTab.getText().toString());
		// the room takes the pictures back
		RoomRig.until("the room's video going on", new Callable<Boolean>() {
			public Boolean call() {
				Bitmap now = bitmap(RoomRig.video(mRoom));
				return now != null && now != shown;
			}
		});
	}

	private static Bitmap bitmap(ImageView v) {
		// Null when the drawable is missing or not a bitmap.
		return v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap() : null;
	}

	@Test
	public void userListWithManagersFirstAndBadges() {
		mPeer = new RoomPeer(10002, "大富翁", "654321");
		mPeer.enter(1001, "");
		mRoom.findViewById(R.id.room_main_txt_tab_user).performClick();
		final ListView users = (ListView) mRoom.findViewById(R.id.room_main_lst_user);
		RoomRig.until("5 users", new Callable<Boolean>() {
			public Boolean call() {
				return users.getAdapter().getCount() == 5;
			}
		});
		// The first row must be the manager, 大富翁, with the power and peer badges shown.
		View manager = users.getAdapter().getView(0, null, users);
		assertTrue(RoomRig.texts(manager).contains("大富翁"));
		assertTrue(shown(manager, R.id.room_main_user_list_children_item_img_power));
		assertTrue(shown(manager, R.id.room_main_user_list_children_item_img_peer));
		for (int i = 1; i < 5; i++) {
			View row = users.getAdapter().getView(i, null, users);
			// For the other four rows the peer badge shows exactly when the row contains 小明; the
			// row's text is the failure message.
			assertEquals(RoomRig.texts(row), RoomRig.texts(row).contains("小明"), shown(row, R.id.room_main_user_list_children_item_img_peer));
		}
	}

	/** an image view of the row shows a picture */
	private static boolean shown(View row, int id) {
		ImageView v = (ImageView) row.findViewById(id);
		// A drawable counts when it is not a bitmap drawable, or when it is one that holds a
		// bitmap.
		return v.getDrawable() != null && (!(v.getDrawable() instanceof BitmapDrawable) || ((BitmapDrawable) v.getDrawable()).getBitmap() != null);
	}

	@Test
	public void managerAndBroadcastNoticesInTheChat() {
		mPeer = new RoomPeer(10002, "大富翁", "654321");
		mPeer.enter(1001, "");
		mPeer2 = new RoomPeer(10003, "幸运星", "888888");
		mPeer2.enter(1001, "");
		final ListView msgs = (ListView) mRoom.findViewById(R.id.room_main_lst_msg);
		// Waits for the arrival row first, so the notices below come after both peers joined.
		RoomRig.until("the rich user's arrival shown", new Callable<Boolean>() {
			public Boolean call() {
				return RoomRig.rows(msgs).contains("大富翁");
			}
		});

		mPeer.broadcast("今晚八点抽奖");
		// Management type 12 on user 10003; the row must show the reason.
		mPeer.manage(10003, 12, "刷屏");
		RoomRig.until("broadcast and gag shown", new Callable<Boolean>() {
			public Boolean call() {
				String rows = RoomRig.rows(msgs);
				return rows.contains("今晚八点抽奖") && rows.contains("刷屏");
			}
		});
		// The user is still in room 1001 after the other user's notice.
		assertEquals(1001, AppKernelManager.localUserInfo.getInfoRoom().getId());
	}
}
