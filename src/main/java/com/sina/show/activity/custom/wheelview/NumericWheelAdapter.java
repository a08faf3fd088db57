/*
 * Maps index to minValue + index with max - min + 1 items. For example, 1..12 gives 12 items with
 * index 0 as "1"; an index out of range gives null.
 */
package com.sina.show.activity.custom.wheelview;

/**
 * 数字轮子的数据：从最小值到最大值的每个整数。
 */
public class NumericWheelAdapter implements WheelAdapter {

	private int mMinValue;
	private int mMaxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		mMinValue = minValue;
		mMaxValue = maxValue;
	}

	@Override
	public int getItemsCount() {
		return mMaxValue - mMinValue + 1;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			return Integer.toString(mMinValue + index);
		}
		return null;
	}

	@Override
	public int getMaximumLength() {
		// The digit count includes a minus sign, so -10..5 gives 3.
		return Math.max(Integer.toString(mMaxValue).length(), Integer.toString(mMinValue).length());
	}
}
