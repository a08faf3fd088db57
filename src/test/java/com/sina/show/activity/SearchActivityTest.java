/*
 * Tests the search screen that a guest reaches from the home tab's search image, against a fresh
 * server started once for the class. open builds the SearchActivity from the intent the home page
 * started and returns its controller, so a test can end the screen's life and reopen it. Words are
 * typed after choosing word search, or handed to the recognizer and spoken. rows waits until the
 * anchor and room lists show exactly the expected names. History is checked across a destroy and a
 * reopen, and a search that finds nothing or a cleared box must hide both result sections.
 */
package com.sina.show.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.iflytek.cloud.ui.RecognizerDialog;
import com.sina.show.AppTestSupport;
import com.sina.show.english.R;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Search, opened from the home page's title bar by a guest: anchors (search_anchors.fcgi) and rooms
 * (get_listinfo.fcgi search_name, GBK) found as the word is typed or spoken, a room entered from a
 * result, the word kept for the next search, and a word that finds nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	@BeforeClass
	public static void server() throws Exception {
		DiscoverRig.freshServer();
	}

	/**
	 * The home page is reached through DiscoverRig.tab with the first tab's id. The started intent
	 * is passed to Robolectric.buildActivity and set up, so the screen gets the same extras the
	 * app gave it.
	 */
	private static ActivityController<SearchActivity> open(Activity main) throws Exception {
		HomePageActivity home = DiscoverRig.tab(main, R.id.rl_tab1, HomePageActivity.class);
		home.findViewById(R.id.home_top_search_image).performClick();
		return Robolectric.buildActivity(SearchActivity.class, AppTestSupport.awaitStarted(SearchActivity.class)).setup();
	}

	@Test
	public void typedWordFindsAnchorsAndRoomsEntersOneAndIsKept() throws Exception {
		Activity main = DiscoverRig.start(null, null);
		ActivityController<SearchActivity> controller = open(main);
		SearchActivity search = controller.get();
		// With no word yet, the no-search layout is what shows.
		assertEquals(View.VISIBLE, search.findViewById(R.id.search_no_search_layout).getVisibility());

		search.findViewById(R.id.search_byword).performClick();
		((EditText) search.findViewById(R.id.search_edit)).setText("星");
		ListView anchors = (ListView) search.findViewById(R.id.search_result_listview_anchor);
		rows(anchors, "星星");
		rows((ListView) search.findViewById(R.id.search_result_listview_room), "星光舞台");

		// the anchor's room is entered; the word goes to the history, saved when the screen goes
		DiscoverRig.forgetStarted();
		// The first anchor row opens that anchor's room; the room is left again before the search
		// screen is taken down.
		RoomRig.clickRow(anchors, 0);
		AppTestSupport.awaitStarted(RoomMainActivity.class);
		AppTestSupport.leaveRoom();
		// Pausing, stopping and destroying the screen saves the word to the history, so the
		// reopened screen can list it.
		controller.pause().stop().destroy();

		SearchActivity again = open(main).get();
		assertEquals(View.VISIBLE, again.findViewById(R.id.search_history_words_layout).getVisibility());
		ListView history = (ListView) again.findViewById(R.id.search_words_history);
		// The first history row holds the word just searched.
		assertEquals("星", DiscoverRig.text(history.getAdapter().getView(0, null, history), R.id.search_words));
		again.findViewById(R.id.search_words_remove).performClick();
		assertEquals(View.GONE, again.findViewById(R.id.search_history_words_layout).getVisibility());
		assertEquals(View.VISIBLE, again.findViewById(R.id.search_no_search_layout).getVisibility());
	}

	@Test
	public void spokenWordIsSearched() throws Exception {
		SearchActivity search = open(DiscoverRig.start(null, null)).get();
		// The recognizer is handed text with a trailing full stop; the assertion below shows the
		// box receives it without the stop.
		RecognizerDialog.handText("好声音。");
		search.findViewById(R.id.search_byaudio).performClick();
		assertEquals("好声音", ((EditText) search.findViewById(R.id.search_edit)).getText().toString());
		rows((ListView) search.findViewById(R.id.search_result_listview_room), "好声音");
	}

	@Test
	public void wordThatFindsNothingLeavesNoResults() throws Exception {
		final SearchActivity search = open(DiscoverRig.start(null, null)).get();
		search.findViewById(R.id.search_byword).performClick();
		EditText edit = (EditText) search.findViewById(R.id.search_edit);
		edit.setText("星");
		// A first search fills the lists, so the later empty result must actively hide them rather
		// than find them already hidden.
		rows((ListView) search.findViewById(R.id.search_result_listview_room), "星光舞台");
		edit.setText("无此人");
		AppTestSupport.until("nothing found", new Callable<Boolean>() {
			public Boolean call() {
				return search.findViewById(R.id.search_result_anchor_layout).getVisibility() == View.GONE
						&& search.findViewById(R.id.search_result_room_layout).getVisibility() == View.GONE;
			}
		});
		// The anchor list's adapter is emptied too, not just hidden.
		assertEquals(0, ((ListView) search.findViewById(R.id.search_result_listview_anchor)).getAdapter().getCount());
	}

	@Test
	public void clearedBoxHidesAnchorAndRoomResults() throws Exception {
		final SearchActivity search = open(DiscoverRig.start(null, null)).get();
		search.findViewById(R.id.search_byword).performClick();
		((EditText) search.findViewById(R.id.search_edit)).setText("星");
		rows((ListView) search.findViewById(R.id.search_result_listview_anchor), "星星");
		rows((ListView) search.findViewById(R.id.search_result_listview_room), "星光舞台");
		// the box's clear button
		AppTestSupport.tap(search.findViewById(R.id.search_byaudio));
		// The tap empties the box, and the no-search layout coming back shows the results were
		// cleared.
		assertEquals("", ((EditText) search.findViewById(R.id.search_edit)).getText().toString());
		AppTestSupport.until("no results", new Callable<Boolean>() {
			public Boolean call() {
				return search.findViewById(R.id.search_no_search_layout).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(View.GONE, search.findViewById(R.id.search_result_anchor_layout).getVisibility());
		assertEquals(View.GONE, search.findViewById(R.id.search_result_room_layout).getVisibility());
	}

	/** waits for a shown result list with exactly these names */
	private static void rows(final ListView list, final String... names) throws Exception {
		// The label is the names joined by Arrays.toString, such as "[星星]", and the names must
		// match the rows one by one, in order.
		AppTestSupport.until(java.util.Arrays.toString(names), new Callable<Boolean>() {
			public Boolean call() {
				// Returns false while the list is hidden or has a different number of rows, for
				// example one stale row while two are wanted.
				if (!list.isShown() || list.getAdapter().getCount() != names.length) {
					return false;
				}
				for (int i = 0; i < names.length; i++) {
					// Each row is drawn fresh through getView and its room-name text is compared;
					// anchor rows use the same text view id.
					if (!names[i].equals(DiscoverRig.text(list.getAdapter().getView(i, null, list), R.id.living_main_list_item_txt_roomname))) {
						return false;
					}
				}
				return true;
			}
		});
	}
}
