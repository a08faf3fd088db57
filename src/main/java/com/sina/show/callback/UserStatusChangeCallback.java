/*
 * Single callback reporting a byte status change for a destination user id.
 */
package com.sina.show.callback;

public interface UserStatusChangeCallback {
	void onStatusChg(long destID, byte changeInfo);
}
