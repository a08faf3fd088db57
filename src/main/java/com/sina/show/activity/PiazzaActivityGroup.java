/*
 * Hosts the square's child activities in one window. Each child is started through the
 * LocalActivityManager under the id "piazzagroup" plus a type constant, and its decor view becomes
 * the group's content. currentIndex holds the type of the child on screen, and startIntent can
 * destroy the previous child before updating it. Activity results go to the current child. Back
 * presses go to this group's parent while the main page is showing, and to the current child
 * otherwise.
 */
package com.sina.show.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.sina.show.english.R;
import com.sina.show.util.UtilLog;
import com.sina.show.util.UtilManager;

public class PiazzaActivityGroup extends ActivityGroup implements BaseInterface  {
	private static final String TAG = PiazzaActivityGroup.class.getSimpleName();
	/**
	 * Prefix for the LocalActivityManager ids, for example "piazzagroup1" for ID_MAIN.
	 */
	private final String 		STR_PRE = "piazzagroup";
	
	public static final int ID_MAIN = 1;
	public static final int ID_HOTROOM = 2;
	public static final int ID_USERCENTER = 3;
	public static final int ID_ACTIVITYCENTER = 4;
	public static final int ID_VALUECENTER = 5;
	public static final int ID_APPLIST = 6;
	public static final int ID_SCANCODE = 7;
	public static final int ID_ACTIVITYCENTERWEB = 8;
	public static final int ID_CHARTS = 9;
		

	
	public ActivityGroup 	 _group;
	private Context _context;
	/**
	 * Type of the child on screen, one of the ID_ constants; it starts at ID_MAIN.
	 */
	private int currentIndex;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initVars();
		initComponent();
		loadData();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results arrive at the group, so they are passed to the current child, which must be a
		// PiazzaGroupItemActivity for the cast.
		System.out.println("PiazzaActivityGroup onActivityResult");
		((PiazzaGroupItemActivity)getCurrentActivity()).handlerForResult(requestCode, resultCode, data) ;
	}

	public void initVars() {
		_context = this;
		_group  = this;
		currentIndex = ID_MAIN;
	}
	
	
	public void initComponent() {
		Intent intent = new Intent(this, PiazzaMainActivity.class);
		// The main page is the first child, registered as "piazzagroup1".
		Window subActivity = _group.getLocalActivityManager().startActivity(
				STR_PRE + currentIndex, intent);
		View view = subActivity.getDecorView();
		_group.setContentView(view);
	}

	public void loadData() {
		
	}

	
	protected void onResume() {
		super.onResume();
	}

	
	protected void onPause() {
		super.onPause();
	}

	
	protected void onStop() {
		super.onStop();
	}


	protected void onDestroy() {
		super.onDestroy();
	}
	
	public void clear() {
	
	}
	
	public void goBack() {
		
	}
	
	private void setAnimation(Activity activity,View actView){
		Animation anim=AnimationUtils
				.loadAnimation(activity, R.anim.translucent_exit);
		activity.getWindow().getDecorView().startAnimation(anim);
		anim=AnimationUtils.loadAnimation(activity, R.anim.translucent_enter);
		actView.startAnimation(anim);
	}
	
	public void startIntent(Activity activity, Intent intent,int type,boolean isfinish){
		Window subActivity = _group
				.getLocalActivityManager().startActivity(
						STR_PRE + type,
						intent);
		View dstView = subActivity.getDecorView();
		_group.setContentView(dstView);
		if (isfinish) {
			// The previous child is destroyed by its id, built from currentIndex before it is
			// updated below; for example, leaving type 8 for ID_MAIN destroys "piazzagroup8".
			UtilManager.getInstance()._utilPhone.destroy(STR_PRE
					+ currentIndex,_group.getLocalActivityManager());
		}
		currentIndex = type;
	}
	
	public void startIntentForResult(Activity activity, Intent intent,int type){

		// Tags the intent with a "resultCode" extra of 1 for the child being started.
		intent.putExtra("resultCode", 1);
		
		Window subActivity = _group
				.getLocalActivityManager().startActivity(
						STR_PRE + type,
						intent);
		View dstView = subActivity.getDecorView();
		_group.setContentView(dstView);
		currentIndex = type;
		// After startActivity, the current activity is the new child; it gets the caller as the
		// target for its result only if it is a PiazzaGroupItemActivity.
		Activity tgActivity =  getCurrentActivity();
		UtilLog.log(TAG, tgActivity.toString());
		if(tgActivity instanceof PiazzaGroupItemActivity)
		((PiazzaGroupItemActivity)tgActivity).setmActivityForResult((PiazzaGroupItemActivity)activity);
		
	}
	
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK&&event.getAction()== KeyEvent.ACTION_DOWN){

			// Back is sent to the parent activity, which must exist.
			return getParent().onKeyDown(keyCode, event);
		}
		else{
			return super.onKeyDown(keyCode, event);
		}
			
	}
	
	public boolean dispatchKeyEvent(KeyEvent event) {
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK&&event.getAction() == KeyEvent.ACTION_DOWN){
			// On the main page (ID_MAIN), back goes through onKeyDown to the parent and is
			// reported as handled; otherwise the current child's onKeyDown decides.
			if(currentIndex ==1){
			onKeyDown(event.getKeyCode(), event);
			}
			else{
			return getLocalActivityManager().getCurrentActivity().onKeyDown(event.getKeyCode(), event);
			}
		}else{
			return super.dispatchKeyEvent(event);
		}
		return true;
		
	}

}
