// Stand-in for Umeng's analytics SDK (com.umeng.analytics.MobclickAgent): records nothing; online config holds only what setConfigParams put.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	/** Page start: nothing is recorded. */
	public static void onResume(Context context) {
	}

	/** Page end: nothing is recorded. */
	public static void onPause(Context context) {
	}

	/** Crash reporting: nothing is installed. */
	public static void onError(Context context) {
	}

	/** Counted event: nothing is recorded. */
	public static void onEvent(Context context, String eventId) {
	}

	/** Counted event with a label: nothing is recorded. */
	public static void onEvent(Context context, String eventId, String label) {
	}

	/** Online config values a run or a test hands out (setConfigParams); there is no service to fetch them from. */
	private static final java.util.Map<String, String> sConfig = new java.util.HashMap<String, String>();

	/** A key never configured is "". */
	public static String getConfigParams(Context context, String key) {
		// In this stub, values come only from setConfigParams, whereas Umeng's agent fetches its
		// online config.
		String value = sConfig.get(key);
		return value == null ? "" : value;
	}

	public static void setConfigParams(String key, String value) {
		sConfig.put(key, value);
	}

	/** Nothing to fetch: see getConfigParams. */
	public static void updateOnlineConfig(Context context, String key) {
	}
}
