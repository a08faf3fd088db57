/*
 * Stands in for the phone at the program's start (design.md "Start"): brings up the web stand-in,
 * lets Robolectric create the application from the manifest, starts the manifest's launcher
 * activity, creates the services the app starts or binds (Robolectric only records startService and
 * hands a binding no binder), reports the app's task as the running one while one of its activities
 * shows and the launcher's while none does, has a home key (home) and brings the app back (back),
 * runs the app's main looper and clock, then prints the texts on the screen reached and saves it as
 * a PNG.
 * Run: mvn test -Dtest=Start -Drobolectric.graphicsMode=NATIVE (real pixels; PNG: -Dstart.png=<file>,
 * default target/start.png)
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import stubs.android.ShadowHostedActivity;
import stubs.web.WebStandIn;

@RunWith(RobolectricTestRunner.class)
public class Start {

	private static final long STEP_MS = 50;

	private static Application sApp;
	private static final Map<String, Service> sServices = new HashMap<String, Service>();
	private static final Map<Intent.FilterComparison, IBinder> sBinders = new HashMap<Intent.FilterComparison, IBinder>();
	private static int sStartId;
	private static Application sProcessApp;
	private static AppProcess sProcess;
	private static ActivityController<?> sLeft;

	@Test
	public void start() throws Exception {
		WebStandIn.start();
		Activity screen = launch(null);
		run(8000);
		List<String> texts = new ArrayList<String>();
		texts(screen.getWindow().getDecorView(), texts);
		System.out.println("Screen reached: " + screen.getClass().getName());
		for (String t : texts) {
			System.out.println("  " + t);
		}
		File png = new File(System.getProperty("start.png", "target/start.png"));
		save(screen.getWindow().getDecorView(), png);
		System.out.println("Saved " + png.getAbsolutePath());
	}

	/** The manifest's launcher activity, with the given extras, created, started, resumed and shown. */
	public static Activity launch(Intent extras) throws ClassNotFoundException {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		if (extras != null) {
			intent.putExtras(extras);
		}
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// Robolectric idles the looper while it brings the activity up, and an idle runs every display
		// frame due at once, so the frames wait until the launch is done and the app's clock moves on
		ShadowChoreographer.setPaused(true);
		Activity a = Robolectric.buildActivity(cls, intent).setup().get();
		ShadowChoreographer.setPaused(false);
		startServices();
		return a;
	}

	/** Runs the app for ms of its clock, in small steps, giving its own threads real time to answer. */
	public static void run(long ms) throws InterruptedException {
		for (long t = 0; t < ms; t += STEP_MS) {
			step();
		}
	}

	/**
	 * One step: services the app started, then the main looper runs what falls due in the next
	 * STEP_MS of the app's clock, and the app's own threads get a little real time. The clock stops
	 * at the step's end even while frames come (each display frame moves it on), so an animation
	 * takes its time in steps, as on a phone, instead of running to its end at once.
	 */
	public static void step() throws InterruptedException {
		startServices();
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		long end = SystemClock.uptimeMillis() + STEP_MS;
		for (long now; (now = SystemClock.uptimeMillis()) < end;) {
			if (!main.isIdle()) {
				main.runOneTask();
			} else {
				long next = main.getNextScheduledTaskTime().toMillis();
				ShadowSystemClock.advanceBy(Duration.ofMillis((next > now ? Math.min(next, end) : end) - now));
			}
		}
		Thread.sleep(10);
	}

	/** As the system does: a started service is created once, then given each start command. */
	public static void startServices() {
		ShadowApplication shadow = shadowOf(RuntimeEnvironment.getApplication());
		for (Intent i; (i = shadow.getNextStartedService()) != null;) {
			// startId counts here across all of the app's services, while on Android each service
			// numbers its own starts, beginning at 1.
			service(i).onStartCommand(i, 0, ++sStartId);
		}
	}

	/** The app's service the intent names, created at its first start or binding, as the system does. */
	public static Service service(Intent i) {
		Application app = RuntimeEnvironment.getApplication();
		if (app != sApp) {
			sApp = app;
			sServices.clear();
			sBinders.clear();
		}
		String name = i.getComponent().getClassName();
		Service s = sServices.get(name);
		try {
			if (s == null) {
				s = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), i).create().get();
				sServices.put(name, s);
			}
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		return s;
	}

	/** As the system does: the binder of the app's service for a binding, from its onBind once per intent. */
	public static IBinder binder(Intent i) {
		Service s = service(i);
		Intent.FilterComparison key = new Intent.FilterComparison(i);
		if (!sBinders.containsKey(key)) {
			sBinders.put(key, s.onBind(i));
		}
		return sBinders.get(key);
	}

	/** The app's process reported from its first activity on (ShadowHostedActivity calls this as each one is attached). */
	public static void follow(Application app) {
		if (sProcessApp != app) {
			sProcessApp = app;
			sProcess = new AppProcess(app);
			app.registerActivityLifecycleCallbacks(sProcess);
		}
	}

	/**
	 * The home key: the app's shown activities paused, top first (with them the ones they embed), then
	 * stopped, once the launcher shows.
	 */
	public static void home() {
		List<ActivityController<?>> shown = new ArrayList<ActivityController<?>>();
		for (Activity a : sProcess.mShown) {
			ActivityController<?> c = ((ShadowHostedActivity) Shadow.extract(a)).controller();
			if (c != null) {
				shown.add(0, c);
			}
		}
		for (ActivityController<?> c : shown) {
			c.userLeaving().pause();
		}
		for (ActivityController<?> c : shown) {
			c.stop();
		}
		sLeft = shown.isEmpty() ? null : shown.get(0);
	}

	/** The app brought back from the launcher: the activity on top at the home key restarted and resumed. */
	public static void back() {
		sLeft.restart().resume();
	}

	/** As the system reports it: the app's process is in the foreground while one of its activities shows, else cached. */
	private static final class AppProcess implements Application.ActivityLifecycleCallbacks {

		private final Application mApp;
		private final List<Activity> mShown = new ArrayList<Activity>();

		AppProcess(Application app) {
			mApp = app;
			report();
		}

		private void report() {
			ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(mApp.getPackageName(),
					android.os.Process.myPid(), new String[] {mApp.getPackageName()});
			// With no activity shown, this reports cached even while the app's started services
			// are running; Android ranks such a process at service importance instead.
			process.importance = mShown.isEmpty() ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
					: ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			shadowOf((ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
		}

		/** an embedded activity (a tab page) shows within the one holding it, whose task the system knows */
		public void onActivityResumed(Activity a) {
			mShown.remove(a);
			if (a.getParent() == null) {
				mShown.add(a);
			}
			report();
		}

		public void onActivityPaused(Activity a) {
			mShown.remove(a);
			report();
		}

		public void onActivityCreated(Activity a, Bundle state) {
		}

		public void onActivityStarted(Activity a) {
		}

		public void onActivityStopped(Activity a) {
		}

		public void onActivitySaveInstanceState(Activity a, Bundle state) {
		}

		public void onActivityDestroyed(Activity a) {
			onActivityPaused(a);
		}
	}

	/** Texts of the text views seen on screen, top to bottom. */
	public static void texts(View v, List<String> out) {
		Rect r = new Rect();
		if (!v.isShown() || !v.getGlobalVisibleRect(r)) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString().replace('\n', ' '));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	private static void save(View root, File png) throws Exception {
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		png.getAbsoluteFile().getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(png);
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
