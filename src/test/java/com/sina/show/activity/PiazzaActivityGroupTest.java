/*
 * Tests the piazza activity group under Robolectric, with each test logged in or made a guest
 * through RoomRig first. Each test builds the group from an empty intent and waits for the main
 * screen's banner points. It then clicks tiles, rows and title buttons and checks three things:
 * the group's current activity, the next intent the application recorded as started, and view text
 * or toasts. The group's current activity is the state every step reads, so it is fetched again
 * after each click rather than kept. The banner, search results and app list are reached through
 * RoomRig.until polling rather than asserted at once.
 */
package com.sina.show.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.show.AppTestSupport;
import com.sina.show.WebBrowser;
import com.sina.show.english.R;
import com.sina.show.info.InfoActivity;
import com.sina.show.info.InfoApp;
import com.sina.show.info.InfoRoom;
import com.sina.show.manager.AppKernelManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.web.WebStandIn;

/**
 * The piazza group started by an intent (nothing in the app starts it): the main screen's banner,
 * room search and entries, the screens it switches to inside the group or starts, and the app list.
 */
@RunWith(RobolectricTestRunner.class)
public class PiazzaActivityGroupTest {

	/**
	 * Runs once for the class, before any test's setUp.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		WebStandIn.start();
	}

	@Before
	public void setUp() {
		RoomRig.host();
	}

	private static PiazzaActivityGroup group() {
		return RoomRig.build(PiazzaActivityGroup.class, new Intent()).get();
	}

	/** the main screen once the banner has come */
	private static PiazzaMainActivity main(PiazzaActivityGroup group) {
		PiazzaMainActivity main = (PiazzaMainActivity) group.getCurrentActivity();
		// The main screen is read before the wait and returned as is; the points row having
		// children is the only sign taken that the banner is filled.
		RoomRig.until("banner", () -> ((LinearLayout) main.findViewById(R.id.piazza_lin_points)).getChildCount() > 0);
		return main;
	}

	@Test
	public void bannerActivityCentreAndRechargeEntries() {
		RoomRig.login("demo", "123456");
		PiazzaActivityGroup group = group();
		PiazzaMainActivity main = main(group);
		Gallery banner = main.findViewById(R.id.piazza_gly);
		assertEquals(View.VISIBLE, banner.getVisibility());
		// the activities with a picture
		assertEquals(3, ((LinearLayout) main.findViewById(R.id.piazza_lin_points)).getChildCount());
		// The banner's order is not assumed: the loop scans the three pictured items and keeps the
		// last index named 新人礼包, leaving -1 when none matches.
		int newbie = -1;
		for (int i = 0; i < 3; i++) {
			newbie = "新人礼包".equals(((InfoActivity) banner.getAdapter().getItem(i)).getName()) ? i : newbie;
		}
		// Position and id are both the found index, and no view is given.
		banner.performItemClick(null, newbie, newbie);
		// getNextStartedActivity consumes the intent it returns, so the later call sees only
		// activities started after this one.
		Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PiazzaActivityCenterWebActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://show.sina.com.cn/event/newbie.html", page.getStringExtra("url"));

		main.findViewById(R.id.piazza_lin_activitycenter).performClick();
		PiazzaActivityCenterActivity centre = (PiazzaActivityCenterActivity) group.getCurrentActivity();
		ListView list = centre.findViewById(R.id.piazza_activitycenter_lst);
		// The centre lists four activities against three on the banner; row 3 is expected to be
		// the same 新人礼包 item.
		assertEquals(4, list.getAdapter().getCount());
		View row = list.getAdapter().getView(3, null, list);
		assertEquals("新人礼包", ((TextView) row.findViewById(R.id.piazza_activitycenter_item_txt_name)).getText().toString());
		RoomRig.clickRow(list, 1);
		page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Row 1 carries a non-http address, which is expected unchanged as the url extra.
		assertEquals("enterGameHJKG://1", page.getStringExtra("url"));

		// The left title image acts as back, and must leave the group on its main screen rather
		// than finish it.
		centre.findViewById(R.id.frame_title_img_left).performClick();
		assertTrue(group.getCurrentActivity() instanceof PiazzaMainActivity);

		group.getCurrentActivity().findViewById(R.id.piazza_lin_valuecenter).performClick();
		PiazzaValueCenterActivity recharge = (PiazzaValueCenterActivity) group.getCurrentActivity();
		// The shown value is compared as text with the static local user's value sum.
		assertEquals(String.valueOf(AppKernelManager.localUserInfo.getValuesum()), ((TextView) recharge.findViewById(R.id.piazza_valuecenter_txt_value)).getText().toString());
	}

	/** a screen's back button in the group comes back to the main screen: a child's finish would close the group */
	@Test
	public void screensOfTheGroupGoBackToTheMainScreen() {
		RoomRig.login("demo", "123456");
		PiazzaActivityGroup group = group();
		main(group).findViewById(R.id.piazza_lin_charts).performClick();
		group.getCurrentActivity().findViewById(R.id.frame_title_img_left).performClick();
		assertTrue(group.getCurrentActivity() instanceof PiazzaMainActivity);
		group.getCurrentActivity().findViewById(R.id.piazza_lin_valuecenter).performClick();
		group.getCurrentActivity().findViewById(R.id.frame_title_img_left).performClick();
		assertTrue(group.getCurrentActivity() instanceof PiazzaMainActivity);
		// This web screen has no tile here, so it is put into the group directly under its group
		// id.
		group.startIntent(group, new Intent(group, PiazzaActivityCenterWebActivity2.class), PiazzaActivityGroup.ID_ACTIVITYCENTERWEB, false);
		group.getCurrentActivity().findViewById(R.id.frame_title_img_left).performClick();
		assertTrue(group.getCurrentActivity() instanceof PiazzaMainActivity);
	}

	@Test
	public void roomSearchListsRoomsAndEntersOne() throws Exception {
		RoomRig.login("demo", "123456");
		PiazzaMainActivity main = main(group());
		EditText search = main.findViewById(R.id.piazza_edt_search);
		ListView rooms = main.findViewById(R.id.piazza_lst_main);
		search.setText("星光");
		// An Enter key down on the field, not a button, starts the search.
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		RoomRig.until("rooms found", () -> rooms.getVisibility() == View.VISIBLE);
		assertEquals(1, rooms.getAdapter().getCount());
		assertEquals(1002, ((InfoRoom) rooms.getAdapter().getItem(0)).getId());
		// While results show, the main tiles area is hidden.
		assertEquals(View.GONE, main.findViewById(R.id.piazza_lin_main).getVisibility());

		RoomRig.clickRow(rooms, 0);
		// Each poll consumes one started intent, so any started before the room screen are skipped
		// until RoomMainActivity appears.
		RoomRig.until("room entered", () -> {
			Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			return i != null && i.getComponent() != null && i.getComponent().getClassName().equals(RoomMainActivity.class.getName());
		});
		assertEquals(1002, AppKernelManager.localUserInfo.getInfoRoom().getId());
		// The entered room stays on the static local user, so the test leaves it for the tests
		// after it.
		AppTestSupport.leaveRoom();
	}

	@Test
	public void userCentrePageReturnsUnpaid() throws Exception {
		RoomRig.login("demo", "123456");
		main(group()).findViewById(R.id.piazza_lin_hotuser).performClick();
		// This tile starts an activity outside the group, so it is looked up as started instead of
		// via getCurrentActivity.
		PiazzaUserCenterWebActivity centre = RoomRig.started(PiazzaUserCenterWebActivity.class);
		WebView web = centre.findViewById(R.id.piazza_valuecenter_web);
		String index = shadowOf(web).getLastLoadedUrl();
		assertEquals("http://vip.vendor.example/mobilelist.php?userid=10001&payform=android", index);

		WebBrowser browser = new WebBrowser();
		// The first click follows the page's link for type 2 over 12 months; the second follows
		// the phone pay link found in that page.
		String vip = browser.click(web, PageLinks.href(browser.run(web), "viptype=2&months=12"));
		browser.click(web, PageLinks.href(vip, "phonepay.php?order="));
		assertEquals(centre.getString(R.string.piazzausercenter_str_fail), ShadowToast.getTextOfLatestToast());
		// After the failure toast the view is back on the index address it first loaded.
		assertEquals(index, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void appListOpensTheDownload() {
		RoomRig.login("demo", "123456");
		// Built alone, not through the group.
		PiazzaAppListActivity apps = RoomRig.build(PiazzaAppListActivity.class, new Intent()).get();
		ListView list = apps.findViewById(R.id.piazza_applist_lst);
		// The adapter fills later, so the count of 2 is polled.
		RoomRig.until("apps", () -> list.getAdapter().getCount() == 2);
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("相机", ((TextView) first.findViewById(R.id.piazza_applist_item_txt_name)).getText().toString());
		assertEquals("美颜自拍", ((TextView) first.findViewById(R.id.piazza_applist_item_txt_intro)).getText().toString());
		RoomRig.clickRow(list, 0);
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		// The row's download address becomes the data of a plain view intent.
		assertEquals(((InfoApp) list.getAdapter().getItem(0)).getDown_url(), open.getDataString());
	}

	@Test
	public void guestsAreKeptOutAndAnUnknownRoomFindsNothing() {
		RoomRig.guest();
		PiazzaActivityGroup group = group();
		PiazzaMainActivity main = main(group);
		for (int tile : new int[] { R.id.piazza_lin_valuecenter, R.id.piazza_lin_scancode, R.id.piazza_lin_hotuser }) {
			// Reset before each click so the latest toast can only come from that tile.
			ShadowToast.reset();
			main.findViewById(tile).performClick();
			assertEquals(main.getString(R.string.msg_guest), ShadowToast.getTextOfLatestToast());
			// The same instance must still be current: a guest is refused without any screen
			// switch.
			assertSame(main, group.getCurrentActivity());
		}
		EditText search = main.findViewById(R.id.piazza_edt_search);
		search.setText("没有这个房间");
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// An unknown name shows the no-data text, and the room list is hidden.
		RoomRig.until("no room", () -> main.findViewById(R.id.piazza_txt_nodata).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, main.findViewById(R.id.piazza_lst_main).getVisibility());
	}
}
