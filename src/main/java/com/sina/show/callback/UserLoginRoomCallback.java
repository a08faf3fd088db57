/*
 * Reports the room login outcome: success with no data, or failure with a message.
 */
package com.sina.show.callback;

/**
 * 登录房间回调函数
 */
public interface UserLoginRoomCallback {
	public void onLoginSucc();

	public void onLoginFailed(String msg);
}
