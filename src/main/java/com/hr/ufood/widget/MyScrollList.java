/*
 * A ListView that measures tall enough for all of its rows, so an enclosing scroll view does the
 * scrolling.
 */
package com.hr.ufood.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在 ScrollView 里的 ListView：高度展开到全部行，由外层滚动
 */
public class MyScrollList extends ListView {

	public MyScrollList(Context context) {
		super(context);
	}

	public MyScrollList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps its mode in the top two bits, so the shift gives the largest size that
		// fits. AT_MOST then lets the list take its full content height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
