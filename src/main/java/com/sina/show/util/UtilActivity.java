/*
 * Keeps one static stack of open activities. Each activity is pushed when opened and removed when
 * gone, and the top entry gives the current one. Clearing finishes every activity from top to
 * bottom, then ends the process unless a user change is in progress.
 */
package com.sina.show.util;

import android.app.Activity;
import android.os.Process;

import com.sina.show.activity.BaseActivity;
import com.sina.show.activity.HomePageActivity;

import java.util.Stack;

/**
 * 一个处理ACTIVITY的工具类，该类可以对Activity进行入栈、出栈等操作
 */ 
public class UtilActivity {
	// 日志标识符号
	private final static String TAG = "UtilActivity";
	// Activity栈
	private static Stack<BaseActivity> activityStack = new Stack<BaseActivity>();
	
	/**
	 * Activity入栈，将新打开的Activity入栈
	 * @param activity Activity 对象
	 */
	public static void pushActivityToStack(BaseActivity activity) {
		activityStack.push(activity);
		UtilLog.log(TAG, "当前窗口增加：" + activity.getClass().getName() + "，activity数量为：" + activityStack.size());
	}
	
	/**
	 * Activity出栈，将打开的Activity出栈
	 * @param activity Activity 对象
	 */
	public static void removeActivityFromStack(BaseActivity activity) {
		// Stack.remove drops the first entry equal to the argument wherever it sits, not only the
		// top.
		activityStack.remove(activity);
		UtilLog.log(TAG, "当前窗口移除：" + activity.getClass().getName());
	}
	
	/** 获得栈头Activity名 */
	public static String getStackTopActivityClsName() {
		// Stack.peek throws EmptyStackException when the stack is empty.
		return activityStack.peek().getClass().getName();
	}
	
	/** 获得栈头Activity */
	public static BaseActivity getTopActivityFromStack() {
		return activityStack.peek();
	}
	
	/**
	 * 关闭栈中所有Activity
	 */
	public static void clearActivtyStack() {
		UtilLog.log(TAG, "关闭窗口：" + activityStack.size());
		for(int i = activityStack.size() - 1;i >= 0;i --){
			UtilLog.log(TAG, "准备关闭" + i);
			Activity activity = (Activity)activityStack.pop();
				if(activity != null){
					if (activity instanceof HomePageActivity)
						((HomePageActivity) activity).cancle();
					activity.finish();
				}
			UtilLog.log(TAG, "关闭窗口：" + activity.getClass().getName());
		}
		activityStack.clear();
		// With isChangeUser set, the process is kept alive after all activities finish.
		if (!Constant.isChangeUser) {
			Process.killProcess(Process.myPid());
		}
	}
}
