/*
 * A RelativeLayout that measures with its width constraint in both directions.
 */
package com.hr.ufood.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 正方形容器：高度等于宽度
 */
public class SquareLayout2 extends RelativeLayout {

	public SquareLayout2(Context context) {
		super(context);
	}

	public SquareLayout2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareLayout2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Passing the width spec as the height spec means an exact width gives an equal height,
		// for example 300 by 300.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
