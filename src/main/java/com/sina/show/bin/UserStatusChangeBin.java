/*
 * Registers itself on construction as the process-wide status-change callback and turns each event
 * into an empty message 4 on the Handler set through initHandler, ignoring user id and type.
 */
package com.sina.show.bin;

import android.os.Handler;

import com.sina.show.callback.UserStatusChangeCallback;
import com.sina.show.sroom.OBaseProcess;

/**
 * 功能描述：用户状态改变类
 *
 */
public class UserStatusChangeBin implements UserStatusChangeCallback {

	public Handler _handler;

	UserStatusChangeBin() {
		OBaseProcess.getInstance()._userStatusChangeCallback = this;
	}

	public void initHandler(Handler mhandler) {
		this._handler = mhandler;
	}

	@Override
	public void onStatusChg(long miUserId, byte mbyType) {
		if (_handler != null) {
			_handler.sendEmptyMessage(4);
		}
	}
}
