/*
 * Starts two services directly and checks what each leaves in Robolectric's shadowed system
 * services, calling AppTestSupport.run(50) between the start and each read. The notification test
 * reads the notification posted under id 110, follows its content PendingIntent to the activity it
 * targets, and builds that activity to see it finish during create. The phone test reads the
 * listener registered with the TelephonyManager shadow and drives it from ringing back to idle.
 */
package com.sina.show.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.sina.show.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The two services nothing in the app starts yet run when started, as the manifest declares them. */
@RunWith(RobolectricTestRunner.class)
public class NotifiServiceTest {

	@Test
	public void theOngoingNotificationLeadsToAScreenThatClosesAtOnce() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		app.startService(new Intent(app, NotifiService.class));
		AppTestSupport.run(50);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The service must post under id 110; for any other id getNotification returns null and
		// the flag check below fails.
		Notification n = shadowOf(nm).getNotification(110);
		// Both flags are required, so an ongoing notification that the user could still clear
		// fails.
		assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0 && (n.flags & Notification.FLAG_NO_CLEAR) != 0);

		// getSavedIntent gives the Intent wrapped in the PendingIntent, which is what a tap on the
		// notification would launch.
		Intent tapped = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(NotifiServiceCallActivity.class.getName(), tapped.getComponent().getClassName());
		// isFinishing is already true right after create, so the screen calls finish() from
		// onCreate.
		assertTrue(Robolectric.buildActivity(NotifiServiceCallActivity.class, tapped).create().get().isFinishing());
	}

	@Test
	public void thePhoneListenerWatchesTheCallState() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		app.startService(new Intent(app, PhoneListenerService.class));
		AppTestSupport.run(50);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		PhoneStateListener listener = shadowOf(tm).getListener();
		assertEquals("com.sina.show.activity.PhoneListenerService$MyPhoneStateListener", listener.getClass().getName());
		// No assertion follows: the test passes as long as the listener takes a ring and the
		// return to idle without throwing.
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
	}
}
