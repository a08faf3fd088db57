package com.sina.show.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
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
import org.robolectric.shadows.ShadowToast;

import stubs.kernel.KernelServer;
import stubs.web.WebStandIn;

/** The room server's notices in room 1002: those answering what the users do, and those it sends on its own. */
@RunWith(RobolectricTestRunner.class)
public class RoomNoticesTest {

	private RoomMainActivity mRoom;
	/**
	 * Set only by the first test; RoomRig.leave skips it while it is null.
	 */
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
		mRoom = RoomRig.enter("demo", "123456", 1002);
		// Rows are rebuilt by the adapter's getView on every poll, so reads follow the adapter's
		// current data.
		mMsgs = (ListView) mRoom.findViewById(R.id.room_main_lst_msg);
	}

	@After
	public void tearDown() throws Exception {
		RoomRig.leave(1002, mPeer);
	}

	/** waits until a chat row's web page carries the agent's offer */
	private void untilAgentOffer(final String offer) {
		// Passes as soon as any row's chat web view has loaded HTML that contains the offer; rows
		// without that web view, or whose web view has loaded nothing, are passed over.
		RoomRig.until("the agent's offer in the chat", new Callable<Boolean>() {
			public Boolean call() {
				for (int i = 0; i < mMsgs.getAdapter().getCount(); i++) {
					// A null convertView makes a fresh row view, so its web view holds what this
					// row loads now.
					WebView web = (WebView) mMsgs.getAdapter().getView(i, null, mMsgs).findViewById(R.id.web_view_list_item_room_chat);
					if (web != null && shadowOf(web).getLastLoadData() != null && shadowOf(web).getLastLoadData().data.contains(offer)) {
						return true;
					}
				}
				return false;
			}
		});
	}

	@Test
	public void noticesThatAnswerTheUsersRequests() {
		// the free mic 3 taken, with its time; the next applicant waits in the mic order
		mRoom.findViewById(R.id.frame_title_img_right).performClick();
		// Item 2 of the dialog that the title's right button opens is expected to set mic 3's time
		// to 10 minutes.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		RoomRig.untilRow(mMsgs, "把3号麦的时间设为10分钟");
		mPeer = new RoomPeer(10003, "幸运星", "888888");
		// The empty string is the room password, so the peer joins as an ordinary second client.
		mPeer.enter(1002, "");
		mPeer.applyMic();
		// The app shows the order as a toast with the applicant's nick.
		RoomRig.until("the mic order", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast("Mic order: 幸运星");
			}
		});
		// nine lucky clovers win ten times their price three times
		int before = AppKernelManager.localUserInfo.getValuesum();
		RoomGiftTest.pickGift(mRoom, "热门", "幸运草", "9", "星星");
		mRoom.findViewById(R.id.room_main_btn_gift_send).performClick();
		RoomRig.untilRow(mMsgs, "[你]送给[星星] 9个幸运草");
		RoomRig.untilRow(mMsgs, "恭喜你送出的幸运草中了10倍大奖！");
		// Nine clovers cost 90 in all (10 each); ten times one clover's price is 100, and three
		// such wins give 300, so the balance ends 210 above where it began.
		assertEquals(before - 90 + 300, AppKernelManager.localUserInfo.getValuesum());
		// another's fireworks: half their price shared out to the four others in the room
		mPeer.gift(20004, 6, 5);
		RoomRig.untilRow(mMsgs, "[幸运星]燃放了5个烟花，你抢到了62U点");
		// the last one in the mic order leaves it: no empty order is shown
		mPeer.leave(1002);
		// The user counts as gone whether the app drops it from the map or keeps it flagged as
		// leaving.
		RoomRig.until("lucky out of the room", () -> !AppKernelManager.localUserInfo.getInfoRoom().getUserMap().containsKey("10003")
				|| AppKernelManager.localUserInfo.getInfoRoom().getUserMap().get("10003").isLeave());
		// Passes only if no toast starting with the order's prefix was ever shown, so an empty
		// order is never announced.
		assertFalse(ShadowToast.showedToast("Mic order: "));
	}

	@Test
	public void anAgentOfferWithAnEmptyAgentIdIsShownInTheChat() {
		// The link's agentid parameter is empty; the offer must still be rendered.
		KernelServer.get().broadCastNewID(1, "<a href=\"http://pay.example/agent?agentid=\">代理充值九折</a>", 3);
		untilAgentOffer("代理充值九折");
	}

	@Test
	public void noticesTheServerSendsOnItsOwn() throws Exception {
		KernelServer ks = KernelServer.get();
		// Sent for user 10002; the app must put that user's nick before the text and make the
		// notice over the video visible.
		ks.loudSpeaker(10002, (byte) 1, "喜中500倍");
		final TextView notice = (TextView) mRoom.findViewById(R.id.room_main_txt_giftnotice);
		RoomRig.until("the loudspeaker over the video", new Callable<Boolean>() {
			public Boolean call() {
				return notice.getVisibility() == View.VISIBLE && notice.getText().toString().contains("大富翁: 喜中500倍");
			}
		});
		// A state change for room 1002 by user 20004 that must appear as a chat row naming 星星.
		ks.roomState(1002, 20004, 1, false);
		RoomRig.untilRow(mMsgs, "[星星]关闭了公聊");
		ks.broadCastNewID(1, "<a href=\"http://pay.example/agent?agentid=8\">代理充值八折</a>", 3);
		untilAgentOffer("代理充值八折");

		ks.userGeneralInfo(10001, 20004, 4102);
		mRoom.findViewById(R.id.room_main_txt_tab_private).performClick();
		// The private tab is opened first so that its list is on screen while the wait reads it.
		RoomRig.untilRow((ListView) mRoom.findViewById(R.id.room_main_lst_private), "对方屏蔽私聊");

		// Only the first row that contains the nick decides; if no row contains it yet, the wait
		// goes on.
		ks.seller(20004);
		mRoom.findViewById(R.id.room_main_txt_tab_user).performClick();
		final ListView users = (ListView) mRoom.findViewById(R.id.room_main_lst_user);
		RoomRig.until("星星 marked as a seller", new Callable<Boolean>() {
			public Boolean call() {
				for (int i = 0; i < users.getAdapter().getCount(); i++) {
					View row = users.getAdapter().getView(i, null, users);
					if (RoomRig.texts(row).contains("星星")) {
						return row.findViewById(R.id.room_main_user_list_children_item_img_seller).getVisibility() == View.VISIBLE;
					}
				}
				return false;
			}
		});
	}
}
