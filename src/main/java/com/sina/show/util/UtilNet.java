/*
 * Static connectivity checks on the active network, plus a mapping from carrier number to a line
 * name.
 */
package com.sina.show.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class UtilNet {

	public static boolean isNetAvailable(Context context) {
		NetworkInfo info = getActive(context);
		// A null active network, as when nothing is up, counts as unavailable.
		return info != null && info.isConnected();
	}

	/** 当前是否用手机网络（2G/3G/4G） */
	public static boolean isMobileNetWrok(Context context) {
		NetworkInfo info = getActive(context);
		// True only when the active network is connected and its type is mobile, so Wi-Fi gives
		// false.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	/**
	 * 运营商编号对应的线路名（与视频服务器名的前两个字比较）
	 */
	public static String getWebType(int ispNo) {
		// Numbers 1 to 5 each have their own name; any other value, including 0 or negatives, gets
		// the same name as 1.
		switch (ispNo) {
		case 1:
			return "电信";
		case 2:
			return "网通";
		case 3:
			return "移动";
		case 4:
			return "教育";
		case 5:
			return "铁通";
		default:
			return "电信";
		}
	}

	private static NetworkInfo getActive(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service yields null, which both public checks treat as no
		// connection.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
