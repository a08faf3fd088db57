// Stand-in for Umeng push SDK's notification tap handler (com.umeng.message.UmengNotificationClickHandler).
package com.umeng.message;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

	/** Called by PushAgent.open: picks the action from msg.after_open. */
	public void handleMessage(Context context, UMessage msg) {
		if ("go_activity".equals(msg.after_open)) {
			openActivity(context, msg);
		} else if ("go_custom".equals(msg.after_open)) {
			dealWithCustomAction(context, msg);
		} else {
			// An after_open of "go_url" also lands here and only launches the app; the Umeng
			// handler opens msg.url for it.
			launchApp(context, msg);
		}
	}

	/** Brings the app up through its launcher activity. */
	public void launchApp(Context context, UMessage msg) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/** Opens the activity class named by msg.activity. */
	public void openActivity(Context context, UMessage msg) {
		if (msg.activity != null) {
			Intent intent = new Intent().setClassName(context, msg.activity);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/** A custom action means nothing to the SDK itself; the app overrides this. */
	public void dealWithCustomAction(Context context, UMessage msg) {
	}
}
