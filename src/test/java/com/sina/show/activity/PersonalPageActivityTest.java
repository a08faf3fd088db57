/*
 * Runs one scenario against a fresh server: log in, follow a room from inside it, then open the
 * personal page, wait for that room and the followed anchors, switch to the anchors tab, and
 * unfollow the first anchor. The page fills its grids from asynchronous fetches, so every check
 * polls a condition with AppTestSupport.until. The order of the waits matters, because a later
 * fetch of the anchors would overwrite an unfollow made too early. The names helper compares a
 * grid with an expected list by rendering each of its rows.
 */
package com.sina.show.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.GridView;

import com.sina.show.AppTestSupport;
import com.sina.show.english.R;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The personal page (nothing in the app opens it, so it comes from an intent): the rooms the user
 * follows (kept by the hall, named by get_listinfo.fcgi get_hall_name) and the anchors the user
 * follows (get_anchor_bookmarker.fcgi), one of them unfollowed in the grid's delete mode.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalPageActivityTest {

	@BeforeClass
	public static void server() throws Exception {
		// Runs once per class, so the rooms and anchors seen here are the server's starting data
		// plus what this test adds.
		DiscoverRig.freshServer();
	}

	@Test
	public void followedRoomsAndAnchorsAndAnUnfollow() throws Exception {
		DiscoverRig.start("demo", "123456");
		// in a room, the user follows it from the room menu
		RoomMainActivity room = DiscoverRig.enter(1001, 0);
		// The right title image opens the room menu; its first item is the follow action, which
		// the toast polled below confirms.
		room.findViewById(R.id.frame_title_img_right).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AppTestSupport.until("room followed", new Callable<Boolean>() {
			public Boolean call() {
				return "Room stored".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		AppTestSupport.leaveRoom();

		PersonalPageActivity page = Robolectric.buildActivity(PersonalPageActivity.class).setup().get();
		assertEquals("小明", DiscoverRig.text(page, R.id.personal_user_name));
		final GridView rooms = (GridView) page.findViewById(R.id.personal_room_grid);
		// the hall keeps the rooms followed in earlier sessions too
		AppTestSupport.until("followed room shown", new Callable<Boolean>() {
			public Boolean call() {
				for (int i = 0; i < rooms.getAdapter().getCount(); i++) {
					// Rows are rendered through the adapter rather than read from the grid's
					// children, so the check does not depend on the grid having laid them out.
					if ("欢乐大厅".equals(DiscoverRig.text(rooms.getAdapter().getView(i, null, rooms), R.id.anchor_name_01))) {
						return true;
					}
				}
				return false;
			}
		});

		final GridView anchors = (GridView) page.findViewById(R.id.personal_anchor_grid);
		// the page's own fetch of the anchors comes in first; the tab then fetches them again, and
		// an unfollow before that answer would be undone by it
		AppTestSupport.until("the page's anchors", new Callable<Boolean>() {
			public Boolean call() {
				return anchors.getAdapter() != null;
			}
		});
		page.findViewById(R.id.personal_collect_text).performClick();
		// The tab's click shows a loading dialog; its closing marks the tab's own answer, after
		// which an unfollow is no longer overwritten.
		final Dialog loading = ShadowDialog.getLatestDialog();
		AppTestSupport.until("the tab's anchors", new Callable<Boolean>() {
			public Boolean call() {
				return !loading.isShowing();
			}
		});
		// The anchors tab shows its grid in place of the room grid.
		assertEquals(View.VISIBLE, anchors.getVisibility());
		assertEquals(View.GONE, rooms.getVisibility());
		names(anchors, "小雨", "百灵");

		// a long press shakes the grid; a tap then unfollows the anchor (op_anchor_bookmarker.fcgi del)
		View first = anchors.getAdapter().getView(0, null, anchors);
		// The listener is called directly, with position 0 and id 0 and the row rendered above,
		// since the grid's real children are not used.
		anchors.getOnItemLongClickListener().onItemLongClick(anchors, first, 0, 0);
		// A fresh rendering of row 0 already shows the remove mark, so the delete mode is held by
		// the adapter and not by the pressed view.
		assertEquals(View.VISIBLE, anchors.getAdapter().getView(0, null, anchors).findViewById(R.id.anchor_remove_01).getVisibility());
		// In delete mode an item click unfollows, so the grid must end up holding only the second
		// anchor.
		anchors.performItemClick(first, 0, 0);
		names(anchors, "百灵");
	}

	/** waits for the grid to show exactly these names */
	private static void names(final GridView grid, final String... names) throws Exception {
		AppTestSupport.until(java.util.Arrays.toString(names), new Callable<Boolean>() {
			public Boolean call() {
				// The count is checked first, so a grid with more or fewer rows keeps the wait
				// going and the loop never reads past the adapter.
				if (grid.getAdapter().getCount() != names.length) {
					return false;
				}
				for (int i = 0; i < names.length; i++) {
					if (!names[i].equals(DiscoverRig.text(grid.getAdapter().getView(i, null, grid), R.id.anchor_name_01))) {
						return false;
					}
				}
				return true;
			}
		});
	}
}
