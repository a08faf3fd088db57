/*
 * Stands in for Android's ActivityGroup.getCurrentActivity() under Robolectric, whose group shadow
 * answers only with a child a test has set: the group's current activity is the child its
 * LocalActivityManager has resumed, as on a phone.
 */
package stubs.android;

import android.app.Activity;
import android.app.ActivityGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(ActivityGroup.class)
public class ShadowActivityGroupCurrent extends ShadowHostedActivity {

	@RealObject
	private ActivityGroup mGroup;

	@Implementation
	protected Activity getCurrentActivity() {
		return mGroup.getLocalActivityManager().getCurrentActivity();
	}
}
