package com.sina.show.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.Request;
import com.sina.show.AppTestSupport;
import com.sina.show.WebBrowser;
import com.sina.show.english.R;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilTwitter;

import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.web.WebStandIn;

/** The room's side screens: sharing a video picture, the room wage, stored rooms, followed anchors. */
@RunWith(RobolectricTestRunner.class)
public class RoomSideScreensTest {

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

	/**
	 * Opens the room's title-bar menu and picks entry item from the alert dialog it shows; the
	 * tests use 0 to store the room, 3 to leave and 4 for the wage.
	 */
	private static void roomMenu(RoomMainActivity room, int item) {
		room.findViewById(R.id.frame_title_img_right).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	/** room 1001 → video → menu → Share → network: the share screen with the video's picture, its text changed */
	private static RoomShareActivity shareScreen(int network) {
		// The video's picture is waited for before the tap, so the share screen has a picture to
		// preview.
		RoomMainActivity room = RoomRig.enter("demo", "123456", 1001);
		RoomRig.untilPicture(RoomRig.video(room));
		RoomRig.video(room).performClick();
		// Entry 5 of the room's menu grid is Share; the dialog it opens lists the networks, 0 for
		// Facebook and 1 for Twitter as the two tests use them.
		RoomRig.tapItem(room.findViewById(R.id.room_main_grid_menu), 5);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(network);

		RoomShareActivity share = RoomRig.awaitStarted(RoomShareActivity.class);
		assertTrue(((BitmapDrawable) ((ImageView) share.findViewById(R.id.umeng_socialize_share_previewImg)).getDrawable()).getBitmap() != null);
		EditText text = (EditText) share.findViewById(R.id.umeng_socialize_share_edittext);
		assertTrue(text.getText().toString().startsWith("欢乐大厅"));
		// Replacing the default text lets the tests find exactly this text in what gets posted.
		text.setText("今晚的歌真好听");
		return share;
	}

	private static void untilShared(final RoomShareActivity share) {
		// The share counts as done only when the screen is finishing and the latest toast is the
		// app's share string; either one alone is not enough.
		final String done = RuntimeEnvironment.getApplication().getString(R.string.roommain_str_share);
		RoomRig.until("shared", new Callable<Boolean>() {
			public Boolean call() {
				return share.isFinishing() && done.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void shareAVideoPictureOnFacebook() {
		RoomShareActivity share = shareScreen(0);
		// signing in and the publish permission come first; each is answered before the next tap
		for (int tap = 0; tap < 3 && !share.isFinishing(); tap++) {
			share.findViewById(R.id.umeng_socialize_title_bar_rightBt).performClick();
			RoomRig.idle();
		}
		untilShared(share);
		// The newest posted bundle comes from this share, so its "name" field must carry the
		// edited text.
		List<Bundle> posts = Request.posted();
		assertEquals("今晚的歌真好听", posts.get(posts.size() - 1).getString("name"));
	}

	@Test
	public void shareAVideoPictureOnTwitter() throws Exception {
		RoomShareActivity share = shareScreen(1);
		final View send = share.findViewById(R.id.umeng_socialize_title_bar_rightBt);
		send.performClick();
		// signing in comes first: the user approves on Twitter's page, which returns to the share screen
		UtilTwitter.AuthActivity page = RoomRig.awaitStarted(UtilTwitter.AuthActivity.class);
		// The page's WebView is the first child of its content view; WebBrowser runs it so the
		// approval leads back to the share screen.
		new WebBrowser().run((WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0));
		// The send button becomes clickable again only after sign-in has come back, so the second
		// tap sends the tweet.
		RoomRig.until("signed in", () -> send.isClickable());
		send.performClick();
		untilShared(share);
		List<JSONObject> tweets = WebStandIn.records("tweets");
		assertEquals("今晚的歌真好听", tweets.get(tweets.size() - 1).getString("text"));
		// A non-empty media field shows that the picture went along with the text.
		assertTrue(tweets.get(tweets.size() - 1).getString("media").length() > 0);
	}

	@Test
	public void theOwnerCollectsTheRoomWage() {
		// User lucky enters room 1005 as its owner, whose wage screen is item 4 of the menu.
		RoomMainActivity room = RoomRig.enter("lucky", "888888", 1005);
		roomMenu(room, 4);
		final RoomWageActivity wage = RoomRig.awaitStarted(RoomWageActivity.class);
		final TextView canGet = (TextView) wage.findViewById(R.id.room_wage_txt_gjx_use);
		// Both the collectable amount and the total read 80 before collecting.
		RoomRig.until("wage shown", new Callable<Boolean>() {
			public Boolean call() {
				return canGet.getText().toString().equals("80");
			}
		});
		assertEquals("80", ((TextView) wage.findViewById(R.id.room_wage_txt_gjx_all)).getText().toString());
		wage.findViewById(R.id.room_wage_btn).performClick();
		// The result dialog is recognised by the wage-amount text view it holds, not just by some
		// dialog showing.
		RoomRig.until("wage collected", new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && d.findViewById(R.id.room_wage_dialog_txt_u) != null;
			}
		});
		assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.room_wage_dialog_txt_u)).getText().toString().startsWith("+80"));
		// Once the wage is collected the button takes no more clicks, so it cannot be collected
		// twice.
		assertTrue(!wage.findViewById(R.id.room_wage_btn).isClickable());

		// the room's balance and its gift check follow: 88 roses (880) are more than the 800 of the login
		final TextView value = (TextView) room.findViewById(R.id.room_main_txt_gift_value);
		// Worked: 800 from the login plus the collected 80 gives 880.
		RoomRig.until("880 in the room", () -> value.getText().toString().startsWith("880"));
		RoomGiftTest.pickGift(room, "热门", "玫瑰", "1", "豆豆");
		((EditText) room.findViewById(R.id.room_main_edt_gift_count)).setText("88");
		room.findViewById(R.id.room_main_btn_gift_send).performClick();
		// 88 roses at 10 each cost 880, so the balance falls to exactly 0.
		RoomRig.until("88 roses paid", () -> value.getText().toString().startsWith("0"));
	}

	@Test
	public void aStoredRoomListedAndEntered() {
		RoomMainActivity room = RoomRig.enter("demo", "123456", 1003);
		// The store map is static and is checked first; the store entry and its wait run only when
		// room 1003 is not in it yet.
		if (!Constant.roomStoreMap.containsKey("1003")) {
			roomMenu(room, 0);
			RoomRig.until("stored", new Callable<Boolean>() {
				public Boolean call() {
					return Constant.roomStoreMap.containsKey("1003");
				}
			});
		}
		final RoomMainActivity inRoom = room;
		roomMenu(room, 3); // 退出房间
		// The room screen must have finished before the Me screen is built below.
		RoomRig.until("left", new Callable<Boolean>() {
			public Boolean call() {
				return inRoom.isFinishing();
			}
		});

		// The Me screen's room entry opens the list of stored rooms.
		MeActivity me = Robolectric.buildActivity(MeActivity.class).setup().get();
		me.findViewById(R.id.ll_room).performClick();
		RoomColllectActivity stored = RoomRig.awaitStarted(RoomColllectActivity.class);
		final GridView grid = (GridView) stored.findViewById(R.id.personal_room_grid);
		RoomRig.untilRow(grid, "好声音");
		// The grid's order is not fixed, so the row naming 好声音 is searched from the top; clicking
		// it must re-enter room 1003.
		int row = 0;
		while (!RoomRig.row(grid, row).contains("好声音")) {
			row++;
		}
		RoomRig.clickRow(grid, row);
		RoomRig.awaitStarted(RoomMainActivity.class);
		assertEquals(1003, AppKernelManager.localUserInfo.getInfoRoom().getId());
	}

	@Test
	public void followedAnchorsEnterAndUnfollow() {
		RoomRig.login("demo", "123456");
		MeActivity me = Robolectric.buildActivity(MeActivity.class).setup().get();
		me.findViewById(R.id.ll_anchor).performClick();
		AnchorCollectActivity anchors = RoomRig.awaitStarted(AnchorCollectActivity.class);
		final GridView grid = (GridView) anchors.findViewById(R.id.personal_anchor_grid);
		RoomRig.untilRow(grid, "百灵");
		assertTrue(RoomRig.rows(grid).contains("小雨"));
		// 百灵 sits in row 0 or 1; row holds it and 1 - row is the other anchor, 小雨 (for example,
		// row 1 gives 0).
		int row = RoomRig.row(grid, 0).contains("百灵") ? 0 : 1;
		RoomRig.clickRow(grid, row);
		RoomMainActivity room = RoomRig.awaitStarted(RoomMainActivity.class);
		assertEquals(1003, AppKernelManager.localUserInfo.getInfoRoom().getId());
		// Entering through a followed anchor passes userMic as 1.
		assertEquals(1, room.getIntent().getIntExtra("userMic", 0));

		// A long-click on the other row, followed by a click on it, unfollows that anchor, as the
		// wait below shows: one row left and 小雨 gone.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1 - row, 0);
		RoomRig.clickRow(grid, 1 - row);
		RoomRig.until("unfollowed", new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter().getCount() == 1 && !RoomRig.rows(grid).contains("小雨");
			}
		});
		// No started activity is pending, so the click on the unfollowed row opened no room.
		Intent none = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(null, none);
	}
}
