// Stand-in for Umeng's analytics SDK (com.umeng.analytics.MobclickAgent): records nothing and has no online config.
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

	/** There is no online config service here, so every key is unset: "" as for a key never configured. */
	public static String getConfigParams(Context context, String key) {
		return "";
	}

	/** Nothing to fetch: see getConfigParams. */
	public static void updateOnlineConfig(Context context, String key) {
	}
}
