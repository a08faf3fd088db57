/*
 * Registers itself as the default handler for uncaught exceptions and logs the thread, package
 * name and stack trace. It then hands the exception to the previously installed handler. init must
 * be called first, because uncaughtException reads the stored context.
 */
package com.sina.show.activity.custom;

import android.content.Context;
import android.util.Log;

/**
 * 全局未捕获异常处理：把崩溃的线程和堆栈记到日志，再交给系统原来的处理者（结束进程等照旧）。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";
	private static final CrashHandler INSTANCE = new CrashHandler();

	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		mContext = context;
		// Skipping a second registration keeps mDefaultHandler from pointing back at this handler,
		// which would recurse forever.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "uncaught exception in " + thread.getName() + " (" + mContext.getPackageName() + ")", ex);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
