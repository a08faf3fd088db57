package com.sina.show.activity.custom.wheelview;

/**
 * Numeric Wheel adapter.
 */
public interface WheelAdapter {
	
	/**
	* 最大的items个数
	*/
	public int getItemsCount();
	/**
	* 获取一个数据 item
	* @param index
	* item 索引位置，从 0开始
	* @return item 的文字描述，或者 null
	*/
	public String getItem(int index);
	/**
	* 获取最大的字符长度
	* @return
	* 最大字符长度. Default  is -1. 如果为-1，表示最大的字符长度需要wheelview
	* 自己测量并确定.
	*/
	public int getMaximumLength();
}
