/*
 * Base for the wheel's data: subclasses supply the item count and labels, and may map between
 * indices and values (identity by default). Observers registered here, such as a WheelView, learn
 * of data changes only when notifyChanged is called.
 */
package com.hr.ufood.widget.wheel;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

/**
 * 滚轮的数据源：每一项的显示文字和对应的值
 */
public abstract class WheelAdapter {
	private final DataSetObservable mObservable = new DataSetObservable();

	public abstract int getCount();

	public abstract String getItemString(int index);

	/** 第 index 项的值，默认就是下标 */
	public int getValue(int index) {
		return index;
	}

	/** 值对应的下标，默认就是值本身 */
	public int indexOfValue(int value) {
		return value;
	}

	public void registerDataSetObserver(DataSetObserver observer) {
		mObservable.registerObserver(observer);
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
		mObservable.unregisterObserver(observer);
	}

	public void notifyChanged() {
		mObservable.notifyChanged();
	}
}
