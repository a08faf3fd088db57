/*
 * Downloads an update APK in a background service, shows the progress in an ongoing notification,
 * and starts the package installer when the download ends. onCreate reads the update URL and
 * target folder and sets Constant.isUpdating. onStartCommand builds the notification and calls
 * down(), whose worker thread streams the response into a file named by timestamp. The worker
 * never touches views. It sends progress, low-storage and failure messages to handler, and
 * update() posts install() to the same handler. isRunning is cleared in onUnbind; that stops the
 * worker and any further notification updates.
 */
package com.sina.show.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.sina.show.english.R;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilFile;
import com.sina.show.util.UtilLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpdateService extends Service {

	/**
	 * Gives a bound client the service instance itself; onBind always returns this one binder.
	 */
	public class ServiceBinder extends Binder {
		public UpdateService getService() {
			return UpdateService.this;
		}
	}

	protected static final String TAG = "UpdateService";
	private int Notification_ID_BASE = 110;
	private int barMax = 100;
	private NotificationManager nm;
	private Notification notification;
	private PendingIntent contentIntent;
	private RemoteViews views;
	private String fileDir, downFileName;
	private String url;
	private long maxLength, downByte;
	private int currentProgress;
	private static final int MSG_BAR_UPDARE = 3;
	private static final int MSG_UPDATE_NOTENOUGH=4;
	private static final int MSG_CHECKUPDATE_DOWN_FAIL=7;
	private ServiceBinder binder = new ServiceBinder();
	private boolean isRunning;

	/**
	 * The no-arg Handler binds to the looper of the thread that builds the service, so all
	 * notification and toast work from the worker runs there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Reads the shared currentProgress field. The notification is re-posted only while
			// isRunning, so a cancelled notification does not come back after unbinding.
			case MSG_BAR_UPDARE:// 更新进度条
				UtilLog.log(TAG, "升级下载进程：" + msg.arg1);
				views.setTextViewText(R.id.update_progressbar_tv,
						currentProgress + "%");
				views.setProgressBar(R.id.update_progressbar_pb, 100,
						currentProgress, false);
				notification.contentView = views;
				if(isRunning){
					nm.notify(Notification_ID_BASE, notification);
				}
				break;
			// Both error cases show a toast and then stop the service, and onDestroy cancels the
			// notification.
			case MSG_UPDATE_NOTENOUGH://存储不足
				Toast.makeText(UpdateService.this,
						R.string.tab_str_update_full, Toast.LENGTH_SHORT)
						.show();
				UpdateService.this.stopSelf();
				break;
			case MSG_CHECKUPDATE_DOWN_FAIL://下载失败
				Toast.makeText(UpdateService.this,
						R.string.tab_str_update_downfail, Toast.LENGTH_SHORT)
						.show();
				UpdateService.this.stopSelf();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		url = Constant.updateURL;
		fileDir = UtilFile.getFolderPath("/apk");
		Constant.isUpdating = true;
		isRunning = true;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
	
	public int onStartCommand(Intent intent, int flags, int startId) {
		nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification();
		notification.icon = android.R.drawable.stat_sys_download;
		notification.tickerText = getString(R.string.app_name) + "更新";
		// FLAG_NO_CLEAR stops the user from swiping the notification away; nm.cancel in onUnbind,
		// onDestroy or install() removes it.
		notification.flags |= Notification.FLAG_NO_CLEAR;
		views = new RemoteViews(getPackageName(), R.layout.update_progressbar);
		notification.contentView = views;
		Intent i = new Intent();
		i.setAction("android.intent.action.VIEW");
		i.setDataAndType(
				Uri.fromFile(new File(UtilFile
						.getFolderPath("/apk") + "/" + downFileName)),
				"application/vnd.android.package-archive");
		Intent mIntent = new Intent(this,
				NotifiServiceCallActivity.class);
		contentIntent = PendingIntent.getActivity(this, 0, mIntent, 0);
		notification.setLatestEventInfo(this, getString(R.string.update_msg),
				"", contentIntent);
		nm.notify(Notification_ID_BASE, notification);
		down(url);
		return super.onStartCommand(intent, flags, startId);
	}
	
	public boolean onUnbind(Intent intent) {
		isRunning = false;
		nm.cancel(Notification_ID_BASE);
		return super.onUnbind(intent);
	}

	private void down(final String url) {
		new Thread() {
			public void run() {
				if(!isRunning){
					return;
				}
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					FileOutputStream writer = null;
					File file = null;
					// The size is checked against free space before any file is created; a
					// download that is too large ends in MSG_UPDATE_NOTENOUGH.
					maxLength = entity.getContentLength();
					if(maxLength>UtilFile.getAvailableSize()){
						handler.sendEmptyMessage(MSG_UPDATE_NOTENOUGH);
					}else{
						InputStream is = entity.getContent();
						if (is != null) {
							// The name is kept in a field so that install() can build the same
							// path later.
							downFileName = new Date().getTime() + ".apk";
							file = new File(fileDir, downFileName);
							writer = new FileOutputStream(file);
							byte[] buf = new byte[1024];
							int ch = -1;
							// isRunning and Constant.isNetConnect are checked after every read of
							// up to 1024 bytes, so a cancel or network loss stops the download
							// within one chunk.
							while ((ch = is.read(buf)) != -1) {
								if(!isRunning){
									return;
								}
								if(!Constant.isNetConnect){
									handler.sendEmptyMessage(MSG_CHECKUPDATE_DOWN_FAIL);
									return;
								}
								writer.write(buf, 0, ch);
								// downByte counts only the bytes since the last progress step.
								// With maxLength 1,000,000 and full reads, the 49th read gives
								// 50176/1000000*100 = 5.0176, so current is 5. That 5 is added to
								// currentProgress and downByte restarts, so the bar moves in steps
								// of about 5%.
								downByte += ch;
								double progress = (double) downByte
										/ (double) maxLength;
								int current = (int) (progress * barMax);
								if (current >= 5) {
									downByte=0;
									currentProgress += current;
									Message msg = new Message();
									msg.what = MSG_BAR_UPDARE;
									handler.sendMessage(msg);
								}
							}
						}
						writer.flush();
						if (writer != null) {
							writer.close();
						}
						// The install step goes through handler so that it runs on the handler's
						// thread, not on the worker.
						update();
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_CHECKUPDATE_DOWN_FAIL);
				}
			}
		}.start();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		nm.cancel(Notification_ID_BASE);
	}
	
	private void update() {
		handler.post(new Runnable() {

			@Override
			public void run() {
				install();
			}
		});
	}
	
	private void install(){
		currentProgress = 0;
		nm.cancel(Notification_ID_BASE);
		Constant.isUpdating = false;
		Intent i = new Intent();
		// FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a Service context.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setAction("android.intent.action.VIEW");
		i.setDataAndType(
				Uri.fromFile(new File(UtilFile.getFolderPath("/apk")
						+ "/" + downFileName)),
				"application/vnd.android.package-archive");
		startActivity(i);
	}
}
