/*
 * Closes the given activity after five minutes with no call to onActivity, using one daemon
 * scheduler thread. The constructor starts the first countdown, and each onActivity cancels the
 * pending task and schedules a new one. shutdown cancels the task and stops the thread for good,
 * so a later onActivity schedules nothing.
 */
package com.sina.show.activity.custom.zxing.decoding;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 扫码页面 5 分钟无扫码结果就关闭, 以免摄像头一直开着耗电.
 */
public final class InactivityTimer {
	private static final int INACTIVITY_DELAY_SECONDS = 5 * 60;

	/**
	 * A daemon thread, so a pending countdown never keeps the process alive.
	 */
	private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "InactivityTimer");
			t.setDaemon(true);
			return t;
		}
	});
	private final Activity activity;
	private ScheduledFuture<?> inactivityFuture;

	public InactivityTimer(Activity activity) {
		this.activity = activity;
		onActivity();
	}

	/** 有动作 (扫到码) 时重新计时 */
	public synchronized void onActivity() {
		cancel();
		// After shutdownNow the executor rejects new tasks, so this check keeps a late onActivity
		// from throwing.
		if (!timer.isShutdown()) {
			inactivityFuture = timer.schedule(new Runnable() {
				public void run() {
					// The task fires on the scheduler thread, so finish is handed to the UI
					// thread.
					activity.runOnUiThread(new Runnable() {
						public void run() {
							activity.finish();
						}
					});
				}
			}, INACTIVITY_DELAY_SECONDS, TimeUnit.SECONDS);
		}
	}

	public synchronized void shutdown() {
		cancel();
		timer.shutdownNow();
	}

	private void cancel() {
		if (inactivityFuture != null) {
			inactivityFuture.cancel(true);
			inactivityFuture = null;
		}
	}
}
