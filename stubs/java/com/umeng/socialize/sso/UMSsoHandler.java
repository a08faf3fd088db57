// Stand-in for Umeng social SDK's sign-in handler base (com.umeng.socialize.sso.UMSsoHandler).
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {

	/** Makes this platform's handler known to the share services. */
	public void addToSocialSDK() {
		SocializeConfig.addSsoHandler(this);
	}

	/** Request code of this platform's sign-in screen. */
	public abstract int getRequestCode();

	/** Result of this platform's sign-in screen. */
	public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
