/*
 * Drives the home page's games tab in the running app. gamesTab starts the app, taps the second
 * tab of the indicator strip and waits until the list's adapter has rows; the tests then read rows
 * and the intents that taps start. fresh empties the static Constant.fgameMap before each test,
 * because static state outlives a single test in the same JVM. One test saves an account so that
 * startup logs it in, then checks where every row and a fixed tile lead. The other test starts as
 * a guest: a row tap raises a login dialog, and only after LivingLoginActivity finishes does the
 * same row open the game.
 */
package com.sina.show.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.show.AppTestSupport;
import com.sina.show.english.R;
import com.sina.show.manager.GameInfo;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilManager;
import com.zalveren.jsframework.activity.Html5WebView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The "games" tab of the home page: the list the game server gives, and what a row or one of the two fixed
 * HTML5 tiles opens, for a user the app logged in at start and for a guest, who is asked to log in first.
 */
@RunWith(RobolectricTestRunner.class)
public class GameListFragmentTest {

	@BeforeClass
	public static void standIns() throws Exception {
		// AppTestSupport.standIns runs once for the class, before any test starts the app.
		AppTestSupport.standIns();
	}

	@Before
	public void fresh() {
		Constant.fgameMap.clear();
	}

	/** the app started from the launcher, switched to its games tab, with the list loaded */
	static ListView gamesTab() throws Exception {
		AppTestSupport.start();
		HomePageActivity home = AppTestSupport.home();
		// The indicator's first child is the strip of tab views. Child 1 is the games tab, right
		// after Home at 0, the order HomePageActivityTest checks.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.homepage_content_ViewPager_indicator)).getChildAt(0);
		AppTestSupport.tap(tabs.getChildAt(1));
		final ListView list = (ListView) home.findViewById(R.id.home_listview_gamelist);
		// The list fills after the tab shows, so it is read only once an adapter exists and has at
		// least one row; reading it earlier would see null or zero rows.
		AppTestSupport.until("the game list", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return list;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks a row through RoomRig.clickRow and returns AppTestSupport.started(), which the
	 * assertions treat as the intent that the click launched.
	 */
	private static Intent tapRow(ListView list, int position) {
		RoomRig.clickRow(list, position);
		return AppTestSupport.started();
	}

	@Test
	public void theAppLogsTheSavedAccountInAndEachGameOpens() throws Exception {
		UtilManager.getInstance()._utilSharedP.saveLoginInfo("demo", "123456");
		ListView list = gamesTab();
		// Login can finish after the list is already showing, so this wait keeps the row taps off
		// the guest path that raises the login dialog.
		AppTestSupport.until("the saved account logged in", () -> GameInfo.isLogin());

		// Three rows: 0 opens the miner (GamePagerActivity), 1 the egg game, and 2 an Html5WebView
		// whose game_url ends in an empty openid.
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("砸金蛋", text(row, R.id.text_game_name_home));
		assertEquals("砸蛋赢大奖", text(row, R.id.text_game_dec_home));
		// ll_game_43 is one of the fixed tiles; tapping it must give a game_url that ends in
		// gameid=43.
		View tile = AppTestSupport.home().findViewById(R.id.ll_game_43);
		assertTrue(tile.isShown());
		assertEquals("夏日盛宴", text(tile, R.id.text_game_name_home));

		assertEquals(GamePagerActivity.class.getName(), tapRow(list, 0).getComponent().getClassName());
		assertEquals(GameEggActivity.class.getName(), tapRow(list, 1).getComponent().getClassName());
		Intent centre = tapRow(list, 2);
		assertEquals(Html5WebView.class.getName(), centre.getComponent().getClassName());
		assertEquals("http://games.example/guest/login?platform=2&openid=", centre.getStringExtra("game_url"));
		AppTestSupport.tap(tile);
		assertTrue(AppTestSupport.started().getStringExtra("game_url").endsWith("&gameid=43"));
	}

	@Test
	public void aGuestLogsInFromTheDialogThenTheGameOpens() throws Exception {
		final ListView list = gamesTab();
		assertTrue(Constant.isGuest());

		// For a guest the row tap starts no activity; a login dialog shows instead.
		RoomRig.clickRow(list, 1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		AppTestSupport.tap(dialog.findViewById(R.id.login_dialog_login));
		// The dialog's login button both dismisses the dialog and starts LivingLoginActivity.
		assertTrue(!dialog.isShowing());
		Intent login = AppTestSupport.started();
		assertEquals(LivingLoginActivity.class.getName(), login.getComponent().getClassName());

		// The login screen is built by hand from the started intent, because Robolectric records
		// started activities but does not create them.
		final LivingLoginActivity screen = Robolectric.buildActivity(LivingLoginActivity.class, login).setup().get();
		((EditText) screen.findViewById(R.id.living_login_edt_username)).setText("demo");
		((EditText) screen.findViewById(R.id.living_login_edt_password)).setText("123456");
		AppTestSupport.tap(screen.findViewById(R.id.living_login_btn_login));
		// The screen finishing is taken as a successful login, after which the same row 1 opens
		// GameEggActivity.
		AppTestSupport.until("the login screen closed", () -> screen.isFinishing());

		assertEquals(GameEggActivity.class.getName(), tapRow(list, 1).getComponent().getClassName());
	}
}
