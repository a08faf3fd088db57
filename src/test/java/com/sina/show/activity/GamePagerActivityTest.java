/*
 * Plays GamePagerActivity through whole rounds and checks both the screen and the account balance
 * held in the server records that GameRig reads. Each test opens the miner through open(), which
 * performs the hall login first, and waits for the level choice before acting. phone() resets
 * GameInfo's static round state, gives every media source a duration and records every MediaPlayer
 * created, so the tests can check the music. close() restores the network flag and tears down an
 * activity that is still alive. dig() taps a stone at the on-screen rectangle UIManager computes
 * and waits until GameInfo's opened-stones list grows.
 */
package com.sina.show.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sina.show.AppTestSupport;
import com.sina.show.WebBrowser;
import com.sina.show.english.R;
import com.sina.show.manager.GameInfo;
import com.sina.show.manager.UIManager;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilManager;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The jungle miner as the games list opens it, against the game server's stand-in: a level is chosen and paid
 * for, three of the nine stones are dug up and the round's income paid; a round left midway continues; a short
 * balance offers recharge and a lost connection the way out; pushed news runs along the top; the strategy page;
 * the miner as the home page's game list opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class GamePagerActivityTest {

	/**
	 * The longest a single dig may take in app time: the stone's animation and the server's reply
	 * both come before the opened list grows.
	 */
	private static final long DIG_MS = 60000;

	private ActivityController<GamePagerActivity> mController;
	private GamePagerActivity mMiner;
	/**
	 * Filled by the create listener in phone(). Index 0 is the first player the activity creates,
	 * which the round test treats as the music.
	 */
	private final List<MediaPlayer> mMusic = new ArrayList<MediaPlayer>();

	@BeforeClass
	public static void standIns() throws Exception {
		AppTestSupport.standIns();
	}

	@Before
	public void phone() {
		// Every data source reports a 60-second duration with no preparation delay, so shadow
		// players can prepare and play instead of failing on unknown media.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> mMusic.add(player));
		// GameInfo is static; without clear(), a login, round or opened list from the previous
		// test would carry into this one.
		GameInfo.clear();
		RoomRig.host();
	}

	@After
	public void close() {
		// Undoes the short-balance test turning the network off; left false, every later test
		// would see no connection.
		Constant.isNetConnect = true;
		// Skips an activity that the test has already destroyed, such as the one
		// aRoundLeftMidwayContinuesWhereItWas closes itself.
		if (mController != null && !mMiner.isDestroyed()) {
			mController.pause().stop().destroy();
		}
	}

	private void open(String account, String pwd) throws Exception {
		// The hall login comes first; the miner is built only after GameInfo reports the game
		// login.
		GameRig.login(account, pwd);
		mController = Robolectric.buildActivity(GamePagerActivity.class, new Intent(RuntimeEnvironment.getApplication(), GamePagerActivity.class))
				.setup();
		mMiner = mController.get();
	}

	private View view(int id) {
		return mMiner.findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private void levelChoice() throws Exception {
		AppTestSupport.until("the level choice", () -> view(R.id.btn_play_game_miner_chooselevel) != null);
	}

	/** plays the level shown as chosen, and taps the first game's guide away */
	private void play() throws Exception {
		AppTestSupport.tap(view(R.id.btn_play_game_miner_chooselevel));
		AppTestSupport.until("the round", () -> view(R.id.btn_play_game_miner_chooselevel) == null);
		PopupWindow guide = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(guide.isShowing());
		AppTestSupport.tap(guide.getContentView());
		assertFalse(guide.isShowing());
	}

	private static int opened() {
		// The opened list is null before any stone of a round opens, and that counts as zero.
		return GameInfo.getCarOpend() == null ? 0 : GameInfo.getCarOpend().size();
	}

	/** a finger on the stone at location 1..9, as the board is drawn on this screen */
	private void dig(int location) throws Exception {
		final int before = opened();
		// Stones 1..9 use layout slots 18..26 of UIManager.getLocateParams. For example, stone 5
		// is slot 22, and transformRect maps that slot to screen coordinates.
		RectF r = UIManager.transformRect(UIManager.getLocateParams(18 + location - 1));
		View screen = mMiner.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		// A down and an up 80 ms later at the same point form a tap, dispatched to the decor view
		// so the board receives it as a real touch would reach it.
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
		// Waits until the count rises above its value before the tap; a tap that misses the stone
		// fails after DIG_MS.
		GameRig.until("stone " + location, DIG_MS, () -> opened() > before);
	}

	@Test
	public void aRoundOfThreeStonesPaysItsIncome() throws Exception {
		open("demo", "123456");
		levelChoice();
		// The first and third levels show their costs, and the first level is selected at start.
		assertEquals("消耗100金", text(R.id.text_game_level_consume_count1));
		assertEquals("消耗1000金", text(R.id.text_game_level_consume_count3));
		assertEquals("铜矿", text(R.id.txt_game_level_curselect));
		// Choosing the second level changes both the selection label and the displayed cost to
		// 500.
		AppTestSupport.tap(view(R.id.image_game_level_layer1_popbottom2));
		assertEquals("银矿", text(R.id.txt_game_level_curselect));
		assertEquals("500金", text(R.id.txt_game_level_consume_count));

		// Balances are read under uid 10001 for this account; the round should change it by -500
		// and then by +income.
		long balance = GameRig.balance(10001);
		play();
		// Starting play charges 500 at once in the server records, and the client's total shows
		// the same value as a string.
		assertEquals(balance - 500, GameRig.balance(10001));
		assertEquals(String.valueOf(balance - 500), GameInfo.getTotal_money());
		assertTrue(mMusic.get(0).isPlaying());

		// Three dug stones end the round. The congratulations screen shows the income, already
		// credited: balance - 500 + income.
		for (int stone : new int[] { 2, 5, 9 }) {
			dig(stone);
		}
		assertEquals(3, opened());
		AppTestSupport.until("the congratulations", () -> view(R.id.textview_game_count) != null);
		long income = Long.parseLong(text(R.id.textview_game_count));
		assertTrue(income > 0);
		assertEquals(balance - 500 + income, GameRig.balance(10001));

		// One more round returns to the level choice; pausing the activity must stop the music
		// that play() started.
		AppTestSupport.tap(view(R.id.btn_game_miner_onemore));
		levelChoice();
		mController.pause();
		assertFalse(mMusic.get(0).isPlaying());
	}

	@Test
	public void fromTheGameListTheMinerOpensAndItsMusicPlaysAfterTheGuide() throws Exception {
		UtilManager.getInstance()._utilSharedP.saveLoginInfo("rich", "654321");
		ListView list = GameListFragmentTest.gamesTab();
		AppTestSupport.until("the saved account logged in", () -> GameInfo.isLogin());
		// Row 0 of the home page list starts the miner, and that started intent builds the
		// activity, just as the list's own launch would.
		RoomRig.clickRow(list, 0);
		mController = Robolectric.buildActivity(GamePagerActivity.class, AppTestSupport.started()).setup();
		mMiner = mController.get();
		levelChoice();
		play();
		// The last player created is checked, because players created earlier in the run come
		// before it in mMusic.
		assertTrue(mMusic.get(mMusic.size() - 1).isPlaying());
	}

	@Test
	public void aRoundLeftMidwayContinuesWhereItWas() throws Exception {
		open("lucky", "888888");
		levelChoice();
		play();
		dig(4);
		// Back during a round finishes the activity, while the round stays open on the server.
		AppTestSupport.tap(view(R.id.game_back_image));
		assertTrue(mMiner.isFinishing());
		mController.pause().stop().destroy();

		open("lucky", "888888");
		// Reopening waits for the resumed round's game state. The level choice is then absent, and
		// the single stone already shown is at location 4.
		AppTestSupport.until("the round back", () -> GameInfo.getGameState() == 2);
		assertNull(view(R.id.btn_play_game_miner_chooselevel));
		assertEquals(1, GameInfo.getCardShowed().size());
		assertEquals("4", GameInfo.getCardShowed().get(0).card_location);
		// Two more digs make three with the earlier one, which ends the resumed round.
		dig(1);
		dig(7);
		assertEquals(3, opened());
		AppTestSupport.until("the congratulations", () -> view(R.id.textview_game_count) != null);
	}

	@Test
	public void aShortBalanceOffersRechargeAndALostConnectionTheWayOut() throws Exception {
		open("lucky", "888888");
		// had keeps the real balance, and the finally block restores it, so later tests see the
		// original value even if an assertion here fails.
		long had = GameRig.balance(10003);
		GameRig.account(10003).put("balance", 200);
		try {
			levelChoice();
			// The third level costs 1000, more than the 200 just set, so play offers a recharge
			// and nothing is charged.
			AppTestSupport.tap(view(R.id.image_game_level_layer1_popbottom3));
			AppTestSupport.tap(view(R.id.btn_play_game_miner_chooselevel));
			AppTestSupport.until("the recharge offer", () -> view(R.id.btn_game_recharge_go_recharge) != null);
			assertEquals(200, GameRig.balance(10003));
			AppTestSupport.tap(view(R.id.btn_game_recharge_go_recharge));
			assertEquals(PiazzaValueCenterActivity.class.getName(), AppTestSupport.started().getComponent().getClassName());
			// Closing the offer removes it from the view tree and leaves the level choice in place
			// for the next tap.
			AppTestSupport.tap(view(R.id.image_game_recharge_close));
			assertNull(view(R.id.btn_game_recharge_go_recharge));
		} finally {
			GameRig.account(10003).put("balance", had);
		}

		// With the flag off, play shows the way-out dialog, whose button finishes the miner.
		Constant.isNetConnect = false;
		AppTestSupport.tap(view(R.id.btn_play_game_miner_chooselevel));
		AppTestSupport.until("the way out", () -> view(R.id.btn_game_out_goout) != null);
		AppTestSupport.tap(view(R.id.btn_game_out_goout));
		assertTrue(mMiner.isFinishing());
	}

	@Test
	public void pushedNewsRunsAlongTheTop() throws Exception {
		open("demo", "123456");
		levelChoice();
		UMessage msg = new UMessage();
		msg.display_type = "custom";
		// custom carries a Base64-encoded JSON body; its alert field is the text expected to
		// appear at the top.
		msg.custom = Base64.encodeToString("{\"alert\":\"幸运星挖到金矿\",\"mtype\":\"101\",\"ad\":\"\",\"an\":\"\",\"tp\":\"\",\"ucount\":\"1\"}"
				.getBytes("UTF-8"), Base64.DEFAULT);
		// The message is handed straight to deliver, so no push service is involved.
		PushAgent.getInstance(mMiner).deliver(msg);
		AppTestSupport.until("the news", () -> text(R.id.game_miner_txt_message).length() > 0);
		assertEquals("幸运星挖到金矿", text(R.id.game_miner_txt_message));
	}

	@Test
	public void theStrategyPageTellsTheRules() throws Exception {
		open("demo", "123456");
		levelChoice();
		// The guide link switches the pager to item 1, the strategy page.
		AppTestSupport.tap(view(R.id.game_miner_txt_guide_choose));
		ViewPager pager = (ViewPager) view(R.id.viewpage);
		assertEquals(1, pager.getCurrentItem());
		WebView page = null;
		// Keeps the last WebView among the pager's current children.
		for (int i = 0; i < pager.getChildCount(); i++) {
			page = pager.getChildAt(i) instanceof WebView ? (WebView) pager.getChildAt(i) : page;
		}
		// WebBrowser runs the page and returns its text, which must list the second level's 500
		// price.
		String body = new WebBrowser().run(page);
		assertTrue(body, body.contains("银矿500金"));
	}
}
