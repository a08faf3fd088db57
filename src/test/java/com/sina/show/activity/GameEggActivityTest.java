/*
 * Plays the golden egg screen against the game server helper, which keeps each user's egg level
 * and balance. The accounts demo, rich and lucky have balances read as ids 10001, 10002 and 10003.
 * open logs in, builds the screen and waits until the price and balance texts are filled. level
 * reads the tip text, price reads the digits of the upgrade value, and settled waits until the
 * smash button is clickable and the animation view hidden. Every smash and harvest ends in settled
 * or a dialog wait, because results arrive after animations.
 */
package com.sina.show.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.sina.show.AppTestSupport;
import com.sina.show.WebBrowser;
import com.sina.show.english.R;
import com.sina.show.util.Constant;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The golden egg as the games list opens it, against the game server's stand-in (which keeps each user's egg
 * and balance): a smash pays the level's price and moves the egg one level up or down, auto mode smashes up to
 * the level chosen, a harvest pays the level's reward (with a share from level 4), and the rules page.
 */
@RunWith(RobolectricTestRunner.class)
public class GameEggActivityTest {

	/**
	 * Time limit in milliseconds passed to GameRig.until for every wait that spans egg animations.
	 */
	private static final long ANIMATIONS_MS = 120000;

	/**
	 * Set by open at the start of each test; every reading helper looks views up in it.
	 */
	private GameEggActivity mEgg;

	@BeforeClass
	public static void standIns() throws Exception {
		AppTestSupport.standIns();
	}

	/** the user logged in and the egg screen open, showing the egg the server keeps */
	private void open(String account, String pwd) throws Exception {
		RoomRig.host();
		GameRig.login(account, pwd);
		mEgg = Robolectric.buildActivity(GameEggActivity.class, new Intent(RuntimeEnvironment.getApplication(), GameEggActivity.class))
				.setup().get();
		// Both texts must be non-empty, showing the server's egg price and balance have arrived
		// before any reading.
		AppTestSupport.until("the egg", () -> text(R.id.game_egg_txt_upgradevalue).length() > 0 && text(R.id.game_egg_txt_currentvalue).length() > 0);
	}

	private String text(int id) {
		return ((TextView) mEgg.findViewById(id)).getText().toString();
	}

	private View view(int id) {
		return mEgg.findViewById(id);
	}

	/** the egg's level as the tip under it tells it (no tip: level 0) */
	private int level() {
		// A hidden tip means level 0.
		if (view(R.id.game_egg_btn_tips).getVisibility() != View.VISIBLE) {
			return 0;
		}
		Matcher m = Pattern.compile("\\d+").matcher(text(R.id.game_egg_btn_tips));
		// The first run of digits in the tip is the level, so a tip containing 3 yields 3. A
		// visible tip with no digits counts as 10.
		return m.find() ? Integer.parseInt(m.group()) : 10;
	}

	/** the price of the next smash, from "20 U-points" */
	private long price() {
		// Every non-digit is removed, so "20 U-points" gives 20.
		return Long.parseLong(text(R.id.game_egg_txt_upgradevalue).replaceAll("\\D", ""));
	}

	/** waits for the egg to settle: buttons usable again, no animation running */
	private void settled() throws Exception {
		GameRig.until("the egg to settle", ANIMATIONS_MS, () -> view(R.id.game_egg_btn_do).isClickable()
				&& view(R.id.game_egg_img_egg_anim).getVisibility() != View.VISIBLE);
	}

	private void smash() throws Exception {
		AppTestSupport.tap(view(R.id.game_egg_btn_do));
		settled();
	}

	/** harvests and returns the dialog that tells the reward */
	private AlertDialog harvest() throws Exception {
		AppTestSupport.tap(view(R.id.game_egg_btn_harvest));
		// The reward arrives as a dialog after the harvest animation, so the wait uses the long
		// limit.
		GameRig.until("the reward", ANIMATIONS_MS, () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void eachSmashPaysThePriceAndMovesTheEggOneLevel() throws Exception {
		open("demo", "123456");
		boolean up = false, down = false;
		// Up to 40 smashes, stopping early once the egg has been seen both to rise and to fall (or
		// to stay at 0).
		for (int i = 0; i < 40 && !(up && down); i++) {
			int before = level();
			long balance = GameRig.balance(10001), price = price();
			smash();
			int after = level();
			// The server balance must fall by exactly the price read before the smash. The screen
			// must then show the same figure followed by the currency string.
			assertEquals(balance - price, GameRig.balance(10001));
			String shown = (balance - price) + mEgg.getString(R.string.gameegg_str_upoint);
			AppTestSupport.until("the balance shown", () -> text(R.id.game_egg_txt_currentvalue).equals(shown));
			// A smash moves one level: up by one, or down by one but not below 0. For example, a
			// failed smash from 0 leaves 0.
			assertTrue(before + " -> " + after, after == before + 1 || after == Math.max(before - 1, 0));
			up |= after > before;
			// Staying at 0 counts as the downward case, since the level cannot go lower.
			down |= after < before || after == 0 && before == 0;
			// The harvest button is shown exactly when the egg is above level 0.
			assertEquals(after > 0, view(R.id.game_egg_btn_harvest).isShown());
		}
		assertTrue("the egg went up and down", up && down);
	}

	@Test
	public void autoModeSmashesUpToTheChosenLevelAndTheHarvestIsShared() throws Exception {
		open("rich", "654321");
		// An egg already at level 4 or more is harvested first, resetting it to 0 so auto mode has
		// to climb.
		if (level() >= 4) {
			AppTestSupport.tap(harvest().getButton(AlertDialog.BUTTON_POSITIVE));
			AppTestSupport.until("a new egg", () -> level() == 0);
		}
		AppTestSupport.tap(view(R.id.game_egg_btn_autolevel));
		AlertDialog levels = ShadowAlertDialog.getLatestAlertDialog();
		// The level list runs from 4 at index 0 to 10 at index 6; picking index 0 makes 4 the
		// target shown on the button.
		assertEquals("4", levels.getListView().getAdapter().getItem(0));
		assertEquals("10", levels.getListView().getAdapter().getItem(6));
		shadowOf(levels).clickOnItem(0);
		assertEquals("4", text(R.id.game_egg_btn_autolevel));

		AppTestSupport.tap(view(R.id.game_egg_btn_autodo));
		// While auto mode runs, its toolbar replaces the normal buttons; the normal ones coming
		// back marks the end of the run.
		assertTrue(view(R.id.game_egg_lin_autotools).isShown());
		assertFalse(view(R.id.game_egg_lin_btntools).isShown());
		GameRig.until("auto mode to stop at level 4", ANIMATIONS_MS, () -> view(R.id.game_egg_lin_btntools).isShown());
		assertEquals(4, level());
		assertFalse(view(R.id.game_egg_lin_autotools).isShown());

		long balance = GameRig.balance(10002);
		AlertDialog reward = harvest();
		// A harvest at level 4 must pay 120, shown in the dialog title and added to the balance
		// read just before.
		assertTrue(shadowOf(reward).getTitle().toString().contains("120"));
		assertEquals(balance + 120, GameRig.balance(10002));
		ShadowToast.reset();
		// At level 4 the negative button shares. The share is confirmed by its toast, and the egg
		// then starts again from 0.
		AppTestSupport.tap(reward.getButton(AlertDialog.BUTTON_NEGATIVE));
		AppTestSupport.until("the share", () -> "Shared".equals(ShadowToast.getTextOfLatestToast()));
		AppTestSupport.until("a new egg", () -> level() == 0);
	}

	@Test
	public void autoModeStoppedAndStartedAgainPaysOneSmashPerResult() throws Exception {
		open("lucky", "888888");
		// Balance and price are read before auto mode starts, so exactly one price must be missing
		// at the end.
		final long balance = GameRig.balance(10003), price = price();
		AppTestSupport.tap(view(R.id.game_egg_btn_autodo));
		AppTestSupport.tap(view(R.id.game_egg_btn_stop));
		// Stopping and restarting at once must still yield a single charged smash: once the first
		// result settles, the balance is down by one price only.
		AppTestSupport.tap(view(R.id.game_egg_btn_autodo));
		GameRig.until("the smash's result", ANIMATIONS_MS, () -> view(R.id.game_egg_img_egg_anim).getVisibility() == View.VISIBLE);
		settled();
		assertEquals(balance - price, GameRig.balance(10003));
	}

	@Test
	public void rulesPageAndWhatGoesWrong() throws Exception {
		open("lucky", "888888");
		// the rules page shows each level's price from the game server
		AppTestSupport.tap(view(R.id.game_egg_btn_desc));
		Intent rules = AppTestSupport.started();
		GameEggWebActivity page = Robolectric.buildActivity(GameEggWebActivity.class, rules).setup().get();
		String body = new WebBrowser().run((WebView) page.findViewById(R.id.piazza_valuecenter_web));
		// The rules table must contain the row for level 0 with price 20 exactly as served.
		assertTrue(body, body.contains("<td>0</td><td>20</td><td>90%</td><td>0</td>"));
		// With the network flag off, a freshly built rules page shows its no-network layout and a
		// failure toast. The flag is turned back on before the egg part continues.
		Constant.isNetConnect = false;
		ShadowToast.reset();
		page = Robolectric.buildActivity(GameEggWebActivity.class, rules).setup().get();
		assertTrue(page.findViewById(R.id.frame_netnull_lin).isShown());
		AppTestSupport.until("a toast", () -> ShadowToast.getLatestToast() != null);
		assertEquals(mEgg.getString(R.string.msg_net_fail), ShadowToast.getTextOfLatestToast());
		Constant.isNetConnect = true;

		// below level 4 a harvest only pays
		while (level() == 0) {
			smash();
		}
		int at = level();
		AlertDialog reward = harvest();
		// Below level 4 the dialog must not offer the share button, and its positive button only
		// collects and resets the egg.
		assertFalse("share offered at level " + at, reward.getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
		AppTestSupport.tap(reward.getButton(AlertDialog.BUTTON_POSITIVE));
		AppTestSupport.until("a new egg", () -> level() == 0);

		// without the price of a smash the user is sent to recharge
		long had = GameRig.balance(10003);
		// The balance is set to 5, below the smash price, and restored in finally so later tests
		// find the original amount even if an assertion fails.
		GameRig.account(10003).put("balance", 5);
		try {
			ShadowAlertDialog.reset();
			AppTestSupport.tap(view(R.id.game_egg_btn_do));
			GameRig.until("the no-money dialog", ANIMATIONS_MS, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
			// The refused smash leaves the egg at 0, the button usable and the balance at 5. The
			// dialog's negative button opens the recharge screen with activityGroup 2.
			assertEquals(0, level());
			assertTrue(view(R.id.game_egg_btn_do).isClickable());
			AppTestSupport.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
			Intent recharge = AppTestSupport.started();
			assertEquals(PiazzaValueCenterActivity.class.getName(), recharge.getComponent().getClassName());
			assertEquals(2, recharge.getIntExtra("activityGroup", 0));
			assertEquals(5, GameRig.balance(10003));
		} finally {
			GameRig.account(10003).put("balance", had);
		}
	}
}
