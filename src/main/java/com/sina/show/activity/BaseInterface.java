/*
 * Hooks the activities implement: setup steps called from onCreate, plus clear and goBack.
 */
package com.sina.show.activity;

public abstract interface BaseInterface {
	/*
	 * 初始化变量
	 */
	public abstract void initVars();

	/*
	 * 初始化控件
	 */
	public abstract void initComponent();
	/**
	 * 请求得到初始化数据
	 */
	public abstract void loadData();
	/**
	 * 清除数据
	 */
	public abstract void clear();

	public abstract void goBack();
}
