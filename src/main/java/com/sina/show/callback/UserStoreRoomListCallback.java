/*
 * Single callback delivering untyped room-list entries with a separate count.
 */
package com.sina.show.callback;

public interface UserStoreRoomListCallback {
	void onRoomlist(Object[] infoList, int Num);
}
