/*
 * Opens the games tab on the home page and checks its rows, then what a tap does for a guest and
 * for a logged-in user. gamesTab taps the second tab in the indicator strip and waits until the
 * list is shown, holds 3 entries and has laid-out rows. A guest's tap on a game row raises a login
 * dialog that leads to the login screen. A user whose login was saved before the start goes from a
 * fixed game entry straight to the game's web page.
 */
package com.sina.show.activity.fragment;

import static com.sina.show.AppTestSupport.awaitStarted;
import static com.sina.show.AppTestSupport.home;
import static com.sina.show.AppTestSupport.start;
import static com.sina.show.AppTestSupport.tap;
import static com.sina.show.AppTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.show.AppTestSupport;
import com.sina.show.activity.LivingLoginActivity;
import com.sina.show.english.R;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilSharedP;
import com.zalveren.jsframework.activity.Html5WebView;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The games tab: the server's games under two fixed ones; a guest is asked to log in, a user goes to the game. */
@RunWith(RobolectricTestRunner.class)
public class GameListFragmentTest {

	@BeforeClass
	public static void standIns() throws Exception {
		AppTestSupport.standIns();
	}

	private static ListView gamesTab() throws Exception {
		// The tab views sit in the first child of the indicator, so child 1 of that strip is the
		// games tab.
		ViewGroup strip = (ViewGroup) ((ViewGroup) home().findViewById(R.id.homepage_content_ViewPager_indicator)).getChildAt(0);
		tap(strip.getChildAt(1));
		final ListView list = (ListView) home().findViewById(R.id.home_listview_gamelist);
		until("the games", new Callable<Boolean>() {
			public Boolean call() {
				// getChildAt only returns rows that have been laid out, so the wait also requires
				// at least one child.
				return list.isShown() && list.getAdapter().getCount() == 3 && list.getChildCount() > 0;
			}
		});
		return list;
	}

	private static String name(View row) {
		return ((TextView) row.findViewById(R.id.text_game_name_home)).getText().toString();
	}

	@Test
	public void aGuestSeesTheGamesAndIsAskedToLogIn() throws Exception {
		start();
		ListView list = gamesTab();
		assertEquals("矿工", name(list.getChildAt(0)));
		// Row 2 may not be laid out, so it is built through the adapter instead of read from the
		// list's children.
		assertEquals("游戏中心", name(list.getAdapter().getView(2, null, list)));
		// The fixed game entries are views outside the list, so they are found on the home page
		// and must be shown.
		View forest = home().findViewById(R.id.ll_game_3);
		assertTrue(forest.isShown());
		assertEquals("森林狩猎", name(forest));

		list.performItemClick(list.getChildAt(0), 0, 0);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		tap(ask.findViewById(R.id.login_dialog_login));
		awaitStarted(LivingLoginActivity.class);
	}

	@Test
	public void aUserGoesFromTheListToTheGame() throws Exception {
		// The login is saved before start so the app logs in on its own; the wait for a non-guest
		// state ensures the tap below is made as a user.
		new UtilSharedP(RuntimeEnvironment.getApplication()).saveLoginInfo("demo", "123456");
		start();
		until("the login", new Callable<Boolean>() {
			public Boolean call() {
				return !Constant.isGuest();
			}
		});
		gamesTab();
		tap(home().findViewById(R.id.ll_game_43));
		// The game page is started with a game_url whose end names the tapped game's id, 43.
		assertTrue(awaitStarted(Html5WebView.class).getStringExtra("game_url").endsWith("&gameid=43"));
	}
}
