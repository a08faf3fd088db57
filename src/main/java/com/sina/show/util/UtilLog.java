/*
 * Sends debug messages to logcat, to an appended log file, or to a short toast, all gated by the
 * shared isDebug switch. logToFile and logToast first call log, so a message also reaches logcat
 * whenever it reaches the file or toast, and clearing isDebug silences all three.
 */
package com.sina.show.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日志工具
 */
public class UtilLog {

	/** 为 false 时不输出日志 */
	public static boolean isDebug = true;

	public static void log(String tag, String msg) {
		if (isDebug) {
			// String.valueOf turns a null msg into the text "null" rather than passing null to
			// Log.i.
			Log.i(tag, String.valueOf(msg));
		}
	}

	/**
	 * 日志追加写到 /log/log.txt
	 */
	public static void logToFile(String tag, String msg) {
		log(tag, msg);
		if (!isDebug) {
			return;
		}
		FileWriter writer = null;
		try {
			// The second argument true opens the file in append mode, so each call adds one
			// timestamped line instead of replacing the file.
			writer = new FileWriter(new File(UtilFile.getFolderPath("/log"), "log.txt"), true);
			writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + tag + ": " + msg + "\n");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The writer stays null if the constructor threw, so only an opened writer is closed;
			// a failure while closing is ignored.
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 调试时以 Toast 显示
	 */
	public static void logToast(Context context, String msg) {
		log("UtilLog", msg);
		if (isDebug && context != null) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}
}
