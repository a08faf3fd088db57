/*
 * Exercises the app's update flow against WebStandIn. check runs TaskManager.checkUpdateTask and
 * waits for updateStr and a non-zero updateType. installed sets the version the package manager
 * reports. awaitInstall waits for the VIEW intent that opens the downloaded package. The tests
 * cover the settings row, the home page's optional offer, the forced update for an old version,
 * and the answers for no update, a download already running and no network. updateType and
 * isUpdating are static, so setUp and @After reset them.
 */
package com.sina.show.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sina.show.AppTestSupport;
import com.sina.show.controller.TaskManager;
import com.sina.show.english.R;
import com.sina.show.util.Constant;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.web.WebStandIn;

/**
 * The update check the start queues (UpdateBin against the update service, which answers from the
 * version the app sends) and the download: in the background by UpdateService from the settings
 * row or the home page's optional offer, or, when the app is too old, at once by UtilUpdate from the
 * home page's dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

	private final Application mApp = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void web() throws Exception {
		WebStandIn.start();
	}

	@Before
	public void setUp() {
		RoomRig.host();
		RoomRig.guest();
		Constant.updateType = 0;
	}

	@After
	public void noUpdateLeftForOthers() {
		Constant.updateType = 0;
		Constant.isUpdating = false;
	}

	/** the version this phone has installed */
	private void installed(String version) {
		// Edits the package info Robolectric keeps for the app, so a later version check reads
		// this versionName.
		shadowOf(mApp.getPackageManager()).getInternalMutablePackageInfo(mApp.getPackageName()).versionName = version;
	}

	private static void check() {
		TaskManager.checkUpdateTask(null);
		RoomRig.until("update check", new Callable<Boolean>() {
			public Boolean call() {
				// Both must be set: the answer text and a non-zero type.
				return Constant.updateStr != null && Constant.updateType != 0;
			}
		});
	}

	/** waits for the app to open the downloaded package for installing; returns the package */
	private static File awaitInstall() throws Exception {
		final Intent[] got = new Intent[1];
		AppTestSupport.until("install", new Callable<Boolean>() {
			public Boolean call() {
				Intent i = MoreSettingActivityTest.next();
				// Intents that are not VIEW are drained and ignored; once a VIEW intent is seen,
				// it stays in got[0].
				got[0] = i != null && Intent.ACTION_VIEW.equals(i.getAction()) ? i : got[0];
				return got[0] != null;
			}
		});
		// The data URI's path is the package file on disk.
		assertEquals("application/vnd.android.package-archive", got[0].getType());
		return new File(got[0].getData().getPath());
	}

	@Test
	public void offeredUpdateIsDownloadedInTheBackgroundFromSettings() throws Exception {
		check();
		// With the service settings untouched the check yields type 1, and the settings screen
		// then marks a new version.
		assertEquals(1, Constant.updateType);
		MoreSettingActivity a = Robolectric.buildActivity(MoreSettingActivity.class).setup().get();
		assertTrue(a.findViewById(R.id.more_setting_txt_new).isShown());

		a.findViewById(R.id.more_setting_lin_appupdate).performClick();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("修复已知问题", shadowOf(offer).getMessage().toString());
		offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		File apk = awaitInstall();
		assertEquals("PK update 1.1", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
		// Once the package is ready, isUpdating is false again.
		assertFalse(Constant.isUpdating);
	}

	@Test
	public void anOptionalUpdateIsDownloadedFromTheHomePage() throws Exception {
		// The service is told to answer type 3; finally restores 1 so later tests get the usual
		// answer.
		WebStandIn.settings("update").put("type", 3);
		try {
			AppTestSupport.start();
			AppTestSupport.until("the offer", new Callable<Boolean>() {
				public Boolean call() {
					AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
					// The wait ends only when the dialog's negative button reads the update-now
					// string, which tells the offer apart from other dialogs shown during the
					// start.
					return Constant.updateType == 3 && d != null && d.isShowing() && d.getButton(DialogInterface.BUTTON_NEGATIVE) != null
							&& d.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString().equals(d.getContext().getString(R.string.tab_str_update_now));
				}
			});
			AppTestSupport.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
			assertEquals("PK update 1.1", new String(Files.readAllBytes(awaitInstall().toPath()), "UTF-8"));
		} finally {
			WebStandIn.settings("update").put("type", 1);
		}
	}

	@Test
	public void tooOldAnAppMustUpdateFromTheHomePage() throws Exception {
		// 0.9 is below the 1.1 the service delivers, so the check must end in a forced update
		// (type 4).
		installed("0.9");
		Robolectric.buildActivity(MainActivity.class).setup();
		RoomRig.until("forced update", new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return Constant.updateType == 4 && d != null && d.isShowing() && d.getButton(DialogInterface.BUTTON_POSITIVE) != null
						&& d.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString().equals(d.getContext().getString(R.string.tab_str_update_out));
			}
		});
		// The positive button carries the update-out text; the download is started from the
		// negative one.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		RoomRig.idle();
		// The latest dialog after idling is taken as the progress dialog, which is checked once
		// the download ends.
		final AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		File apk = awaitInstall();
		assertEquals("PK update 1.1", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
		RoomRig.idle();
		// After the final idle, the progress text must read 100%.
		assertEquals("100%", ((TextView) progress.findViewById(R.id.update_progressbar_tv)).getText().toString());
	}

	@Test
	public void noUpdateForTheLatestVersionAndNoSecondDownload() {
		installed("1.1");
		// With 1.1 installed, the check must clear a stale type 3 to 0.
		Constant.updateType = 3;
		TaskManager.checkUpdateTask(null);
		RoomRig.until("update check", new Callable<Boolean>() {
			public Boolean call() {
				return Constant.updateType == 0;
			}
		});
		MoreSettingActivity a = Robolectric.buildActivity(MoreSettingActivity.class).setup().get();
		assertEquals(View.GONE, a.findViewById(R.id.more_setting_txt_new).getVisibility());
		a.findViewById(R.id.more_setting_lin_appupdate).performClick();
		assertEquals(a.getString(R.string.tab_str_update_new),
				((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.alert_view_resule_txt)).getText().toString());

		// Marks a download as running, so the second tap is refused with the already-updating
		// toast.
		Constant.updateType = 3;
		Constant.isUpdating = true;
		a.findViewById(R.id.more_setting_lin_appupdate).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		RoomRig.idle();
		assertEquals(a.getString(R.string.tab_str_update_already), ShadowToast.getTextOfLatestToast());

		// With isNetConnect false, the same tap shows the net-failure toast.
		Constant.isNetConnect = false;
		a.findViewById(R.id.more_setting_lin_appupdate).performClick();
		RoomRig.idle();
		assertEquals(a.getString(R.string.msg_net_fail), ShadowToast.getTextOfLatestToast());
	}
}
