// Stand-in for the Facebook Android SDK 3.x session (com.facebook.Session): opening completes with a token
// made for this device and every permission asked for (setSignInCancelled(true) makes it a cancel).
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class Session {

	private static Session sActiveSession;
	private static boolean sSignInCancelled;

	private final Context mContext;
	private final List<String> mPermissions = new ArrayList<String>();
	private final Set<StatusCallback> mCallbacks = new LinkedHashSet<StatusCallback>();
	private SessionState mState = SessionState.CREATED;
	private String mAccessToken;
	/** The user this device signs in as. */
	String mUserId;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		StatusCallback mCallback;

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setCallback(StatusCallback callback) {
			mCallback = callback;
			return this;
		}
	}

	public static class NewPermissionsRequest {
		final List<String> mPermissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			mPermissions = permissions;
		}
	}

	Session(Context context) {
		mContext = context;
	}

	/** For tests: the next sign-ins are cancelled by the user. */
	public static void setSignInCancelled(boolean cancelled) {
		sSignInCancelled = cancelled;
	}

	public static Session getActiveSession() {
		return sActiveSession;
	}

	static void setActiveSession(Session session) {
		sActiveSession = session;
	}

	/** Makes a new session active and opens it for reading. */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		// allowLoginUI is ignored and a session is always made and opened; the SDK returns null
		// when no login UI is allowed and no cached token exists.
		Session session = new Session(activity);
		setActiveSession(session);
		session.openForRead(new OpenRequest(activity).setCallback(callback));
		return session;
	}

	/** Answers on the main thread, as after the Facebook sign-in screen closes. */
	public void openForRead(OpenRequest request) {
		if (request.mCallback != null) {
			addCallback(request.mCallback);
		}
		mState = SessionState.OPENING;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (sSignInCancelled) {
					setState(SessionState.CLOSED_LOGIN_FAILED, new Exception("Log in canceled by user"));
					return;
				}
				// There is no login screen or server here: the user id is derived from the
				// device's ANDROID_ID, so a device always gets the same one, and the token is
				// random each time, where the SDK gets both from Facebook.
				String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
				long device = UUID.nameUUIDFromBytes(("facebook:" + androidId).getBytes()).getMostSignificantBits();
				mUserId = String.valueOf(100000000000000L + Math.abs(device % 100000000000000L));
				mAccessToken = "EAA" + UUID.randomUUID().toString().replace("-", "");
				setState(SessionState.OPENED, null);
			}
		});
	}

	/** Granted at once. */
	public void requestNewPublishPermissions(final NewPermissionsRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!isOpened()) {
					return;
				}
				mPermissions.removeAll(request.mPermissions);
				mPermissions.addAll(request.mPermissions);
				setState(SessionState.OPENED_TOKEN_UPDATED, null);
			}
		});
	}

	public void closeAndClearTokenInformation() {
		mAccessToken = null;
		mPermissions.clear();
		setState(SessionState.CLOSED, null);
	}

	public boolean isOpened() {
		return mState.isOpened();
	}

	public boolean isClosed() {
		return mState.isClosed();
	}

	public SessionState getState() {
		return mState;
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public List<String> getPermissions() {
		return new ArrayList<String>(mPermissions);
	}

	void addCallback(StatusCallback callback) {
		synchronized (mCallbacks) {
			mCallbacks.add(callback);
		}
	}

	void removeCallback(StatusCallback callback) {
		synchronized (mCallbacks) {
			mCallbacks.remove(callback);
		}
	}

	private void setState(SessionState state, Exception exception) {
		mState = state;
		List<StatusCallback> callbacks;
		synchronized (mCallbacks) {
			callbacks = new ArrayList<StatusCallback>(mCallbacks);
		}
		for (StatusCallback callback : callbacks) {
			callback.call(this, state, exception);
		}
	}
}
