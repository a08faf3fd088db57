package com.sina.show.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.web.WebStandIn;

/** Gifts and cheers in a room: the panel by type, a gift with a count to a chosen user, the notices of gifts. */
@RunWith(RobolectricTestRunner.class)
public class RoomGiftTest {

	private RoomMainActivity mRoom;
	private RoomPeer mPeer;
	private ListView mMsgs;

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
		mMsgs = (ListView) mRoom.findViewById(R.id.room_main_lst_msg);
	}

	@After
	public void tearDown() throws Exception {
		RoomRig.leave(1001, mPeer);
	}

	/** the position of the grid item showing text */
	static int item(GridView grid, String text) {
		// Returns the first position whose row text contains the string, so a name that appears
		// inside an earlier row's text matches that earlier row.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (RoomRig.row(grid, i).contains(text)) {
				return i;
			}
		}
		// Putting the whole grid's text in the failure makes a missing type or gift readable in
		// the report.
		throw new AssertionError(text + " not in " + RoomRig.rows(grid));
	}

	/** opens the gift panel and picks a gift of a type, a count and the receiver */
	static void pickGift(final RoomMainActivity room, String type, String gift, String count, String to) {
		room.findViewById(R.id.room_main_btn_gift).performClick();
		final GridView types = (GridView) room.findViewById(R.id.room_main_grid_gifttype);
		// The types grid fills after the panel opens. Waiting for exactly three types keeps the
		// lookups below from running on an empty or half-filled adapter.
		RoomRig.until("gift types", new Callable<Boolean>() {
			public Boolean call() {
				return types.getAdapter() != null && types.getAdapter().getCount() == 3;
			}
		});
		// Choosing a type refills the gifts grid, so the gifts grid is read only after this click.
		types.performItemClick(null, item(types, type), 0);
		GridView gifts = (GridView) room.findViewById(R.id.room_main_grid_gift);
		gifts.performItemClick(null, item(gifts, gift), 0);
		GridView counts = (GridView) room.findViewById(R.id.room_main_grid_gift_count);
		// Counts are matched by each item's id, not by its text. For "9", the item whose getItemId
		// is 9 is clicked, with that id passed on. If no id matches, nothing is clicked and the
		// count stays as it was.
		for (int i = 0; i < counts.getAdapter().getCount(); i++) {
			if (String.valueOf(counts.getAdapter().getItemId(i)).equals(count)) {
				counts.performItemClick(null, i, counts.getAdapter().getItemId(i));
			}
		}
		room.findViewById(R.id.room_main_txt_gift_touser).performClick();
		ListView users = ShadowAlertDialog.getLatestAlertDialog().getListView();
		// Row 0 of the receiver dialog asks for a user id instead of naming a user (see
		// RoomManageTest), so the search starts at row 1.
		int row = 1;
		while (!RoomRig.row(users, row).contains(to)) {
			row++;
		}
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
	}

	@Test
	public void giftTypesThenNineRosesToTheAnchor() {
		mRoom.findViewById(R.id.room_main_btn_gift).performClick();
		final GridView types = (GridView) mRoom.findViewById(R.id.room_main_grid_gifttype);
		RoomRig.until("gift types", new Callable<Boolean>() {
			public Boolean call() {
				return types.getAdapter() != null && types.getAdapter().getCount() == 3;
			}
		});
		GridView gifts = (GridView) mRoom.findViewById(R.id.room_main_grid_gift);
		// The 豪华 type shows 跑车 but not 玫瑰, which proves the gifts grid is filtered by type.
		types.performItemClick(null, item(types, "豪华"), 0);
		assertTrue(RoomRig.rows(gifts).contains("跑车") && !RoomRig.rows(gifts).contains("玫瑰"));

		// The balance is read before sending, so the check does not depend on the account's
		// starting sum. Nine roses must take exactly 90 off it, which is 10 per rose.
		final int before = AppKernelManager.localUserInfo.getValuesum();
		pickGift(mRoom, "热门", "玫瑰", "9", "小雨");
		assertEquals("9", ((EditText) mRoom.findViewById(R.id.room_main_edt_gift_count)).getText().toString());
		assertEquals("小雨", ((TextView) mRoom.findViewById(R.id.room_main_txt_gift_touser)).getText().toString());
		mRoom.findViewById(R.id.room_main_btn_gift_send).performClick();

		final TextView value = (TextView) mRoom.findViewById(R.id.room_main_txt_gift_value);
		RoomRig.until("balance less 9 roses", new Callable<Boolean>() {
			public Boolean call() {
				// Both the kernel's balance and the panel's value label must show the reduced sum.
				// The label only has to start with it, so text after the number is allowed.
				return AppKernelManager.localUserInfo.getValuesum() == before - 90 && value.getText().toString().startsWith(String.valueOf(before - 90));
			}
		});
		assertEquals(View.GONE, mRoom.findViewById(R.id.room_main_lin_gift).getVisibility());
		RoomRig.untilRow(mMsgs, "[你]送给[小雨] 9个玫瑰");
		// the rose is now among the gifts used often
		mRoom.findViewById(R.id.room_main_btn_gift).performClick();
		// Reuses the types grid found before the panel closed and picks position 0, the group the
		// sent rose must now appear in.
		types.performItemClick(null, 0, 0);
		assertTrue(RoomRig.rows(gifts).contains("玫瑰"));
	}

	@Test
	public void aCheerForTheSpeaker() {
		mPeer = new RoomPeer(10003, "幸运星", "888888");
		mPeer.enter(1001, "");
		// The video view is clicked only once a picture shows on it. Item 0 of the menu grid, then
		// item 1 of its dialog, sends the cheer.
		RoomRig.untilPicture(RoomRig.video(mRoom));
		RoomRig.video(mRoom).performClick();
		RoomRig.tapItem(mRoom.findViewById(R.id.room_main_grid_menu), 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		RoomRig.until("the cheer reached the room", new Callable<Boolean>() {
			public Boolean call() {
				// The wait is for exactly one onFlower call, so a second cheer reaching the peer
				// keeps this condition from ever being met.
				return mPeer.calls("onFlower").size() == 1;
			}
		});
		assertEquals(20001L, mPeer.calls("onFlower").get(0)[2]);
		assertEquals(1, mPeer.calls("onFlower").get(0)[3]);
	}

	/** a big gift in another room is announced over the video in this one */
	@Test
	public void anotherUsersBigGiftIsAnnounced() {
		RoomPeer rich = new RoomPeer(10002, "大富翁", "654321");
		rich.enter(1002, "");
		// The rich peer gives in room 1002, not in the room this screen shows, so the notice can
		// only arrive as a message that crosses rooms. The expected text counts 10 yachts,
		// matching the last argument here.
		rich.gift(20004, 5, 10);
		RoomRig.until("the yachts over the video", new Callable<Boolean>() {
			public Boolean call() {
				TextView notice = (TextView) mRoom.findViewById(R.id.room_main_txt_giftnotice);
				return notice.getVisibility() == View.VISIBLE && notice.getText().toString().contains("[大富翁]送给[星星] 10个游艇");
			}
		});
		// This peer is not the mPeer field, so tearDown never sees it and it has to leave here.
		rich.leave(1002);
	}
}
