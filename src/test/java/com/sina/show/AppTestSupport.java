/*
 * Drives the whole app inside Robolectric for end-to-end tests. standIns brings up WebStandIn and
 * resets the kernel balances, launch resets static app state and starts the launcher through
 * stubs.Start, and start runs it to a populated home page. until is the central wait: it steps the
 * app and polls a condition against an app-time budget. tap, swipe, run and the started-activity
 * helpers build on it, and leaveRoom is meant for @After so the next test begins outside every
 * room.
 */
package com.sina.show;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.sina.show.activity.HomePageActivity;
import com.sina.show.activity.MainActivity;
import com.sina.show.activity.custom.MyApplication;
import com.sina.show.controller.TaskManager;
import com.sina.show.english.R;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.manager.GameInfo;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilActivity;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

import stubs.Start;
import stubs.kernel.KernelServer;
import stubs.web.WebStandIn;

/**
 * The app as a phone runs it, for tests: the stand-ins up, the launcher started from the manifest
 * (stubs.Start does the phone's part), the app's clock and its own threads running until what a
 * test waits for holds, and taps on its views.
 */
public final class AppTestSupport {

	/** App time a wait may take before it fails. */
	private static final long WAIT_MS = 30000;

	private AppTestSupport() {
	}

	/** The web stand-in (once per JVM); call from @BeforeClass. The kernel stand-in is always there. */
	public static void standIns() throws IOException {
		WebStandIn.start();
		KernelServer.get().resetBalances();
	}

	/**
	 * The launcher as a phone starts it in a new process, with the given launch extras (or null).
	 * Robolectric keeps the app's static fields from test to test, so those a new process starts
	 * without are cleared first.
	 */
	public static MainActivity launch(Intent extras) throws Exception {
		AppKernelManager.localUserInfo = null;
		Constant.setGuest(true);
		GameInfo.setLogin(false);
		Constant.isBackFromRoom = false;
		Constant.mCurrAnchorClassInfo = null;
		Constant.mHomepageClassrs.clear();
		Constant.mHomepageClassrsMap.clear();
		MyApplication.uMengPushType = 0;
		MyApplication.isNotify = false;
		// activityStack is private in UtilActivity, so reflection is used to empty it; otherwise
		// activities from an earlier test would stay listed.
		Field stack = UtilActivity.class.getDeclaredField("activityStack");
		stack.setAccessible(true);
		((Collection<?>) stack.get(null)).clear();
		return (MainActivity) Start.launch(extras);
	}

	/**
	 * A start from the launcher, run until the splash is over and the home page shows the server's
	 * classes; on a first start the user then pages through the guide to its end button and closes it.
	 */
	public static MainActivity start() throws Exception {
		final MainActivity main = launch(null);
		until("the home page", new Callable<Boolean>() {
			public Boolean call() {
				// All three must hold: both splash views are gone, the embedded home page's static
				// context is set, and the class list has been filled from the server.
				return splashOver(main) && home() != null && Constant.mHomepageClassrs.size() > 0;
			}
		});
		View end = main.findViewById(R.id.guide_end_btn);
		if (main.findViewById(R.id.homepage_guide_layout).isShown()) {
			// At most four swipes, stopping as soon as the end button shows; if it still isn't
			// shown, tap fails the test.
			for (int page = 0; page < 4 && !end.isShown(); page++) {
				swipe(main.findViewById(R.id.homepage_guide));
			}
			tap(end);
		}
		return main;
	}

	/** A finger drawn across the view from its right edge to its left, in steps of 20 ms. */
	public static void swipe(View v) throws Exception {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= 8; i++) {
			// Nine events: DOWN at i=0, UP at i=8 and MOVE in between, each 20 ms apart, so the
			// gesture spans 160 ms.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 8 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// x falls from the right edge to 0 in sevenths; for a 701-pixel view it goes 700, 600,
			// and so on to 0 at i=7, and the UP also lands at 0; y stays at mid-height.
			MotionEvent e = MotionEvent.obtain(t, t + 20 * i, action, (v.getWidth() - 1) * Math.max(0, 7 - i) / 7f, v.getHeight() / 2f, 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
		// Lets the app run 500 ms of its time after the gesture, before the caller checks the
		// result.
		run(500);
	}

	public static boolean splashOver(MainActivity main) {
		return gone(main.findViewById(R.id.iv_app_advertisting_default)) && gone(main.findViewById(R.id.iv_app_advertisting_img));
	}

	private static boolean gone(View v) {
		return v.getVisibility() == View.GONE;
	}

	/** The home page embedded in the launcher's first tab. */
	public static HomePageActivity home() {
		return (HomePageActivity) HomePageActivity._context;
	}

	/** Runs the app (its looper, clock and services) until cond holds. */
	public static void until(String what, Callable<Boolean> cond) throws Exception {
		// Each Start.step is counted as 50 ms of budget, so after 601 steps with cond still false
		// (t reaching 30050) the wait throws.
		for (long t = 0; !cond.call(); t += 50) {
			if (t > WAIT_MS) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Start.step();
		}
	}

	/** Runs the app for ms of its time. */
	public static void run(long ms) throws InterruptedException {
		Start.run(ms);
	}

	/** A tap on a view the user can see. */
	public static void tap(View v) throws InterruptedException {
		assertTrue(v + " is not on screen", v.isShown());
		// performClick returns false when no click listener is set, so a view with no handler
		// fails the test instead of passing silently.
		assertTrue(v + " does nothing", v.performClick());
		Start.step();
	}

	/** The activity the app asked to start last; fails if none. */
	public static Intent started() {
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no activity started", i);
		return i;
	}

	/**
	 * Leaves the room the test entered, as the end of the app's process does for the room server,
	 * so that the next test finds the user out of every room (call from @After).
	 */
	public static void leaveRoom() throws Exception {
		// With no logged-in user or no room, there is nothing to leave.
		if (AppKernelManager.localUserInfo == null || AppKernelManager.localUserInfo.getInfoRoom() == null) {
			return;
		}
		// A one-element array lets the anonymous handler set a flag that the Callable below can
		// read.
		final boolean[] out = new boolean[1];
		// The handler is bound to the main looper, so the logout reply is handled while until
		// steps the app.
		TaskManager.roomLogout(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				out[0] = true;
			}
		});
		until("the room logout", new Callable<Boolean>() {
			public Boolean call() {
				return out[0];
			}
		});
	}

	/** Runs the app until it asks to start an activity of cls (others it starts meanwhile are passed over). */
	public static Intent awaitStarted(final Class<?> cls) throws Exception {
		final Intent[] got = new Intent[1];
		until("the start of " + cls.getSimpleName(), new Callable<Boolean>() {
			public Boolean call() {
				// Drains the started-activity queue one intent at a time and keeps the first whose
				// component class matches; intents that don't match are consumed and dropped.
				for (Intent i; got[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
					got[0] = cls.getName().equals(i.getComponent().getClassName()) ? i : null;
				}
				return got[0] != null;
			}
		});
		return got[0];
	}

	/** Whether an image view shows a bitmap (setImageBitmap(null) leaves an empty BitmapDrawable). */
	public static boolean showsBitmap(ImageView v) {
		return v.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) v.getDrawable()).getBitmap() != null;
	}
}
