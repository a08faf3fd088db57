// Stand-in for Umeng social SDK's QQ share handler (com.umeng.socialize.sso.UMQQSsoHandler).
package com.umeng.socialize.sso;

import android.app.Activity;
import android.content.Intent;

public class UMQQSsoHandler extends UMSsoHandler {

	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
	}

	@Override
	public int getRequestCode() {
		return 0x5151;
	}

	/** No sign-in screen is started by this stand-in, so no result waits here. */
	@Override
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
