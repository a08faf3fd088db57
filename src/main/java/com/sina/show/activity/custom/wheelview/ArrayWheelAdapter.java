/*
 * Serves a fixed array to WheelView: the count is the array length, an index out of range gives
 * null so the wheel leaves that row blank, and the maximum length is the longest toString.
 */
package com.sina.show.activity.custom.wheelview;

/**
 * 数组轮子的数据：每项显示数组元素的toString()。
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

	private T[] mItems;

	public ArrayWheelAdapter(T[] items) {
		mItems = items;
	}

	@Override
	public int getItemsCount() {
		return mItems.length;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < mItems.length) {
			return mItems[index].toString();
		}
		return null;
	}

	@Override
	public int getMaximumLength() {
		int max = 0;
		for (T item : mItems) {
			max = Math.max(max, item.toString().length());
		}
		return max;
	}
}
