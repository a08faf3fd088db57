/*
 * Logs in as the anchor xiaoyu, opens the ranking until it shows the take-position button, and
 * bids through two wheels and a confirmation. ranking builds the ranking screen and waits for the
 * button, open taps it and waits for the balance of 999, and bid turns a left digit and a count of
 * zeros into wheel positions. Each bid is checked by the balance, the own bid and the top bid
 * shown afterwards, and the button label changes once a bid exists. The offline test goes without
 * waiting for the account so the bid runs before anything is loaded.
 */
package com.sina.show.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.sina.show.activity.custom.wheelview.WheelView;
import com.sina.show.english.R;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.web.WebStandIn;

/**
 * An anchor bids roses for a place in the ranking, from the take-position button that the ranking's
 * anchor check shows: the order goes RSA-encrypted to GrabTopRoseRank.fcgi and the screen shows the
 * bid and balance after it.
 */
@RunWith(RobolectricTestRunner.class)
public class StageUserSpaceTakePositionMainTest {

	@Before
	public void setUp() throws Exception {
		WebStandIn.start();
		RoomRig.host();
		RoomRig.login("xiaoyu", "520520");
	}

	@After
	public void tearDown() {
		WebStandIn.stop();
	}

	/** the ranking once it shows the anchor its take-position button */
	private static StageMainActivity ranking() {
		final StageMainActivity ranking = Robolectric.buildActivity(StageMainActivity.class).setup().get();
		RoomRig.until("take-position button", new Callable<Boolean>() {
			public Boolean call() {
				return ranking.findViewById(R.id.iv_stage_ranking_take_position).getVisibility() == View.VISIBLE;
			}
		});
		return ranking;
	}

	/** the take-position screen as the ranking opens it for an anchor, with the anchor's account shown */
	private static StageUserSpaceTakePositionMain open() {
		ranking().findViewById(R.id.iv_stage_ranking_take_position).performClick();
		StageUserSpaceTakePositionMain a = RoomRig.started(StageUserSpaceTakePositionMain.class);
		StageRig.awaitText(a, R.id.tv_take_postiton_my_balance, "999");
		return a;
	}

	/** picks left x right on the wheels (1..99 times 1, 10, .. 10000) and confirms the bid */
	private static void bid(StageUserSpaceTakePositionMain a, int left, int zeros) {
		((WheelView) a.findViewById(R.id.wheelv_take_pos_money_left)).setCurrentItem(left - 1);
		((WheelView) a.findViewById(R.id.wheelv_take_pos_money_right)).setCurrentItem(zeros);
		a.findViewById(R.id.bt_take_postiton_take_position_button).performClick();
		StageRig.confirm();
	}

	@Test
	public void anAnchorBidsAndAddsToTheBid() {
		StageUserSpaceTakePositionMain a = open();
		assertEquals("0", StageRig.text(a, R.id.tv_take_postiton_my_bidding));
		assertEquals(a.getString(R.string.grab), StageRig.text(a, R.id.bt_take_postiton_take_position_button));

		bid(a, 2, 2);
		assertEquals("Bid 200 roses for this spot?", shadowMessage());
		StageRig.awaitText(a, R.id.tv_take_postiton_my_balance, "799");
		assertEquals("200", StageRig.text(a, R.id.tv_take_postiton_my_bidding));
		assertEquals("200", StageRig.text(a, R.id.tv_take_postiton_first_bidding));
		assertEquals(a.getString(R.string.add_to), StageRig.text(a, R.id.bt_take_postiton_take_position_button));

		bid(a, 5, 1);
		StageRig.awaitText(a, R.id.tv_take_postiton_my_balance, "749");
		assertEquals("250", StageRig.text(a, R.id.tv_take_postiton_my_bidding));
	}

	@Test
	public void aBidBeyondTheBalanceIsRefused() {
		StageUserSpaceTakePositionMain a = open();
		bid(a, 1, 3);
		StageRig.awaitToast("抢位失败not enough roses");
		RoomRig.idle();
		assertEquals("999", StageRig.text(a, R.id.tv_take_postiton_my_balance));
	}

	@Test
	public void aBidConfirmedOfflineBeforeTheAccountCameIsNotMade() {
		StageMainActivity ranking = ranking();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null); // the phone goes offline
		ranking.findViewById(R.id.iv_stage_ranking_take_position).performClick();
		StageUserSpaceTakePositionMain a = RoomRig.started(StageUserSpaceTakePositionMain.class);
		bid(a, 2, 2);
		assertEquals("", StageRig.text(a, R.id.tv_take_postiton_my_bidding));
	}

	/**
	 * The latest alert dialog is the bid's confirmation, so its message holds the amount asked
	 * about.
	 */
	private static String shadowMessage() {
		return org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}
}
