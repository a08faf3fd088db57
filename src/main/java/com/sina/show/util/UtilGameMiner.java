/*
 * Gives static access to screen metrics. initContext stores the context and builds one phone
 * helper, and each getter forwards to that helper. Every getter returns 0 until initContext has
 * been called.
 */
package com.sina.show.util;

import android.content.Context;

public class UtilGameMiner {
	/**日志标识*/
	private final static String TAG = UtilGameMiner.class.getSimpleName();
	private static Context context;
	private static UtilPhone utilPhone;	
	
	/** 静态工具类，不需要实例化 */
	private UtilGameMiner(Context context) {
	}
	
	/**
	 * Calling this again replaces the helper with one built from the new context.
	 */
	public static void initContext(Context initContext) {
		context = initContext;
		utilPhone = new UtilPhone(context);
	}
	
	/* 将dip转换为px */
	public static int getPxFromDip(int inputDip){
		return utilPhone == null? 0 : utilPhone.getPxFromDip(inputDip);
	}

	/* 获取屏幕宽度 */
	public static int getScreenWidth(){
		return utilPhone == null? 0 : utilPhone.getScreenWidth();
	}

	/* 获取屏幕高度 */
	public static int getScreenHeight(){
		return utilPhone == null? 0 : utilPhone.getScreenHeight();
	}

	/** 获得屏幕总高度 */
	public static int getAllHeight() { 
		return utilPhone == null? 0 : utilPhone.getAllHeight();
	}

	/** 状态栏的高 */
	public static int getStatusBarHeight() { 
		return utilPhone == null? 0 : utilPhone.getStatusBarHeight();
	}

	/** 屏幕密度 */
	private static float density = -1;
	public static float getScreenDensity() {
		return utilPhone == null? 0 : utilPhone.getScreenDensity();
	}
}
