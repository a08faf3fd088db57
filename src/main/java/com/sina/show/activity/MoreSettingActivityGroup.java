/*
 * Hosts the settings sub-screens inside one ActivityGroup window. Each child is started through
 * the LocalActivityManager under the tag "mysetting" plus its screen ID, and its decor view
 * becomes the group's content. currentIndex records which child is showing; it chooses which child
 * to destroy on a switch and how the back key is handled. Activity results are forwarded to the
 * current child, which must be a MoreSettingGroupItemActivity.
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

/**
 * 设置Activity
 */ 
public class MoreSettingActivityGroup extends ActivityGroup implements BaseInterface{

	private static final String TAG = MoreSettingActivityGroup.class.getSimpleName();

	private Context _context;
	/** 当前显示的view的tag*/
	private int currentIndex;

	/** 设置*/
	public final static int ID_MORESETTING = 1;
	/** 我的资料*/
	public final static int ID_MYDATA = 2;
	/** 我的钱包*/
	public final static int ID_MYWALLET = 3;
	/** 用户管理*/
	public final static int ID_USERMANAGER = 4;	
	/** 屏蔽*/
	public final static int ID_ALERTMANAGER = 5;
	/** 3G*/
	public final static int ID_3G = 6;
	/** 反馈*/
	public final static int ID_FEEDBACK = 7;
	/** 关于我们*/
	public final static int ID_ABOUTUS = 8;
	/** 修改资料*/
	public final static int ID_MYDATAUPDATE = 9;
	
	/** 子页面tag前缀*/
	private final String STR_PRE = "mysetting";
	/**
	 * Set to this in initVars, so every child start goes through this group's own
	 * LocalActivityManager.
	 */
	public ActivityGroup _group;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		UtilLog.log(TAG, "======MoreSettingActivityGroup onCreate=============");
		
		initVars();
		initComponent();
		loadData();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {	
    	super.onActivityResult(requestCode, resultCode, data);   	
    	// The result is forwarded to whichever child is current; a child that is not a
    	// MoreSettingGroupItemActivity would throw ClassCastException on the cast.
    	System.out.println("MoreSettingActivityGroup onActivityResult");
    	((MoreSettingGroupItemActivity)getCurrentActivity()).handlerForResult(requestCode, resultCode, data);
    }    

	@Override
	public void initVars() {
		_context = this;
		_group = this;
		// Starts on the main settings screen, so initComponent opens the child tagged
		// "mysetting1".
		currentIndex = ID_MORESETTING;
	}
	
	@Override
	public void initComponent() {
		
		Intent intent = new Intent(this, MoreSettingActivity.class);
		Window w = _group.getLocalActivityManager().startActivity(STR_PRE + currentIndex, intent);
		View view = w.getDecorView();
		_group.setContentView(view);
	}
	
	
	@Override
	public void loadData() {

	}


	@Override
	protected void onResume() {
		super.onResume();

		UtilLog.log(TAG, "======MoreSettingActivityGroup onResume=============");
	}

	@Override
	protected void onPause() {
		super.onPause();

		UtilLog.log(TAG, "======MoreSettingActivityGroup onPause=============");
	}

	@Override
	protected void onStop() {
		super.onStop();

		UtilLog.log(TAG, "======MoreSettingActivityGroup onStop=============");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		UtilLog.log(TAG, "======MoreSettingActivityGroup onDestroy=============");
	}
    private void setAnimation(Activity activity , View view){

		//淡入淡出
		Animation anim = AnimationUtils.loadAnimation(activity,R.anim.translucent_exit);
		activity.getWindow().getDecorView().startAnimation(anim);
    	anim = AnimationUtils.loadAnimation(activity,R.anim.translucent_enter);
    	view.startAnimation(anim);
	}	
    /**
	 * 显示某个激活
	 * @param activity 激活的Activity
	 * @param intent	 Intent
	 * @param index     激活的tag标志
	 * @param isFinish 是否要销毁资源
	 */
	public void startIntent(Activity activity,Intent intent, int index, boolean isFinish){
		// Shows the child for index, then with isFinish destroys the previously shown child by its
		// old tag. Destruction must come before currentIndex is updated: going from 1 to 8
		// destroys "mysetting1".
		Window w = _group.getLocalActivityManager().startActivity(STR_PRE + index,
	    		intent);
	    
	    View dstView = w.getDecorView();
	    
	    _group.setContentView(dstView);
	    
	    //销毁资源
	    if (isFinish){
	    	UtilManager.getInstance()._utilPhone.destroy(STR_PRE + currentIndex, _group.getLocalActivityManager());	
	    }
		
		currentIndex = index;
	}
	
	public void startIntentForResult(Activity activity,Intent intent, int index){
		// The "resultCode" extra of 1 marks the child as started for a result.
		intent.putExtra("resultCode", 1);
		
		Window w = _group.getLocalActivityManager().startActivity(STR_PRE + index,
	    		intent);
	    
	    View dstView = w.getDecorView();
	    
	    _group.setContentView(dstView);

		currentIndex = index;
		// After the switch the new child is given the calling activity, which is cast to
		// MoreSettingGroupItemActivity.
		Activity temp = getCurrentActivity();
		UtilLog.log(TAG, temp.toString());
		if (temp instanceof MoreSettingGroupItemActivity){
			((MoreSettingGroupItemActivity)temp).setmActivityForResult((MoreSettingGroupItemActivity)activity);
		}
	}	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Both branches defer to the superclass, so back and other keys get the default handling.
		boolean bReturn = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) { 
			bReturn = super.onKeyDown(keyCode, event);
		}else{	
			bReturn = super.onKeyDown(keyCode, event);
		}

		return bReturn;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean bReturn = true;
		
		// On the main settings page, a back key press goes to onKeyDown and the page is kept. On
		// any other page, every back key event, press or release, finishes the whole group and is
		// still dispatched normally.
		if(currentIndex==ID_MORESETTING&&event.getKeyCode()==KeyEvent.KEYCODE_BACK 
				&& event.getAction()== KeyEvent.ACTION_DOWN ){ 
			if (event.getAction() == KeyEvent.ACTION_DOWN)
				bReturn = onKeyDown(event.getKeyCode(), event);
			//主页不销毁
		}else {
			if (event.getKeyCode()==KeyEvent.KEYCODE_BACK){
				finish();
			}
			bReturn = super.dispatchKeyEvent(event);
		}
		
		return bReturn;
	}

	/**
	 * clear and goBack are required by BaseInterface and do nothing here.
	 */
	@Override
	public void clear() {
		
	}

	@Override
	public void goBack() {
		
	}

}
