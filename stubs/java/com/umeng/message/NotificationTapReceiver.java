// Stand-in for Umeng push SDK's notification tap (the receiver the app's manifest declares for it): a tap on a posted push hands its message to the app's click handler.
package com.umeng.message;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import com.umeng.message.entity.UMessage;

public class NotificationTapReceiver extends BroadcastReceiver {

	/** The posted messages by notification id. */
	private static final SparseArray<UMessage> sPosted = new SparseArray<UMessage>();

	/** The tap for the notification posted under id. */
	static PendingIntent tap(Context context, int id, UMessage msg) {
		synchronized (sPosted) {
			sPosted.put(id, msg);
		}
		Intent intent = new Intent(context, NotificationTapReceiver.class).putExtra("id", id);
		return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_IMMUTABLE);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int id = intent.getIntExtra("id", 0);
		UMessage msg;
		synchronized (sPosted) {
			msg = sPosted.get(id);
			sPosted.remove(id);
		}
		if (msg != null) {
			PushAgent.getInstance(context).open(context.getApplicationContext(), msg);
		}
	}
}
