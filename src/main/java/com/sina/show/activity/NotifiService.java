/*
 * Keeps an ongoing status-bar notification for the app; each start command posts it, and a bound
 * client can take it down. onStartCommand builds the notification and posts it under the id in
 * Notification_ID_BASE, and tapping it opens NotifiServiceCallActivity. Clients bind to get a
 * ServiceBinder, reach the service instance through getService, and call cancle, which removes the
 * notification by that same id.
 */
package com.sina.show.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.sina.show.english.R;
import com.sina.show.util.UtilLog;

public class NotifiService extends Service{
	private static final String TAG = NotifiService.class.getSimpleName();
	private NotificationManager nm;
	private PendingIntent contentIntent;
	private Notification notification;
	/**
	 * The one id used by both notify and cancel; the two must match for cancle to remove what
	 * onStartCommand posted.
	 */
	private int Notification_ID_BASE=110;
	
	private ServiceBinder binder=new ServiceBinder();
	
	@Override
	public void onCreate() {
		UtilLog.log(TAG, "NotifiService oncreate");
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		UtilLog.log(TAG, "NotifiService onBind");
		return binder;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		UtilLog.log(TAG, "NotifiService onStartCommand");
		// The manager is fetched here rather than in onCreate; cancle() fetches it itself when
		// no start command has run yet or onUnbind has cleared it.
		nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		notification=new Notification();
		
		notification.icon=R.drawable.ic_launcher;
		Intent mIntent = new Intent(this, NotifiServiceCallActivity.class);
		// Persistent notification that the user cannot clear
		notification.flags = Notification.FLAG_NO_CLEAR |
		        Notification.FLAG_ONGOING_EVENT;
		contentIntent = PendingIntent.getActivity(
	            this, 0, mIntent, 0);
		notification.setLatestEventInfo(this, getString(R.string.app_name), "", contentIntent);
		// Posting again under the same id replaces the earlier notification rather than adding a
		// second one, so repeated start commands still show a single entry.
		nm.notify(Notification_ID_BASE, notification);
		
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		UtilLog.log(TAG, "NotifiService onUnbind");
		nm=null;
		return super.onUnbind(intent);
	}
	
	public class ServiceBinder extends Binder{
		/**
		 * Gives a bound client the running service itself, so it can call cancle directly.
		 */
		public NotifiService getService(){
			return NotifiService.this;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	public void cancle(){
		if (nm == null) {
			nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		}
		// Cancelling an id that has nothing posted does nothing, so a second call has no further
		// effect.
		nm.cancel(Notification_ID_BASE);
	}
}
