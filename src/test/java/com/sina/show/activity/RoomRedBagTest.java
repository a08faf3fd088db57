package com.sina.show.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.kernel.KernelServer;
import stubs.web.WebStandIn;

/** The hourly red bag handed out in a room with its lucky card, and the red-packet page opened from a chat link. */
@RunWith(RobolectricTestRunner.class)
public class RoomRedBagTest {

	private RoomMainActivity mRoom;
	/**
	 * Set only by the chat-link test; tearDown skips it while it is null.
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
		mRoom = RoomRig.enter("demo", "123456", 1001);
	}

	@After
	public void tearDown() throws Exception {
		RoomRig.leave(1001, mPeer);
	}

	/**
	 * Waits until the view exists and isShown (it and all its ancestors visible), then looks it up
	 * again to return it; the failure message names the view by its resource entry name.
	 */
	private View untilShown(final int id) {
		RoomRig.until("view " + mRoom.getResources().getResourceEntryName(id), new Callable<Boolean>() {
			public Boolean call() {
				View v = mRoom.findViewById(id);
				return v != null && v.isShown();
			}
		});
		return mRoom.findViewById(id);
	}

	@Test
	public void theHourlyRedBagThenItsLuckyCard() {
		KernelServer.get().redBagHour(1001);
		untilShown(R.id.btn_do_get_red_bag).performClick();
		TextView coin = (TextView) untilShown(R.id.txt_get_red_bag_coin);
		assertEquals("恭喜抢到100U点", coin.getText().toString());
		// The red bag icon stays visible after the grab.
		assertEquals(View.VISIBLE, mRoom.findViewById(R.id.room_main_img_redbag).getVisibility());

		mRoom.findViewById(R.id.btn_use_card).performClick();
		TextView result = (TextView) untilShown(R.id.txt_use_card_fail_result_new);
		// Any multiplier and amount pass; the actual text is the failure message.
		assertTrue(result.getText().toString(), result.getText().toString().matches("恭喜您获得\\d+倍共\\d+U点.*"));
		mRoom.findViewById(R.id.btn_close_red_bag_fail_result_new).performClick();
		// Lets the close run before checking that the result view has left the layout.
		RoomRig.idle();
		assertEquals(null, mRoom.findViewById(R.id.txt_use_card_fail_result_new));
	}

	@Test
	public void theRedPacketPageFromAChatLink() {
		mPeer = new RoomPeer(10003, "幸运星", "888888");
		mPeer.enter(1001, "");
		mPeer.say(0, 0, "快来抢红包 runapp63");
		final ListView msgs = (ListView) mRoom.findViewById(R.id.room_main_lst_msg);
		RoomRig.untilRow(msgs, "runapp63");
		// Takes the last row, expected to be the peer's line just shown.
		TextView row = (TextView) msgs.getAdapter().getView(msgs.getAdapter().getCount() - 1, null, msgs).findViewById(R.id.text_list_item_room_chat);
		Spanned text = (Spanned) row.getText();
		// Only spans from the link word to the end are taken, and the last of them is clicked.
		ClickableSpan[] links = text.getSpans(text.toString().indexOf("runapp63"), text.length(), ClickableSpan.class);
		links[links.length - 1].onClick(row);

		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(HongbaoActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1001, intent.getLongExtra(HongbaoActivity.HALL_ID, 0));
		// The user id expected is 10001, not the speaking peer's 10003.
		assertEquals(10001, intent.getLongExtra(HongbaoActivity.USER_ID, 0));
		HongbaoActivity page = RoomRig.build(HongbaoActivity.class, intent).get();
		WebView web = (WebView) page.findViewById(R.id.webView);
		assertTrue(web.getSettings().getJavaScriptEnabled());
		// the page's own close link
		shadowOf(web).getWebViewClient().onPageStarted(web, "exit://", null);
		assertTrue(page.isFinishing());
	}
}
