/*
 * Listener with one method each for a 3G connection, a Wi-Fi connection and onNetCancle.
 */
package com.sina.show.callback;

/**
 * 网络状态变化回调函数
 */
public interface NetChangeCallback {
	public void onNetConnected3G();

	public void onNetConnectedWifi();

	public void onNetCancle();
}
