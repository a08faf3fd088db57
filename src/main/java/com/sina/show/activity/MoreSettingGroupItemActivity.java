/*
 * Base class for settings screens hosted in a MoreSettingActivityGroup. The lifecycle hooks are
 * empty defaults for subclasses to override. Each navigation method forwards to the parent group
 * only when the parent is that group, and otherwise does nothing. mActivityForResult names the
 * screen whose handlerForResult goBackForResult calls before switching screens.
 */
package com.sina.show.activity;

import android.content.Intent;

/**
 * @ClassName: MoreSettingGroupItemActivity
 * @Description:"设置"模块Activity的基类
 *
 */
public class MoreSettingGroupItemActivity extends BaseActivity {

	/**
	 * Set by whoever expects a result; when it is null, goBackForResult just navigates.
	 */
	private MoreSettingGroupItemActivity mActivityForResult;

	public MoreSettingGroupItemActivity getmActivityForResult() {
		return mActivityForResult;
	}

	public void setmActivityForResult(
			MoreSettingGroupItemActivity mActivityForResult) {
		this.mActivityForResult = mActivityForResult;
	}

	@Override
	public void initVars() {

	}

	@Override
	public void initComponent() {

	}

	@Override
	public void loadData() {

	}

	@Override
	public void clear() {

	}

	@Override
	public void goBack() {

	}

	/**
	 * @param intent
	 * @param index
	 * @param isFinish
	 * @return void
	 * @Description: 通过父ActivityGroup启动intent，并结束当前Activity
	 */
	public void goBack(Intent intent, int index, boolean isFinish) {

		// The isFinish argument is not used here; true is always passed, so the current screen is
		// removed from the group's list.
		if (getParent() instanceof MoreSettingActivityGroup)
			((MoreSettingActivityGroup) getParent()).startIntent(this, intent,
					index, true);
	}

	public void goBackForResult(Intent intent, int index, boolean isFinish) {

		if (getParent() instanceof MoreSettingActivityGroup) {
			MoreSettingGroupItemActivity temp = getmActivityForResult();

			if (temp != null) {
				// Notifies the waiting screen with requestCode 1 and resultCode -1, the value of
				// Activity.RESULT_OK, before switching screens.
				temp.handlerForResult(1, -1, intent);
			}
			((MoreSettingActivityGroup) getParent()).startIntent(this, intent,
					index, isFinish);
		}
	}

	/**
	 * 
	 * @param intent
	 * @param index
	 * @param isFinish
	 *            是否把当前个Activity从List中移除
	 */
	public void startIntent(Intent intent, int index, boolean isFinish) {

		// Only explicit intents whose target class extends this class are forwarded; implicit
		// intents or unknown classes are silently dropped.
		if (getTargetClass(intent) != null
				&& MoreSettingGroupItemActivity.class
						.isAssignableFrom(getTargetClass(intent))
				&& getParent() instanceof MoreSettingActivityGroup)
			((MoreSettingActivityGroup) getParent()).startIntent(this, intent,
					index, isFinish);
	}

	/**
	 * @param intent
	 * @param index
	 * @return void
	 * @Description: 以ForResult方式通过父ActivityGroup启动设置模块内的Activity
	 */
	public void startIntentForResult(Intent intent, int index) {

		if (getTargetClass(intent) != null
				&& MoreSettingGroupItemActivity.class
						.isAssignableFrom(getTargetClass(intent))
				&& getParent() instanceof MoreSettingActivityGroup)
			((MoreSettingActivityGroup) getParent()).startIntentForResult(this,
					intent, index);
	}

	/**
	 * Resolves the intent's component class by name; returns null when there is no component or
	 * the class cannot be loaded.
	 */
	private Class getTargetClass(Intent intent) {
		Class clazz = null;
		try {
			if (intent.getComponent() != null) {
				clazz = Class.forName(intent.getComponent().getClassName());
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return clazz;
	}

	/**
	 * Default no-op; screens that receive results override it.
	 */
	public void handlerForResult(int requestCode, int resultCode, Intent data) {

	}

}
