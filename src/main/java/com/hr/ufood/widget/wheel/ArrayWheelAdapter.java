/*
 * Serves a fixed string array to the wheel by index.
 */
package com.hr.ufood.widget.wheel;

/**
 * 字符串数组滚轮数据，值为下标
 */
public class ArrayWheelAdapter extends WheelAdapter {
	private final String[] mItems;

	public ArrayWheelAdapter(String[] items) {
		// A null array is treated as empty, so getCount() returns 0.
		mItems = items == null ? new String[0] : items;
	}

	@Override
	public int getCount() {
		return mItems.length;
	}

	@Override
	public String getItemString(int index) {
		// index must be in 0..getCount()-1; any other value throws ArrayIndexOutOfBoundsException.
		return mItems[index];
	}
}
