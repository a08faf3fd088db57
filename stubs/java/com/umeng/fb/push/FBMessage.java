// Stand-in for Umeng feedback SDK's push message wrapper (com.umeng.fb.push.FBMessage).
package com.umeng.fb.push;

public class FBMessage {

	final String mCustom;

	public FBMessage(String custom) {
		mCustom = custom;
	}
}
