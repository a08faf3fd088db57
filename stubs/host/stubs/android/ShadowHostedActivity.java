/*
 * Stands in for Android's Activity.getParent() under Robolectric, whose activity shadow answers only
 * with a parent a test has set: an activity that an ActivityGroup's LocalActivityManager started (the
 * piazza group's screens) has that group as its parent, as on a phone. It also keeps the system's hold
 * on the activity's life (its controller), with which the host's home key (stubs.Start) pauses and
 * stops it, and has the host report the app's tasks from its first activity on. As the system does,
 * it hands the result of an activity started for one (setResult's code and data, RESULT_CANCELED if
 * none) to the live activity that asked, on the main looper once it finishes: Robolectric only
 * records the request.
 */
package stubs.android;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.IdentityHashMap;
import java.util.Map;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.ForType;

import stubs.Start;

@Implements(Activity.class)
public class ShadowHostedActivity extends ShadowActivity {

	@RealObject
	private Activity mActivity;

	private ActivityController<?> mController;

	/** the app's requests for a result: the very intent started, who asked and with which code */
	private static final Map<Intent, Asked> sAsked = new IdentityHashMap<Intent, Asked>();
	private static Application sAskedApp;

	@Override
	public <T extends Activity> void attachController(ActivityController controller) {
		super.attachController(controller);
		mController = controller;
		Start.follow(mActivity.getApplication());
		if (sAskedApp != mActivity.getApplication()) {
			sAskedApp = mActivity.getApplication();
			sAsked.clear();
		}
	}

	/** startActivity comes here too, with a code below 0: no result is asked for */
	@Implementation
	protected void startActivityForResult(Intent intent, int requestCode, Bundle options) {
		if (requestCode >= 0) {
			sAsked.put(intent, new Asked(mActivity, requestCode));
		}
		reflector(ActivityStarts.class, mActivity).startActivityForResult(intent, requestCode, options);
	}

	@Implementation
	@Override
	protected void finish() {
		super.finish();
		final Asked asked = sAsked.remove(mActivity.getIntent());
		if (asked != null) {
			final int code = getResultCode();
			final Intent data = getResultIntent();
			// The result is posted as soon as this activity finishes, and dropped if the asker is
			// destroyed by then. Android keeps it for the asker's record and hands it over just
			// before that activity next resumes, even to a recreated instance.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					if (!asked.mBy.isDestroyed()) {
						((ShadowActivity) Shadow.extract(asked.mBy)).internalCallDispatchActivityResult(null, asked.mCode, code, data);
					}
				}
			});
		}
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

	private static final class Asked {

		final Activity mBy;
		final int mCode;

		Asked(Activity by, int code) {
			mBy = by;
			mCode = code;
		}
	}

	@ForType(value = Activity.class, direct = true)
	interface ActivityStarts {

		void startActivityForResult(Intent intent, int requestCode, Bundle options);
	}
}
