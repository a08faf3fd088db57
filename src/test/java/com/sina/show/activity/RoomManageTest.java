/*
 * Drives the title menu and the per-user menu of room 1001 while the peer 幸运星 (10003) sits in it,
 * and checks toasts, the local user map and what the peer receives. roomMenu clicks a title-menu
 * item by position. luckyMenu opens the user tab, clicks lucky's row and returns the dialog that
 * row opens. Positions are fixed: in the title menu 0 stores and 1 hides; in lucky's menu 3
 * reports, 4 gags and 5 puts out. The account decides whether the manage items appear.
 */
package com.sina.show.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.show.AppTestSupport;
import com.sina.show.english.R;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;

import java.util.concurrent.Callable;

import norvitec.info.UserInfo;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.web.WebStandIn;

/** In-room actions: hide, store the room, a manager's gag and put-out, checking a user by id, reporting a user. */
@RunWith(RobolectricTestRunner.class)
public class RoomManageTest {

	private RoomMainActivity mRoom;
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
	}

	@After
	public void tearDown() throws Exception {
		RoomRig.leave(1001, mPeer);
	}

	private void enterWithLucky(String account, String pwd) {
		mRoom = RoomRig.enter(account, pwd, 1001);
		mPeer = RoomRig.peerIn(1001, 10003, "幸运星", "888888");
	}

	private AlertDialog roomMenu(int item) {
		mRoom.findViewById(R.id.frame_title_img_right).performClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(menu).clickOnItem(item);
		return menu;
	}

	/** the menu of lucky's row in the user list */
	private AlertDialog luckyMenu() {
		mRoom.findViewById(R.id.room_main_txt_tab_user).performClick();
		ListView users = (ListView) mRoom.findViewById(R.id.room_main_lst_user);
		int row = 0;
		while (!RoomRig.row(users, row).contains("幸运星")) {
			row++;
		}
		RoomRig.clickRow(users, row);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Only the latest toast text is compared, so the expected toast must still be the newest one
	 * when a poll runs.
	 */
	private static void untilToast(final String text) {
		RoomRig.until("toast " + text, new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	private static UserInfo me() {
		// The user map is keyed by the id's decimal text, so for id 10001 the key is "10001".
		return AppKernelManager.localUserInfo.getInfoRoom().getUserMap().get(String.valueOf(AppKernelManager.localUserInfo.getAiUserId()));
	}

	@Test
	public void hideAndShowAgain() {
		enterWithLucky("demo", "123456");
		roomMenu(1);
		untilToast("Hidden");
		assertTrue(me().isHide());
		assertEquals(Boolean.TRUE, mPeer.calls("onUserHermitStateChanged").get(0)[2]);

		// The same menu item toggles: the first click hides the user and tells the peer, the
		// second shows the user again.
		roomMenu(1);
		untilToast("Visible");
		assertFalse(me().isHide());
	}

	@Test
	public void storeAndUnstoreTheRoom() {
		enterWithLucky("demo", "123456");
		// The store map may already hold 1001, so the expected toasts follow the starting state.
		// If the room was stored, the first click unstores it and the second stores it again;
		// either way the map ends as it began.
		boolean stored = Constant.roomStoreMap.containsKey("1001");
		roomMenu(0);
		untilToast(stored ? "Room unstored" : "Room stored");
		assertEquals(!stored, Constant.roomStoreMap.containsKey("1001"));
		roomMenu(0);
		untilToast(stored ? "Room stored" : "Room unstored");
		assertEquals(stored, Constant.roomStoreMap.containsKey("1001"));
	}

	@Test
	public void aManagerGagsThenPutsOutAUser() {
		enterWithLucky("rich", "654321");
		AlertDialog menu = luckyMenu();
		// The manager account gets six items where demo gets four in anOrdinaryUserCannotManage.
		// The two extra items are gag at 4 and put-out at 5.
		assertEquals(6, shadowOf(menu).getItems().length);
		shadowOf(menu).clickOnItem(4); // 禁言
		untilToast(mRoom.getString(R.string.roommain_msg_gag_suc));
		assertEquals((byte) 12, mPeer.calls("onUserBeOperatedNotify").get(0)[3]);
		// The peer speaks while gagged. The final check, that this line never appears in the chat
		// list, shows the gag held.
		mPeer.say(0, 0, "禁言了还说"); // refused by the server

		shadowOf(luckyMenu()).clickOnItem(5); // 请出
		untilToast(mRoom.getString(R.string.roommain_msg_kick_suc));
		// A put-out user may be removed from the map or kept there marked as left, so either
		// counts as out.
		RoomRig.until("lucky out of the room", new Callable<Boolean>() {
			public Boolean call() {
				UserInfo lucky = AppKernelManager.localUserInfo.getInfoRoom().getUserMap().get("10003");
				return lucky == null || lucky.isLeave();
			}
		});
		// The put-out is the peer's second notification, after the gag.
		assertEquals((byte) 15, mPeer.calls("onUserBeOperatedNotify").get(1)[3]);
		assertFalse(RoomRig.rows((ListView) mRoom.findViewById(R.id.room_main_lst_msg)).contains("禁言了还说"));
	}

	@Test
	public void anOrdinaryUserCannotManage() {
		enterWithLucky("demo", "123456");
		assertEquals(4, shadowOf(luckyMenu()).getItems().length);
	}

	@Test
	public void aGiftReceiverCheckedByUserId() {
		enterWithLucky("demo", "123456");
		mRoom.findViewById(R.id.room_main_btn_gift).performClick();
		// Item 0 of the receiver dialog asks for a user id. Entering 10003 must set the receiver
		// to that user's nick, looked up from the id.
		mRoom.findViewById(R.id.room_main_txt_gift_touser).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 指定送礼人
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(ask).getView()).setText("10003");
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final TextView to = (TextView) mRoom.findViewById(R.id.room_main_txt_gift_touser);
		RoomRig.until("receiver set", new Callable<Boolean>() {
			public Boolean call() {
				return to.getText().toString().equals("幸运星");
			}
		});
	}

	@Test
	public void reportAUser() {
		enterWithLucky("demo", "123456");
		shadowOf(luckyMenu()).clickOnItem(3); // 举报
		// Item 1 of the dialog that follows picks one of the report choices.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		untilToast("举报成功");
	}
}
