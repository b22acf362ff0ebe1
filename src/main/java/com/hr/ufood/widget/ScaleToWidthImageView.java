/*
 * Fills the given width and derives the height from the drawable's aspect ratio, unless the height
 * is fixed.
 */
package com.hr.ufood.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 宽度占满，高度按图片比例算出的 ImageView（没有图片或高度已固定时照常测量）
 */
public class ScaleToWidthImageView extends ImageView {

	public ScaleToWidthImageView(Context context) {
		super(context);
	}

	public ScaleToWidthImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable d = getDrawable();
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0
				&& MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// Integer math truncates. Width 1080 with a 400x300 image gives 810, and an AT_MOST
			// limit of 600 then cuts it to 600 while the width stays the same.
			int height = width * d.getIntrinsicHeight() / d.getIntrinsicWidth();
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
			setMeasuredDimension(width, height);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
