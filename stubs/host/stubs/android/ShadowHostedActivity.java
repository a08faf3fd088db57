/*
 * Stands in for Android's Activity.getParent() under Robolectric, whose activity shadow answers only
 * with a parent a test has set: an activity that an ActivityGroup's LocalActivityManager started (the
 * piazza group's screens) has that group as its parent, as on a phone. It also keeps the system's hold
 * on the activity's life (its controller), with which the host's home key (stubs.Start) pauses and
 * stops it, and has the host report the app's tasks from its first activity on.
 */
package stubs.android;

import android.app.Activity;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

import stubs.Start;

@Implements(Activity.class)
public class ShadowHostedActivity extends ShadowActivity {

	@RealObject
	private Activity mActivity;

	private ActivityController<?> mController;

	@Override
	public <T extends Activity> void attachController(ActivityController controller) {
		super.attachController(controller);
		mController = controller;
		Start.follow(mActivity.getApplication());
	}

	/** null for an activity that another one embeds (it follows that one's life) */
	public ActivityController<?> controller() {
		return mController;
	}

	@Implementation
	@Override
	protected Activity getParent() {
		Activity set = super.getParent();
		if (set != null) {
			return set;
		}
		try {
			// Activity's own field: a subclass may have one of that name too (MainActivity's root view)
			java.lang.reflect.Field parent = Activity.class.getDeclaredField("mParent");
			parent.setAccessible(true);
			return (Activity) parent.get(mActivity);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
