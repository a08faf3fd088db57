/*
 * Lazily created singleton holding one UtilPhone and one UtilSharedP; initManager must run before
 * callers read those fields, which are null until then.
 */
package com.sina.show.util;

import android.content.Context;

/**
 * 工具对象的管理：initManager 之前各字段为 null
 */
public class UtilManager {
	private static UtilManager _manager;

	public UtilPhone _utilPhone;
	public UtilSharedP _utilSharedP;

	private UtilManager() {
	}

	public static synchronized UtilManager getInstance() {
		if (_manager == null) {
			_manager = new UtilManager();
		}
		return _manager;
	}

	public void initManager(Context context) {
		// Falls back to the given context when it has no application context, then hands that one
		// context to both helpers.
		Context app = context.getApplicationContext() == null ? context : context.getApplicationContext();
		_utilPhone = new UtilPhone(app);
		_utilSharedP = new UtilSharedP(app);
	}
}
