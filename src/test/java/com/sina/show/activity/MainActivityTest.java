/*
 * Drives MainActivity from launch through AppTestSupport's launch() and start(), covering splash,
 * ad, guide, auto-login, tabs, exit and room entry. State carries between starts within a test:
 * the first start caches the server's ad and marks the guide as seen, and saved credentials make a
 * later start log in. network() changes both the shadow connectivity and Constant.isNetConnect so
 * offline starts can be simulated. leaveRoom() runs after each test so a room entered by one test
 * doesn't carry into the next.
 */
package com.sina.show.activity;

import static com.sina.show.AppTestSupport.home;
import static com.sina.show.AppTestSupport.launch;
import static com.sina.show.AppTestSupport.start;
import static com.sina.show.AppTestSupport.started;
import static com.sina.show.AppTestSupport.tap;
import static com.sina.show.AppTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.sina.show.AppTestSupport;
import com.sina.show.activity.fragment.HomeListFragment;
import com.sina.show.dao.DaoAdvertising;
import com.sina.show.english.R;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilSharedP;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import stubs.web.WebStandIn;

/** The launcher: splash and server ad, auto-login, the tab shell, the exit dialog and a launch into a room. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@BeforeClass
	public static void standIns() throws Exception {
		AppTestSupport.standIns();
	}

	@After
	public void leaveRoom() throws Exception {
		AppTestSupport.leaveRoom();
	}

	private static void saveLogin(String name, String pwd) {
		// Writes the credentials auto-login reads at the next start.
		new UtilSharedP(RuntimeEnvironment.getApplication()).saveLoginInfo(name, pwd);
	}

	/** The first start downloads the ad's picture; from the next start on it shows at once for 2 s, then fades. */
	@Test
	public void splashShowsTheServersAdThenGivesWayToTheHomePage() throws Exception {
		MainActivity first = start();
		// The first start stores the server's ad; its picture URL is the first row in
		// DaoAdvertising.
		assertEquals("http://images.example/ad/start.jpg", new DaoAdvertising(first).getAll().get(0).getLogourl());

		// This second start finds the cached ad and shows its picture.
		final MainActivity main = launch(null);
		final ImageView ad = (ImageView) main.findViewById(R.id.iv_app_advertisting_img);
		until("the ad", new Callable<Boolean>() {
			public Boolean call() {
				return ad.isShown() && AppTestSupport.showsBitmap(ad);
			}
		});
		// The moment the ad is first seen; the splash must last at least 2000 ms from here.
		long shown = SystemClock.uptimeMillis();
		assertFalse(main.findViewById(R.id.iv_app_advertisting_default).isShown());
		until("the end of the splash", new Callable<Boolean>() {
			public Boolean call() {
				return AppTestSupport.splashOver(main);
			}
		});
		assertTrue(SystemClock.uptimeMillis() - shown >= 2000);
		// Once the splash is over the ad no longer shows its bitmap.
		assertFalse(AppTestSupport.showsBitmap(ad));
	}

	/**
	 * With the phone offline the splash tells so and gives way to the home page, on a fresh install and
	 * with a cached ad; so it does online when the ad server doesn't answer.
	 */
	@Test
	public void aStartWithoutTheServersAdGoesOnToTheHomePage() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is kept so the finally can restore it.
		NetworkInfo online = cm.getActiveNetworkInfo();
		try {
			// Three cases in turn: offline on a fresh install, offline with a cached ad, and
			// online with the ad server stopped.
			network(cm, null);
			homePageWithoutTheServersAd();
			network(cm, online);
			start(); // caches the server's ad
			network(cm, null);
			homePageWithoutTheServersAd();
			network(cm, online);
			WebStandIn.stop();
			homePageWithoutTheServersAd();
		} finally {
			// Restarting the server and restoring the network in a finally keeps later tests
			// online even if an assertion fails.
			WebStandIn.start();
			network(cm, online);
		}
	}

	private static void homePageWithoutTheServersAd() throws Exception {
		// Cleared so showedToast only finds a toast from this launch.
		ShadowToast.reset();
		final MainActivity main = launch(null);
		until("the home page without the server's ad", new Callable<Boolean>() {
			public Boolean call() {
				// home() must exist and be embedded in this launch's MainActivity, not in an
				// earlier one.
				return AppTestSupport.splashOver(main) && home() != null && home().getParent() == main;
			}
		});
		// the home page's own loads may tell of their failure after it
		assertTrue(ShadowToast.showedToast(main.getString(R.string.msg_net_fail)));
	}

	/** the phone's network; a new process reads it at its start */
	private static void network(ConnectivityManager cm, NetworkInfo info) {
		// Both must change: the shadow serves code asking ConnectivityManager, the flag serves
		// code reading Constant.
		shadowOf(cm).setActiveNetworkInfo(info);
		Constant.isNetConnect = info != null;
	}

	/** A fresh install shows the guide: its pages swipe to the last, whose button closes it, and the next start shows none. */
	@Test
	public void theGuideShowsOnTheFirstStartOnly() throws Exception {
		final MainActivity first = launch(null);
		until("the end of the splash", new Callable<Boolean>() {
			public Boolean call() {
				return AppTestSupport.splashOver(first);
			}
		});
		MainActivity main = first;
		View guide = main.findViewById(R.id.homepage_guide_layout);
		ViewPager pages = (ViewPager) main.findViewById(R.id.homepage_guide);
		View end = main.findViewById(R.id.guide_end_btn);
		assertTrue(guide.isShown());
		// Before each of the three swipes the end button is hidden; after swipe n the pager is on
		// page n, so the loop ends on page 3, the fourth page.
		for (int page = 1; page < 4; page++) {
			assertFalse(end.isShown());
			AppTestSupport.swipe(pages);
			assertEquals(page, pages.getCurrentItem());
		}
		tap(end);
		assertFalse(guide.isShown());

		// A second start on the same install skips the guide.
		main = start();
		assertFalse(main.findViewById(R.id.homepage_guide_layout).isShown());
	}

	@Test
	public void tappingTheAdFollowsItsLink() throws Exception {
		saveLogin("demo", "123456");
		// This start caches the ad so the next launch shows it.
		start();
		MainActivity main = launch(null);
		final ImageView ad = (ImageView) main.findViewById(R.id.iv_app_advertisting_img);
		until("the ad of a logged-in user", new Callable<Boolean>() {
			public Boolean call() {
				// Requiring a non-guest makes the tap happen after auto-login, so it takes the
				// logged-in user's path to TaskMainActivity.
				return ad.isShown() && AppTestSupport.showsBitmap(ad) && !Constant.isGuest();
			}
		});
		tap(ad);
		assertEquals(TaskMainActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void savedCredentialsLogInAtStartAndAWrongPasswordIsToldToTheUser() throws Exception {
		saveLogin("demo", "123456");
		launch(null);
		until("the login of demo", new Callable<Boolean>() {
			public Boolean call() {
				return !Constant.isGuest() && AppKernelManager.localUserInfo.getAiUserId() == 10001;
			}
		});

		saveLogin("rich", "wrong");
		launch(null);
		// and the home page's loading dialog closed: its answer reaching a later test would close it there
		until("the wrong password toast", new Callable<Boolean>() {
			public Boolean call() {
				return RuntimeEnvironment.getApplication().getString(R.string.livingmain_err_password).equals(ShadowToast.getTextOfLatestToast())
						&& !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		// A failed auto-login leaves the app in the guest state.
		assertTrue(Constant.isGuest());
	}

	@Test
	public void tabsSwitchThePagesAndTheFourthOpensTheTreasurePage() throws Exception {
		MainActivity main = start();
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		assertEquals(0, pager.getCurrentItem());
		tap(main.findViewById(R.id.rl_tab2));
		assertEquals(1, pager.getCurrentItem());
		tap(main.findViewById(R.id.rl_tab3));
		assertEquals(2, pager.getCurrentItem());
		assertTrue(main.findViewById(R.id.rl_tab3).isSelected());

		// The fourth tab does not switch pages; it starts AuthoriseDuoBaoActivity with a URL extra
		// and leaves the pager on page 0.
		tap(main.findViewById(R.id.rl_tab4));
		Intent duobao = started();
		assertEquals(AuthoriseDuoBaoActivity.class.getName(), duobao.getComponent().getClassName());
		assertNotNull(duobao.getStringExtra(HomeListFragment.duoBaoUrl));
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void backKeyAsksThenLogsOutAndEndsTheApp() throws Exception {
		MainActivity main = start();
		// Both the down and the up are sent, as a real key press would be; the first answer is a
		// dialog, not an exit.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertFalse(main.isFinishing());

		// Confirming logs out and kills the app's own process, which ShadowProcess records.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until("the end of the app", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowProcess.wasKilled(Process.myPid());
			}
		});
		assertTrue(main.isFinishing());
	}

	@Test
	public void aLaunchWithARoomIdEntersThatRoom() throws Exception {
		// A launch intent with a long "id" extra goes straight on to RoomMainActivity carrying the
		// same id.
		launch(new Intent().putExtra("id", 1001L));
		Intent room = AppTestSupport.awaitStarted(RoomMainActivity.class);
		assertEquals(1001L, room.getLongExtra("id", 0));
	}
}
