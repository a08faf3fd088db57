/*
 * Base for screens hosted inside PiazzaActivityGroup. Its navigation methods forward to the parent
 * group only when getParent() is that group, and otherwise do nothing, except goBackToMain, which
 * finishes. The lifecycle hooks and handlerForResult are empty for subclasses to fill in.
 */
package com.sina.show.activity;

import android.content.Intent;

public class PiazzaGroupItemActivity extends BaseActivity {

	/**
	 * The screen to be notified when this one returns through goBackForResult.
	 */
	private PiazzaGroupItemActivity mActivityForResult;

	public PiazzaGroupItemActivity getmActivityForResult() {
		return mActivityForResult;
	}

	public void setmActivityForResult(
			PiazzaGroupItemActivity mActivityForResult) {
		this.mActivityForResult = mActivityForResult;
	}

	public void goBack(Intent intent, int groupIndexTo, boolean isReSetCurr) {
		if (getParent() instanceof PiazzaActivityGroup) {
			((PiazzaActivityGroup)getParent()).startIntent(this, intent, groupIndexTo, true);
		}
	}

	/**
	 * In the group, back to its main screen: a child's finish would finish the whole group. On its
	 * own, the screen finishes.
	 */
	public void goBackToMain() {
		if (getParent() instanceof PiazzaActivityGroup) {
			goBack(new Intent(this, PiazzaMainActivity.class), PiazzaActivityGroup.ID_MAIN, true);
		} else {
			finish();
		}
	}

	public void goBackForResult(Intent intent, int groupIndexTo, boolean isReSetCurr) {
		if (getParent() instanceof PiazzaActivityGroup) {
			PiazzaGroupItemActivity temp = getmActivityForResult();
			if (temp != null) {
				// The waiting screen is notified with request code 1 and RESULT_OK before the
				// group switches screens.
				temp.handlerForResult(1, RESULT_OK, intent);
			}
			((PiazzaActivityGroup)getParent()).startIntent(this, intent, groupIndexTo, isReSetCurr);
		}
	}
	
	public void startIntent(Intent intent, int groupIndexTo, boolean isReSetCurr) {
		// Only intents whose explicit target is a PiazzaGroupItemActivity subclass are forwarded;
		// all others are ignored.
		if (getTargetClass(intent) != null
				&& PiazzaGroupItemActivity.class.isAssignableFrom(getTargetClass(intent))) {
			if (getParent() instanceof PiazzaActivityGroup) {
				((PiazzaActivityGroup)getParent()).startIntent(this, intent, groupIndexTo, isReSetCurr);
			}
		}
	}
	
	public void startIntentForResult(Intent intent, int groupIndexTo){
		if (getTargetClass(intent) != null
				&& PiazzaGroupItemActivity.class.isAssignableFrom(getTargetClass(intent))) {
			if (getParent() instanceof PiazzaActivityGroup) {
				((PiazzaActivityGroup)getParent()).startIntentForResult(this, intent, groupIndexTo);
			}
		}
	}
	
	public void handlerForResult(int requestCode, int resultCode, Intent data) {
		
	}
	
	/**
	 * Null when the intent names no component or its class cannot be loaded.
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

	public void goBack() {

	}
}
