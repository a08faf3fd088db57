/*
 * Tests of what a room refuses, each checking that the refusal leaves the state unchanged. setUp
 * only logs "demo" in; each test reaches the room itself. A wrong password must end with a toast,
 * no room info and no activity started. A gift the balance cannot pay must show the balance dialog
 * and leave the balance as it was. A line with a banned word must bring a refusal row, never show
 * the line and never reach the peer.
 */
package com.sina.show.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import com.sina.show.AppTestSupport;
import com.sina.show.english.R;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.UtilManager;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.web.WebStandIn;

/** What a room refuses: a wrong room password, a gift the balance cannot pay, a line with a banned word. */
@RunWith(RobolectricTestRunner.class)
public class RoomRefusalsTest {

	/**
	 * Set only by the banned-word test; tearDown skips it while it is null.
	 */
	private RoomPeer mPeer;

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
		// Only logs in; enter(1001) later reuses the home page this start made.
		RoomRig.login("demo", "123456");
	}

	@After
	public void tearDown() throws Exception {
		RoomRig.leave(1001, mPeer);
	}

	@Test
	public void aWrongRoomPassword() {
		// Built directly, not opened from the home page.
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		search.findViewById(R.id.search_byword).performClick();
		((EditText) search.findViewById(R.id.search_edit)).setText("1004");
		final ListView rooms = (ListView) search.findViewById(R.id.search_result_listview_room);
		RoomRig.until("room found", new Callable<Boolean>() {
			public Boolean call() {
				return rooms.getAdapter() != null && rooms.getAdapter().getCount() > 0;
			}
		});
		RoomRig.clickRow(rooms, 0);
		AlertDialog ask = RoomRig.untilDialog();
		((EditText) shadowOf(ask).getView()).setText("1111");
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// Compared through the app's translate, so the expected text is in whatever language the
		// app shows.
		final String refused = UtilManager.getInstance()._utilPhone.translate("房间密码错误");
		RoomRig.until("refused", new Callable<Boolean>() {
			public Boolean call() {
				return refused.equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// Neither room info nor a started activity may be left behind.
		assertEquals(null, AppKernelManager.localUserInfo.getInfoRoom());
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void aGiftTheBalanceCannotPay() {
		RoomMainActivity room = RoomRig.enter(1001);
		int before = AppKernelManager.localUserInfo.getValuesum();
		// Nine yachts to 小雨, more than the logged-in balance can pay.
		RoomGiftTest.pickGift(room, "豪华", "游艇", "9", "小雨");
		room.findViewById(R.id.room_main_btn_gift_send).performClick();
		RoomRig.until("told the balance is short", new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				// The dialog's message must equal the app's own string resource.
				return d != null && d.isShowing() && shadowOf(d).getMessage().toString()
						.equals(RuntimeEnvironment.getApplication().getString(R.string.roomgiftsend_msg_noenoughvalue));
			}
		});
		// The balance must not move when the gift is refused.
		assertEquals(before, AppKernelManager.localUserInfo.getValuesum());
	}

	@Test
	public void aLineWithABannedWord() {
		RoomMainActivity room = RoomRig.enter(1001);
		mPeer = new RoomPeer(10003, "幸运星", "888888");
		// Entered before the line is sent, so it would receive the line if the server passed it
		// on.
		mPeer.enter(1001, "");
		((EditText) room.findViewById(R.id.room_main_edt_msg)).setText("来赌博吧");
		room.findViewById(R.id.room_main_btn_send).performClick();
		final ListView msgs = (ListView) room.findViewById(R.id.room_main_lst_msg);
		RoomRig.until("refused in the chat", new Callable<Boolean>() {
			public Boolean call() {
				return RoomRig.rows(msgs).contains("非法字符");
			}
		});
		assertTrue(!RoomRig.rows(msgs).contains("来赌博吧"));
		// No onChatMessage callback was ever recorded for the peer.
		assertEquals(0, mPeer.calls("onChatMessage").size());
	}
}
