// Stand-in for Umeng social SDK's QZone share handler (com.umeng.socialize.sso.QZoneSsoHandler).
package com.umeng.socialize.sso;

import android.app.Activity;
import android.content.Intent;

public class QZoneSsoHandler extends UMSsoHandler {

	public QZoneSsoHandler(Activity activity, String appId, String appKey) {
	}

	@Override
	public int getRequestCode() {
		return 0x5152;
	}

	/** No sign-in screen is started by this stand-in, so no result waits here. */
	@Override
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
