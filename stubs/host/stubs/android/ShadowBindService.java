/*
 * Stands in for the system's binding of the app's own services under Robolectric, whose context hands a
 * binding a null binder unless a test sets one: as on a phone, the service is the one instance its start
 * also reaches (stubs.Start creates it at its first start or binding), and the binder its onBind gives once
 * per intent reaches the connection's onServiceConnected on the main thread. Bindings to other packages'
 * services stay Robolectric's.
 */
package stubs.android;

import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import stubs.Start;

@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ShadowBindService extends ShadowContextImpl {

	@Implementation
	@Override
	protected boolean bindService(final Intent intent, final ServiceConnection conn, int flags) {
		if (intent.getComponent() == null || !RuntimeEnvironment.getApplication().getPackageName().equals(intent.getComponent().getPackageName())) {
			return super.bindService(intent, conn, flags);
		}
		// Flags are ignored, so the service is created even without BIND_AUTO_CREATE, which
		// Android needs before it starts a service that isn't running.
		final IBinder binder = Start.binder(intent);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				conn.onServiceConnected(intent.getComponent(), binder);
			}
		});
		return true;
	}
}
