/*
 * Opens LatestVisitActivity from the home page's title bar after DiscoverRig.visit has recorded
 * room entries. It checks the order in Constant.mLatestInfoList, each cell's flag drawable,
 * entering a room again, clearing, and the store where a guest's visits go. freshServer runs once
 * for the class. open() waits until the grid is visible with one cell per visit plus its trailing
 * cell.
 */
package com.sina.show.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.sina.show.dao.DaoLateAnchor;
import com.sina.show.dao.DaoManager;
import com.sina.show.AppTestSupport;
import com.sina.show.english.R;
import com.sina.show.info.InfoAnchor;
import com.sina.show.info.InfoLatest;
import com.sina.show.info.InfoRoom;
import com.sina.show.util.Constant;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.Start;

/**
 * Recently visited anchors and rooms (the DaoLateAnchor / DaoLateRoom store the room login fills),
 * opened from the home page's title bar: a user's visits newest first, entered again and cleared;
 * a guest's visits kept under the guest id, apart from any user's.
 */
@RunWith(RobolectricTestRunner.class)
public class LatestVisitActivityTest {

	@BeforeClass
	public static void server() throws Exception {
		DiscoverRig.freshServer();
	}

	private static LatestVisitActivity open(Activity main, final int items) throws Exception {
		HomePageActivity home = DiscoverRig.tab(main, R.id.rl_tab1, HomePageActivity.class);
		home.findViewById(R.id.frame_title_img_left_extra).performClick();
		LatestVisitActivity latest = Robolectric.buildActivity(LatestVisitActivity.class,
				AppTestSupport.awaitStarted(LatestVisitActivity.class)).setup().get();
		final GridView grid = (GridView) latest.findViewById(R.id.gv_latest);
		// For example, items = 2 waits for an adapter count of 3.
		AppTestSupport.until(items + " recent visits", new Callable<Boolean>() {
			public Boolean call() {
				// the grid ends with one empty cell
						return grid.getVisibility() == View.VISIBLE && grid.getAdapter() != null && grid.getAdapter().getCount() == items + 1;
			}
		});
		return latest;
	}

	/**
	 * Tells cell types apart by the resource the flag drawable was created from: anchor_flag for
	 * an anchor, room_flag for a room.
	 */
	private static int flag(GridView grid, int position) {
		ImageView flag = (ImageView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.latest_item_flag_img);
		return shadowOf(flag.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void userSeesVisitsNewestFirstEntersOneAndClearsThem() throws Exception {
		Activity main = DiscoverRig.start("demo", "123456");
		// A visit with anchor 0 is listed as a room (InfoRoom 1002), one with an anchor as that
		// anchor (InfoAnchor 20007). The later visit comes first.
		DiscoverRig.visit(1002, 0);
		DiscoverRig.visit(1003, 20007);

		LatestVisitActivity latest = open(main, 2);
		GridView grid = (GridView) latest.findViewById(R.id.gv_latest);
		List<InfoLatest> shown = Constant.mLatestInfoList;
		assertEquals(20007, ((InfoAnchor) shown.get(0)).getM_i64AnchorID());
		assertEquals(1002, ((InfoRoom) shown.get(1)).getId());
		assertEquals(R.drawable.anchor_flag, flag(grid, 0));
		assertEquals(R.drawable.room_flag, flag(grid, 1));

		// the room is entered again from its cell
		DiscoverRig.forgetStarted();
		// Clicking position 1, the room 1002 cell, must start RoomMainActivity.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 0);
		AppTestSupport.awaitStarted(RoomMainActivity.class);
		AppTestSupport.leaveRoom();

		// clearing asks first, then empties the grid and the store
		latest.findViewById(R.id.iv_clear).performClick();
		// Confirming the dialog hides the grid and empties both stores under uid 10001.
		AppTestSupport.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals(View.GONE, grid.getVisibility());
		assertTrue(DaoManager.getInstance()._daoLateRoom.getAll(10001).isEmpty());
		assertTrue(DaoManager.getInstance()._daoLateAnchor.getAll(10001).isEmpty());
	}

	@Test
	public void cellTappedOnReturnBeforeTheReloadEntersItsRoom() throws Exception {
		Activity main = DiscoverRig.start("demo", "123456");
		DiscoverRig.visit(1002, 0);
		GridView grid = (GridView) open(main, 1).findViewById(R.id.gv_latest);

		// home and back: the screen reloads its visits, and the room's cell is tapped at once
		Start.home();
		Start.back();
		DiscoverRig.forgetStarted();
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		AppTestSupport.awaitStarted(RoomMainActivity.class);
		AppTestSupport.leaveRoom();
	}

	@Test
	public void guestVisitsAreKeptUnderTheGuestId() throws Exception {
		Activity main = DiscoverRig.start(null, null);
		DiscoverRig.visit(1005, 0);
		DiscoverRig.visit(1001, 20001);

		LatestVisitActivity latest = open(main, 2);
		assertEquals(20001, ((InfoAnchor) Constant.mLatestInfoList.get(0)).getM_i64AnchorID());
		assertEquals(1005, ((InfoRoom) Constant.mLatestInfoList.get(1)).getId());
		// The guest's room and anchor land in both stores under GUEST_ID, and uid 10001's stores
		// stay empty.
		assertEquals(1005, DaoManager.getInstance()._daoLateRoom.getAll(DaoLateAnchor.GUEST_ID).get(0).getId());
		assertEquals(20001, DaoManager.getInstance()._daoLateAnchor.getAll(DaoLateAnchor.GUEST_ID).get(0).getM_i64AnchorID());
		assertTrue(DaoManager.getInstance()._daoLateRoom.getAll(10001).isEmpty());
		assertTrue(latest.findViewById(R.id.gv_latest).isShown());
	}
}
