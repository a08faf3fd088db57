// Stand-in for the QQ open SDK's helper (com.tencent.utils.Util): debug logging.
package com.tencent.utils;

import android.util.Log;

public class Util {

	public static void logd(String tag, String msg) {
		Log.d(tag, msg);
	}
}
