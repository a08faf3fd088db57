// Stand-in for Umeng's push SDK (com.umeng.message.PushAgent): registers with a token made for this device and delivers only the messages a caller hands it (deliver).
package com.umeng.message;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.umeng.message.entity.UMessage;
import com.umeng.message.tag.TagManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PushAgent {

	private static final String TAG = "PushAgent";
	private static PushAgent sInstance;

	private final Context mContext;
	private final TagManager mTagManager = new TagManager();
	private final Map<String, String> mAliases = new HashMap<String, String>();
	private String mDeviceToken;
	private boolean mDebug;
	private UmengMessageHandler mMessageHandler = new UmengMessageHandler();
	private UmengNotificationClickHandler mClickHandler = new UmengNotificationClickHandler();

	private PushAgent(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PushAgent(context);
		}
		return sInstance;
	}

	public void enable() {
		enable(null);
	}

	/** Registers this device; the token is made from the package and the device id. */
	public void enable(IUmengRegisterCallback callback) {
		if (mDeviceToken == null) {
			String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
			mDeviceToken = UUID.nameUUIDFromBytes(("umeng-push:" + mContext.getPackageName() + ":" + androidId)
					.getBytes()).toString().replace("-", "");
		}
		if (mDebug) {
			Log.d(TAG, "registered, device token " + mDeviceToken);
		}
		// The callback runs at once, on the caller's thread, with a token made on the device; in
		// the Umeng SDK the token comes from its push service and the callback comes later, once
		// registration is done.
		if (callback != null) {
			callback.onRegistered(mDeviceToken);
		}
	}

	public boolean isRegistered() {
		return mDeviceToken != null;
	}

	/** Launch statistics: nothing is recorded. */
	public void onAppStart() {
	}

	public void setDebugMode(boolean debug) {
		mDebug = debug;
	}

	public TagManager getTagManager() {
		return mTagManager;
	}

	public boolean addAlias(String alias, String type) {
		synchronized (mAliases) {
			mAliases.put(type, alias);
		}
		return true;
	}

	public boolean removeAlias(String alias, String type) {
		synchronized (mAliases) {
			return alias.equals(mAliases.get(type)) && mAliases.remove(type) != null;
		}
	}

	public void setMessageHandler(UmengMessageHandler handler) {
		mMessageHandler = handler;
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		mClickHandler = handler;
	}

	/** Hands a message to the app as if it had arrived from the push service. */
	public void deliver(UMessage msg) {
		mMessageHandler.handleMessage(mContext, msg);
	}

	/** A tap on a posted message's notification (NotificationTapReceiver), in the running application. */
	void open(Context context, UMessage msg) {
		mClickHandler.handleMessage(context, msg);
	}
}
