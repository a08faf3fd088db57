// Stand-in for Umeng push SDK's message tracking (com.umeng.message.UTrack): records nothing.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UTrack {

	private static UTrack sInstance;

	public static synchronized UTrack getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new UTrack();
		}
		return sInstance;
	}

	/** Click statistics: nothing is recorded. */
	public void trackMsgClick(UMessage msg) {
	}
}
