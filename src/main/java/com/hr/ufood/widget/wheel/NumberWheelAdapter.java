/*
 * Models an arithmetic run of integers as wheel items. Item i has value start + i * step and is
 * shown as that number followed by the unit. The count and the reverse lookup are computed from
 * these three numbers, so no list is kept.
 */
package com.hr.ufood.widget.wheel;

/**
 * 数字滚轮数据：从 start 开始（含）到 end（不含），步长 step，文字后加单位 unit。
 * 例如 (1, 13, 1, "月") 为 1月 … 12月。
 */
public class NumberWheelAdapter extends WheelAdapter {
	private final int mStart;
	private final int mEnd;
	private final int mStep;
	private final String mUnit;

	public NumberWheelAdapter(int start, int end, int step, String unit) {
		mStart = start;
		mEnd = end;
		// A step of zero or less becomes 1, so the divisions in getCount and indexOfValue never
		// divide by zero.
		mStep = step <= 0 ? 1 : step;
		mUnit = unit == null ? "" : unit;
	}

	@Override
	public int getCount() {
		if (mEnd <= mStart) {
			return 0;
		}
		// This is the ceiling of (end - start) / step. For example, (0, 10, 3) gives (10 + 2) / 3
		// = 4 items, with values 0, 3, 6 and 9.
		return (mEnd - mStart + mStep - 1) / mStep;
	}

	@Override
	public String getItemString(int index) {
		return getValue(index) + mUnit;
	}

	@Override
	public int getValue(int index) {
		return mStart + index * mStep;
	}

	/** 超出范围的值取最近的一项 */
	@Override
	public int indexOfValue(int value) {
		// Truncating division picks the item at or below value: with (0, 10, 3), value 7 gives 7 /
		// 3 = 2, which is the value 6. The clamps below then keep the index in 0..count-1. On an
		// empty range that upper bound is -1, so -1 is returned.
		int index = (value - mStart) / mStep;
		if (index < 0) {
			index = 0;
		}
		if (index > getCount() - 1) {
			index = getCount() - 1;
		}
		return index;
	}
}
