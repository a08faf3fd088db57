// Stand-in for Umeng push SDK's unregistration callback (com.umeng.message.IUmengUnregisterCallback).
package com.umeng.message;

public interface IUmengUnregisterCallback {

	void onUnregistered(String registrationId);
}
