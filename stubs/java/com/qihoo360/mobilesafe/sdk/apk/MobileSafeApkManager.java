// Stand-in for the Qihoo 360 mobile-safe SDK's offer lookup (com.qihoo360.mobilesafe.sdk.apk.MobileSafeApkManager):
// the 360 service is not here, so there is never an offer.
package com.qihoo360.mobilesafe.sdk.apk;

import android.content.Context;

public class MobileSafeApkManager {

	private static MobileSafeApkManager sInstance;

	public static synchronized MobileSafeApkManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new MobileSafeApkManager();
		}
		return sInstance;
	}

	/** The package the 360 service offers for this app key, or null when there is none. */
	public MobileSafeApk getMobileSafeApk(String appKey) {
		// Unlike the real lookup, this never finds an offer, whatever the app key.
		return null;
	}
}
