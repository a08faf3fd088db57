/*
 * Opens the games lobby straight from its intent and swipes its three-page scroll layout. The
 * title under it must follow the page shown, and the enter button must start that page's game.
 * Each swipe crosses most of the layout's width from right to left, so the current screen moves on
 * by one. The check after each tap relies on AppTestSupport.started returning the screen that tap
 * opened.
 */
package com.sina.show.activity;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.sina.show.AppTestSupport;
import com.sina.show.activity.custom.CusScrollLayout;
import com.sina.show.english.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The games lobby (nothing in the app opens it, so from its intent): three banners to swipe through, the one
 * shown named under it, and the way into the golden egg, the stage ranking and the miner.
 */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

	@BeforeClass
	public static void standIns() throws Exception {
		AppTestSupport.standIns();
	}

	private static void swipeLeft(CusScrollLayout games) throws Exception {
		// Positions are fractions of the measured width, from 95% down to 5%, so the drag spans
		// the layout at any size. run(500) lets the snap animation end before the page is read.
		int w = games.getWidth();
		long t = SystemClock.uptimeMillis();
		games.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.95f, 10, 0));
		games.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, w * 0.5f, 10, 0));
		games.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, w * 0.05f, 10, 0));
		games.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, w * 0.05f, 10, 0));
		AppTestSupport.run(500);
	}

	@Test
	public void theLobbyLeadsToEachGame() throws Exception {
		// The same host and login steps as the egg tests, so each game the lobby starts finds a
		// logged-in user.
		RoomRig.host();
		GameRig.login("demo", "123456");
		GameActivity lobby = Robolectric.buildActivity(GameActivity.class).setup().get();
		CusScrollLayout games = (CusScrollLayout) lobby.findViewById(R.id.game_cusScrollLayout);
		TextView name = (TextView) lobby.findViewById(R.id.game_name);
		// Three children are the three game pages; the first, the egg, is shown before any swipe.
		assertEquals(3, games.getChildCount());
		assertEquals(lobby.getString(R.string.game_egg_title), name.getText().toString());

		swipeLeft(games);
		// One swipe moves the layout to page 1, whose title and info text belong to the stage
		// ranking.
		assertEquals(1, games.getCurScreen());
		assertEquals(lobby.getString(R.string.roommain_more_stage_ranking), name.getText().toString());
		assertEquals(lobby.getString(R.string.game_stage_info), ((TextView) lobby.findViewById(R.id.game_info)).getText().toString());
		AppTestSupport.tap(lobby.findViewById(R.id.game_enter_btn));
		assertEquals(StageMainActivity.class.getName(), AppTestSupport.started().getComponent().getClassName());

		// A second swipe reaches page 2, where the same enter button starts the miner instead.
		swipeLeft(games);
		assertEquals(lobby.getString(R.string.game_miner_title), name.getText().toString());
		AppTestSupport.tap(lobby.findViewById(R.id.game_enter_btn));
		assertEquals(GamePagerActivity.class.getName(), AppTestSupport.started().getComponent().getClassName());
		// The egg layout opens GameEggActivity by itself, apart from the enter button.
		AppTestSupport.tap(lobby.findViewById(R.id.game_egg_layout));
		assertEquals(GameEggActivity.class.getName(), AppTestSupport.started().getComponent().getClassName());
	}
}
