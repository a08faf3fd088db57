/*
 * Downloads an upgrade APK on a background thread, reports progress and problems to the caller's
 * Handler, and then opens the system installer. down sets isRunning and starts the transfer.
 * clear() sets isRunning to false, which stops the copy loop and also suppresses the failure
 * message. The install is posted to the Handler, so it runs on that Handler's thread.
 */
package com.sina.show.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 强制升级时下载安装包（与 UpdateService.down 同一流程和消息号）：
 * 进度 3（arg1 为百分比）、存储不足 4、下载失败 7，下载完成后打开安装
 */
public class UtilUpdate {

	private static final String TAG = "UtilUpdate";
	private static final int MSG_BAR_UPDARE = 3;
	private static final int MSG_UPDATE_NOTENOUGH = 4;
	private static final int MSG_CHECKUPDATE_DOWN_FAIL = 7;

	private Context mContext;
	private Handler mHandler;
	/** 正在下载；clear() 后下载停止 */
	public boolean isRunning = false;

	public UtilUpdate(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	public void down(final String url) {
		isRunning = true;
		new Thread() {
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(30000);
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						fail();
						return;
					}
					// getContentLength is -1 when the server sends no length; then the space check
					// passes and no progress is reported.
					long maxLength = conn.getContentLength();
					if (maxLength > UtilFile.getAvailableSize()) {
						isRunning = false;
						mHandler.sendEmptyMessage(MSG_UPDATE_NOTENOUGH);
						return;
					}
					final File file = new File(UtilFile.getFolderPath("/apk"), System.currentTimeMillis() + ".apk");
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					long downByte = 0;
					int lastProgress = -1;
					try {
						byte[] buf = new byte[4096];
						int n;
						while ((n = in.read(buf)) != -1) {
							// After clear() the loop returns at the next chunk; the finally block
							// still closes both streams, and neither install nor any message
							// follows.
							if (!isRunning) {
								return;
							}
							out.write(buf, 0, n);
							downByte += n;
							if (maxLength > 0) {
								// For example, 1,500,000 of 3,000,000 bytes gives 50.
								int progress = (int) (downByte * 100 / maxLength);
								// Sends a message only when the whole percentage changes, so there
								// are at most 101 progress messages.
								if (progress != lastProgress) {
									lastProgress = progress;
									mHandler.sendMessage(mHandler.obtainMessage(MSG_BAR_UPDARE, progress, 0));
								}
							}
						}
					} finally {
						out.close();
						in.close();
					}
					isRunning = false;
					mHandler.post(new Runnable() {
						public void run() {
							install(file);
						}
					});
				} catch (Exception e) {
					UtilLog.log(TAG, "升级包下载失败：" + e);
					fail();
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}.start();
	}

	/** 停止下载 */
	public void clear() {
		isRunning = false;
	}

	private void fail() {
		// Reports failure once, and only while still running, so a cleared download or a repeated
		// call sends nothing.
		if (isRunning) {
			isRunning = false;
			mHandler.sendEmptyMessage(MSG_CHECKUPDATE_DOWN_FAIL);
		}
	}

	private void install(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is needed because mContext may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}
}
