/*
 * Gives the stage tests static helpers built on RoomRig. They read text views; wait through
 * RoomRig.until for texts, toasts and counts; reach list rows past header views; tap cells and
 * confirm buttons; and open a user's space the way the ranking does. The Activity overloads look
 * views up from the window's decor view. space ties these together: it builds the space from a
 * userID intent and waits for the host-ID text before returning it.
 */
package com.sina.show.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sina.show.english.R;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * What the stage tests share beside RoomRig: a user's space opened as the ranking opens it, texts a
 * screen shows once the stand-ins answered, its confirm dialogs, toasts and the space's "more" menu.
 */
final class StageRig {

	private StageRig() {
	}

	/**
	 * Fails with a ClassCastException if the view is not a TextView, and with a
	 * NullPointerException if root has no view with that id.
	 */
	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** waits until the text view id under root shows want */
	static void awaitText(final View root, final int id, final String want) {
		RoomRig.until(want, new Callable<Boolean>() {
			public Boolean call() {
				return want.equals(text(root, id));
			}
		});
	}

	static void awaitText(Activity a, int id, String want) {
		awaitText(a.getWindow().getDecorView(), id, want);
	}

	static void awaitToast(final String want) {
		RoomRig.until("toast " + want, new Callable<Boolean>() {
			public Boolean call() {
				return want.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	static void awaitRows(final ListView list, final int rows) {
		RoomRig.until(rows + " rows", new Callable<Boolean>() {
			public Boolean call() {
				// Counts only data rows: with one header and one footer, an adapter count of 4
				// means 2 rows.
				return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows;
			}
		});
	}

	static void awaitCount(final AdapterView<?> view, final int n) {
		RoomRig.until(n + " items", new Callable<Boolean>() {
			public Boolean call() {
				// Counts every entry of the adapter, with no header adjustment.
				return view.getAdapter().getCount() == n;
			}
		});
	}

	/** row position of list (after its headers) as the adapter draws it */
	static View row(ListView list, int position) {
		// When a ListView has header views, the adapter it hands out counts them too, so position
		// 0 is requested as 0 plus the header count, which is 1 with one header.
		return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
	}

	static void clickRow(ListView list, int position) {
		// Applies the same header offset as row before calling RoomRig.clickRow.
		RoomRig.clickRow(list, position + list.getHeaderViewsCount());
	}

	/** taps cell position of a grid as a finger would */
	static void clickCell(AdapterView<?> grid, int position) {
		// The cell is drawn fresh with no recycled view and passed to performItemClick together
		// with its position and item id, which calls the grid's item click listener.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, grid.getAdapter().getItemId(position));
	}

	/** the positive button of the dialog a screen asked with */
	static void confirm() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Only the latest alert dialog is pressed; RoomRig.idle follows so that whatever the
		// answer started can run.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		RoomRig.idle();
	}

	/** the space of uid as the ranking opens it, once its owner's data is shown */
	static StageUserSpaceActivity openSpace(String uid) {
		return space(uid).get();
	}

	static ActivityController<StageUserSpaceActivity> space(String uid) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StageUserSpaceActivity.class);
		intent.putExtra("userID", uid);
		ActivityController<StageUserSpaceActivity> c = Robolectric.buildActivity(StageUserSpaceActivity.class, intent).setup();
		// Waits for text such as "Host ID: 20001" for uid 20001, which appears once the owner's
		// data has arrived.
		awaitText(c.get(), R.id.tv_stage_user_professional_id, "Host ID: " + uid);
		return c;
	}

	/** the space's "more" menu: 0 follows, 1 message board */
	static void menu(StageUserSpaceActivity a, int item) {
		a.findViewById(R.id.frame_title_img_right).performClick();
		PopupWindow p = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView items = (ListView) p.getContentView().findViewById(R.id.home_popupwindow_display);
		// The menu must have exactly two entries before one is clicked.
		assertEquals(2, items.getAdapter().getCount());
		RoomRig.clickRow(items, item);
	}
}
