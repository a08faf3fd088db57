package com.sina.show.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.show.AppTestSupport;
import com.sina.show.english.R;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.info.InfoRoomLocal;
import com.sina.show.util.Constant;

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

import stubs.kernel.KernelServer;
import stubs.web.WebStandIn;

/** Leaving a room: by the menu, after being put out, only its screen by the back key; reconnecting after a drop. */
@RunWith(RobolectricTestRunner.class)
public class RoomLeaveTest {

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

	private void enter(String account, String pwd, long peer, String nick, String peerPwd) {
		mRoom = RoomRig.enter(account, pwd, 1001);
		mPeer = RoomRig.peerIn(1001, peer, nick, peerPwd);
	}

	private void untilLeftAndClosed() {
		RoomRig.until("out of the room", new Callable<Boolean>() {
			public Boolean call() {
				// Both must hold: the screen is finishing and the peer has seen a leave. The first
				// leave must carry the local user's id, and the back flag must stay false because
				// this is not a back-key exit.
				return mRoom.isFinishing() && mPeer.calls("onUserLeave").size() > 0;
			}
		});
		assertEquals(AppKernelManager.localUserInfo.getAiUserId(), mPeer.calls("onUserLeave").get(0)[1]);
		assertTrue(!Constant.isBackFromRoom);
	}

	@Test
	public void leaveByTheMenu() {
		enter("demo", "123456", 10003, "幸运星", "888888");
		mRoom.findViewById(R.id.frame_title_img_right).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		untilLeftAndClosed();
	}

	@Test
	public void putOutByAManager() {
		enter("lucky", "888888", 10002, "大富翁", "654321");
		// The peer 大富翁 manages user 10003, the lucky account entered above. The reason text is
		// passed along and must reach the dialog the put-out user sees.
		mPeer.manage(10003, 15, "扰乱秩序");
		AlertDialog told = RoomRig.untilDialog();
		assertTrue(shadowOf(told).getMessage().toString().contains("扰乱秩序"));
		// The room screen closes only after this dialog is confirmed.
		told.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		RoomRig.until("closed", new Callable<Boolean>() {
			public Boolean call() {
				return mRoom.isFinishing();
			}
		});
	}

	@Test
	public void backInAfterEachDropOfTheConnection() {
		enter("demo", "123456", 10003, "幸运星", "888888");
		final ListView msgs = (ListView) mRoom.findViewById(R.id.room_main_lst_msg);
		// Each of four drops must bring a fresh user list to the peer. After drop i the peer holds
		// i+1 onUserListEx calls, counting the one from before any drop; after drop 2 the wait is
		// for exactly 3.
		for (int i = 1; i <= 4; i++) {
			final int drop = i;
			KernelServer.get().dropConnection(10001);
			RoomRig.until("back in after drop " + i, new Callable<Boolean>() {
				public Boolean call() {
					return mPeer.calls("onUserListEx").size() == drop + 1;
				}
			});
			// A line said after each return must still reach the chat list, which shows the screen
			// is joined again and not just the session.
			mPeer.say(0, 0, "第" + i + "次");
			RoomRig.until("chat after drop " + i, new Callable<Boolean>() {
				public Boolean call() {
					return RoomRig.rows(msgs).contains("第" + drop + "次");
				}
			});
		}
		assertTrue(!mRoom.isFinishing());
	}

	@Test
	public void theBackKeyLeavesTheScreenNotTheRoom() {
		// This test skips the enter helper, so no peer is in the room and tearDown gets a null
		// peer.
		RoomMainActivity room = RoomRig.enter("demo", "123456", 1001);
		// The room info object and its token are kept so the checks below can show that reopening
		// reuses the same session instead of entering afresh.
		final InfoRoomLocal inRoom = AppKernelManager.localUserInfo.getInfoRoom();
		int token = inRoom.getUlToken();
		room.onBackPressed();
		assertTrue(room.isFinishing());
		assertTrue(Constant.isBackFromRoom);

		// The recent-visits screen is built directly. Its first entry is the room just left, and
		// clicking it starts a room screen marked isSecondIn.
		LatestVisitActivity latest = Robolectric.buildActivity(LatestVisitActivity.class).setup().get();
		final GridView visits = (GridView) latest.findViewById(R.id.gv_latest);
		RoomRig.until("room in recent visits", new Callable<Boolean>() {
			public Boolean call() {
				return visits.getAdapter() != null && visits.getAdapter().getCount() >= 1;
			}
		});
		RoomRig.clickRow(visits, 0);

		RoomMainActivity again = RoomRig.awaitStarted(RoomMainActivity.class);
		assertTrue(again.getIntent().getBooleanExtra("isSecondIn", false));
		assertEquals("欢乐大厅", ((TextView) again.findViewById(R.id.frame_title_txt_big)).getText().toString());
		assertTrue(inRoom == AppKernelManager.localUserInfo.getInfoRoom());
		assertEquals(token, AppKernelManager.localUserInfo.getInfoRoom().getUlToken());
		assertFalse(Constant.isBackFromRoom);
	}
}
