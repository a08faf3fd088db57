// Stand-in for Umeng push SDK's message handler (com.umeng.message.UmengMessageHandler): shows notification messages, hands custom ones to the app.
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

	private static int sNotifyId = 1;

	/** Called by PushAgent.deliver: custom messages go to dealWithCustomMessage, the rest are notifications. */
	public void handleMessage(Context context, UMessage msg) {
		if ("custom".equals(msg.display_type)) {
			dealWithCustomMessage(context, msg);
		} else {
			dealWithNotificationMessage(context, msg);
		}
	}

	/** A custom message means nothing to the SDK itself; the app overrides this. */
	public void dealWithCustomMessage(Context context, UMessage msg) {
	}

	/** Posts getNotification's notification, or a plain one with the message's title and text; a tap on it goes to the app's click handler. */
	public void dealWithNotificationMessage(Context context, UMessage msg) {
		Notification notification = getNotification(context, msg);
		if (notification == null) {
			notification = new Notification.Builder(context).setContentTitle(msg.title)
					.setContentText(msg.text).setTicker(msg.ticker)
					.setSmallIcon(context.getApplicationInfo().icon).setAutoCancel(true).build();
		}
		int id = sNotifyId++;
		notification.contentIntent = NotificationTapReceiver.tap(context, id, msg);
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(id, notification);
	}

	/** Custom notification look; null means the plain one. */
	public Notification getNotification(Context context, UMessage msg) {
		return null;
	}
}
