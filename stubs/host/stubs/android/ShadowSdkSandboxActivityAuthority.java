/*
 * Stands in for the phone's system context that Robolectric's ActivityThread lacks: when an
 * activity is launched through ActivityThread.startActivityNow (LocalActivityManager, as
 * MainActivity embeds its tabs), API 35 asks SdkSandboxActivityAuthority with that null context
 * whether the intent is for the SDK sandbox. An app's own intent never is.
 */
package stubs.android;

import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// Always false, whatever the arguments; the platform's method inspects the intent.
		return false;
	}
}
