/*
 * Helpers the room tests share. Call host first: it puts the app on Wi-Fi, clears flags and
 * balances, and leaves any room. Then use guest or login, or enter, which logs in or starts the
 * app as needed and walks the hall's search to a room. Tests end with leave. Every wait goes
 * through until. Each round it lets the host start services and drains the main looper, checks the
 * condition, then sleeps 20 ms of real time and moves the looper clock on 20 ms, so both other
 * threads and delayed messages progress. Checked failures are rethrown as AssertionError.
 */
package com.sina.show.activity;

import stubs.Start;
import stubs.kernel.KernelServer;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.show.AppTestSupport;
import com.sina.show.english.R;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilManager;
import com.sina.show.util.UtilNet;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * What the room tests share (other screens' tests use it too): Wi-Fi on, a hall login or a guest,
 * bounded waits that run the main looper and let the host start services, entering a room and
 * leaving it with peers, the activity a screen started, rows of lists, taps.
 */
final class RoomRig {

	private RoomRig() {
	}

	/** on Wi-Fi; a user who is not in a room (the host creates the services the app starts) */
	static void host() {
		// on Wi-Fi, where the room shows video without asking
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Connected Wi-Fi with subtype 0 and available set to true.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED));
		// Static flags are reset so one test's state does not reach the next.
		Constant.isNetConnect = true;
		Constant.isBackFromRoom = false;
		KernelServer.get().resetBalances();
		try {
			AppTestSupport.leaveRoom();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** a guest: the app started from the launcher with no account saved */
	static void guest() {
		// Null account and password are saved.
		UtilManager.getInstance()._utilSharedP.saveLoginInfo(null, null);
		start();
	}

	/** the app started from the launcher with the account saved by an earlier run, which it logs in by itself */
	static void login(String account, String pwd) {
		UtilManager.getInstance()._utilSharedP.saveLoginInfo(account, pwd);
		start();
		// Login counts as done only once the user is initialised, with a non-zero id and a
		// positive balance, so balance reads after it see the hall's value.
		until("hall login of " + account, new Callable<Boolean>() {
			public Boolean call() {
				return !Constant.isGuest() && Constant.isInitUser && AppKernelManager.localUserInfo != null
						&& AppKernelManager.localUserInfo.getAiUserId() != 0 && AppKernelManager.localUserInfo.getValuesum() > 0;
			}
		});
	}

	private static void start() {
		// Cleared before starting, so the login wait cannot pass on a flag left by an earlier run.
		Constant.isInitUser = false;
		try {
			AppTestSupport.start();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** a peer entered into the room, once the app lists it there */
	static RoomPeer peerIn(int roomId, final long uid, String nick, String pwd) {
		RoomPeer peer = new RoomPeer(uid, nick, pwd);
		peer.enter(roomId, "");
		until("peer " + uid + " in the room", new Callable<Boolean>() {
			public Boolean call() {
				// The user map is keyed by the uid as a decimal string, for example "10003".
				return AppKernelManager.localUserInfo.getInfoRoom().getUserMap().containsKey(String.valueOf(uid));
			}
		});
		return peer;
	}

	/** the peers (those there are) leave the room, then the user (AppTestSupport.leaveRoom) */
	static void leave(int roomId, RoomPeer... peers) throws Exception {
		for (RoomPeer p : peers) {
			// Null entries are skipped, so tests can pass peer fields they never set.
			if (p != null) {
				p.leave(roomId);
			}
		}
		AppTestSupport.leaveRoom();
	}

	static void idle() {
		// Runs what is queued on the main looper now, without moving its clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * runs the main looper (and its due delayed messages) until cond holds, 20 s at most; each round
	 * the host creates the services the app started (Start.startServices)
	 */
	static void until(String what, Callable<Boolean> cond) {
		try {
			// At most 1000 rounds of a 20 ms sleep and 20 ms of looper time: at least 20 s of real
			// time and exactly 20 s of looper time before the timeout.
			for (int i = 0; i < 1000; i++) {
				Start.startServices();
				idle();
				// Checked after services start and the looper drains, so a condition already true
				// returns in the first round without sleeping.
				if (cond.call()) {
					return;
				}
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			}
		} catch (Exception e) {
			// An exception from the condition ends the wait at once, wrapped with what was
			// awaited.
			throw new AssertionError(what, e);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	/** waits for a row of a list to show text */
	static void untilRow(final AdapterView<?> list, final String text) {
		try {
			until("'" + text + "' in a row", new Callable<Boolean>() {
				public Boolean call() {
					return list.getAdapter() != null && rows(list).contains(text);
				}
			});
		} catch (AssertionError e) {
			// The AssertionError is rethrown with every row's text appended, so the message shows
			// what the list held instead.
			throw new AssertionError(e.getMessage() + ", rows:\n" + (list.getAdapter() == null ? "" : rows(list)));
		}
	}

	/** waits for a dialog to show, one not shown before */
	static AlertDialog untilDialog() {
		// The dialog already latest before the wait is remembered, and is compared by identity so
		// it cannot satisfy the wait.
		final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		until("a dialog", new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && d != before && d.isShowing();
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** the activity built last, for the system's part in its life (to the background and back) */
	static ActivityController<?> built;

	static <T extends Activity> ActivityController<T> build(Class<T> cls, Intent intent) {
		// setup() creates, starts, resumes and makes the activity visible.
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		built = c;
		return c;
	}

	/** the activity a screen started last, created and resumed */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T started(Class<T> cls) {
		Intent intent = AppTestSupport.started();
		// Fails with the started component named when the last started activity is not of cls.
		assertTrue("started " + intent.getComponent(), intent.getComponent().getClassName().equals(cls.getName()));
		return (T) build(cls, intent).get();
	}

	/** waits for a screen to start an activity of cls (others started meanwhile are passed over), then builds it */
	static <T extends Activity> T awaitStarted(Class<T> cls) {
		try {
			return build(cls, AppTestSupport.awaitStarted(cls)).get();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * enters a room the way a user does from the hall (the app started from the launcher first if this
	 * test has no home page yet): the home page's search button, the room's number typed, the found room tapped
	 */
	static RoomMainActivity enter(long roomId) {
		// The app is started again when there is no home page, or when it belongs to another
		// application instance, as one left from an earlier test.
		if (AppTestSupport.home() == null || AppTestSupport.home().getApplication() != RuntimeEnvironment.getApplication()) {
			start();
		}
		try {
			AppTestSupport.tap(AppTestSupport.home().findViewById(R.id.home_top_search_image));
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		SearchActivity search = awaitStarted(SearchActivity.class);
		search.findViewById(R.id.search_byword).performClick();
		((EditText) search.findViewById(R.id.search_edit)).setText(String.valueOf(roomId));
		final ListView rooms = (ListView) search.findViewById(R.id.search_result_listview_room);
		until("room " + roomId + " found", new Callable<Boolean>() {
			public Boolean call() {
				return rooms.getAdapter() != null && rooms.getAdapter().getCount() > 0;
			}
		});
		// The first room found is tapped.
		clickRow(rooms, 0);
		RoomMainActivity room = awaitStarted(RoomMainActivity.class);
		// the room's messages reach the screen once the first speaker's picture shows (on Wi-Fi: on a
		// mobile network the room keeps the video closed)
		if (!UtilNet.isMobileNetWrok(room)) {
			// untilPicture waits for a 160-pixel-wide bitmap in the video's big picture.
			untilPicture(video(room));
		}
		idle();
		return room;
	}

	/** enter(roomId) after a hall login */
	static RoomMainActivity enter(String account, String pwd, long roomId) {
		login(account, pwd);
		return enter(roomId);
	}

	/** the texts a list row shows */
	static String row(AdapterView<?> list, int position) {
		// A null convertView builds a fresh row, so the text follows the adapter's data, not the
		// laid-out children.
		return texts(list.getAdapter().getView(position, null, list));
	}

	static String rows(AdapterView<?> list) {
		StringBuilder sb = new StringBuilder();
		// The adapter is checked on each pass; a list without one gives an empty string.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			sb.append(row(list, i)).append('\n');
		}
		return sb.toString();
	}

	static String texts(View v) {
		// A TextView gives its own text; a ViewGroup gives its children's texts depth first with a
		// space after each; any other view gives "".
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			sb.append(texts(((ViewGroup) v).getChildAt(i))).append(' ');
		}
		return sb.toString();
	}

	/** a finger tap on the item of a grid or list that handles touches itself */
	static void tapItem(View view, int position) {
		AbsListView grid = (AbsListView) view;
		idle();
		// The child index is the position minus the first visible one: position 4 with the first
		// visible at 0 is child 4. The item must be laid out, hence idle first.
		View item = grid.getChildAt(position - grid.getFirstVisiblePosition());
		assertNotNull("item " + position + " laid out", item);
		// The centre of the item in the grid's coordinates.
		float x = item.getLeft() + item.getWidth() / 2f;
		float y = item.getTop() + item.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Up comes 50 ms after down at the same point, a short tap rather than a long press.
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	/** the big picture of the video area */
	static ImageView video(Activity room) {
		// First child of the first child of the video frame, so it follows that layout's nesting.
		return (ImageView) ((ViewGroup) ((ViewGroup) room.findViewById(R.id.room_main_frm_video)).getChildAt(0)).getChildAt(0);
	}

	static Bitmap untilPicture(final ImageView view) {
		RoomRig.until("a picture in the video", new Callable<Boolean>() {
			public Boolean call() {
				// Only a bitmap 160 pixels wide counts, so a drawable of any other size, such as a
				// placeholder, does not end the wait.
				return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 160;
			}
		});
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	/** clicks row position of a list as a finger would */
	static void clickRow(AdapterView<?> list, int position) {
		// Goes through the list's item click listener with a freshly built row and the adapter's
		// id, not through touch events.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
	}
}
