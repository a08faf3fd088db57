/*
 * Shared steps for the discover-area tests, on top of AppTestSupport: restarting the web server
 * helper, and launching MainActivity as a saved user or a guest and waiting for the login. They
 * also find a tab's activity inside the main pager, read texts and toasts, and enter a room
 * through search. enter drains the started-activity queue, searches by id, taps the first result,
 * and waits until the room intent has been started and the local user is in that room. It then
 * builds the room screen from that intent and waits for the gift map before returning it. visit is
 * enter followed by leaving the room.
 */
package com.sina.show.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.show.AppTestSupport;
import com.sina.show.english.R;
import com.sina.show.info.InfoRoomLocal;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilManager;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.web.WebStandIn;

/**
 * What the discover-area tests share beyond AppTestSupport: the program started as a phone starts it, with
 * a saved account (the app logs it in by itself) or as a guest, its tabs, and the texts a user reads.
 */
final class DiscoverRig {

	private DiscoverRig() {
	}

	/** the web stand-in with its seed state, fresh for each test class that changes it */
	static void freshServer() throws Exception {
		// Stopping before starting drops any state earlier classes left, so the caller begins from
		// the seed data.
		WebStandIn.stop();
		WebStandIn.start();
	}

	/**
	 * MainActivity from the launcher, after an earlier run saved account/pwd (null: nothing saved,
	 * a guest); returns once the hall login (or the guest) is in place.
	 */
	static Activity start(String account, String pwd) throws Exception {
		// Clearing isInitUser and the task map stops values from an earlier start from satisfying
		// the wait too early.
		Constant.isInitUser = false;
		Constant.userTaskMap.clear();
		if (account != null) {
			// Only with an account is anything saved; a null account leaves storage as it was and
			// the app starts as a guest.
			UtilManager.getInstance()._utilSharedP.saveLoginInfo(account, pwd);
		}
		Activity main = AppTestSupport.launch(null);
		final boolean user = account != null;
		AppTestSupport.until("start as " + (user ? account : "guest"), new Callable<Boolean>() {
			public Boolean call() {
				// A guest needs only local user info. An account also needs the guest flag off,
				// the user initialised and a non-zero user id.
				return AppKernelManager.localUserInfo != null
						&& (!user || !Constant.isGuest() && Constant.isInitUser && AppKernelManager.localUserInfo.getAiUserId() != 0);
			}
		});
		return main;
	}

	/** taps a tab of the main screen and returns the tab's activity (its window is a page of the pager) */
	static <T extends Activity> T tab(Activity main, int tabId, final Class<T> cls) throws Exception {
		main.findViewById(tabId).performClick();
		final ViewGroup pager = (ViewGroup) main.findViewById(R.id.pager);
		final Object[] found = new Object[1];
		AppTestSupport.until("tab " + cls.getSimpleName(), new Callable<Boolean>() {
			public Boolean call() {
				for (int i = 0; i < pager.getChildCount(); i++) {
					// Each pager child wraps the tab's window content as its first child, so that
					// view's context is the tab activity. The scan repeats until the tapped tab's
					// page exists.
					View page = ((ViewGroup) pager.getChildAt(i)).getChildAt(0);
					if (cls.isInstance(page.getContext())) {
						found[0] = page.getContext();
					}
				}
				return found[0] != null;
			}
		});
		return cls.cast(found[0]);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** waits for the last toast to read text */
	static void toastSays(final String text) throws Exception {
		AppTestSupport.until("toast " + text, new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(toast());
			}
		});
	}

	/** forgets the screens started so far (a room login may announce its room twice) */
	static void forgetStarted() {
		// getNextStartedActivity removes one intent per call, so the loop ends when the queue is
		// empty.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// dropped
		}
	}

	/** a visit (see enter) and the room left again */
	static void visit(long roomId, long anchorId) throws Exception {
		enter(roomId, anchorId);
		AppTestSupport.leaveRoom();
	}

	/**
	 * A room entered as a user enters it: the room (or, anchorId not 0, the anchor on its mic) found by
	 * id in search and tapped; the room screen then opens and records the visit. Returns the room screen.
	 */
	static RoomMainActivity enter(final long roomId, long anchorId) throws Exception {
		forgetStarted();
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		search.findViewById(R.id.search_byword).performClick();
		((EditText) search.findViewById(R.id.search_edit)).setText(String.valueOf(anchorId != 0 ? anchorId : roomId));
		final ListView found = (ListView) search.findViewById(anchorId != 0 ? R.id.search_result_listview_anchor : R.id.search_result_listview_room);
		AppTestSupport.until(roomId + " found", new Callable<Boolean>() {
			public Boolean call() {
				return found.getAdapter().getCount() > 0;
			}
		});
		RoomRig.clickRow(found, 0);
		final Intent[] room = new Intent[1];
		AppTestSupport.until("in room " + roomId, new Callable<Boolean>() {
			public Boolean call() {
				// One started intent is taken per poll and a room intent is kept once seen. Other
				// starts are discarded, and a second room start just replaces the first.
				Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				if (i != null && RoomMainActivity.class.getName().equals(i.getComponent().getClassName())) {
					room[0] = i;
				}
				InfoRoomLocal in = AppKernelManager.localUserInfo.getInfoRoom();
				// Both conditions are needed: the room screen has been asked for, and the kernel
				// has put the local user into this very room.
				return room[0] != null && in != null && in.getId() == roomId;
			}
		});
		// The room screen is built from the captured intent so it receives the same extras the app
		// passed.
		RoomMainActivity screen = Robolectric.buildActivity(RoomMainActivity.class, room[0]).setup().get();
		// the room screen's after-login work stores the visit, then loads the room's gifts
		AppTestSupport.until("visit of " + roomId + " stored", new Callable<Boolean>() {
			public Boolean call() {
				InfoRoomLocal in = AppKernelManager.localUserInfo.getInfoRoom();
				return in != null && in.getGiftMap() != null && in.getGiftMap().size() > 0;
			}
		});
		return screen;
	}
}
