/*
 * Draws a single light grey ring centered in the padded area, with no data segments.
 */
package com.hr.ufood.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 环形图（健康报告）。页面不给数据，画出居中的空圆环。
 */
public class DountChartView extends View {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();

	public DountChartView(Context context) {
		super(context);
	}

	public DountChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DountChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		float size = Math.min(w, h);
		if (size <= 0) {
			return;
		}
		// The ring is a sixth of the smaller side thick. The stroke straddles the oval's outline,
		// so the oval is inset by half a ring on each side to keep the outer edge inside the
		// square. For example, w 300 and h 200 give size 200, ring 33.3, left = paddingLeft + 66.7
		// and an oval 166.7 across.
		float ring = size / 6f;
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(ring);
		mPaint.setColor(0xFFDDDDDD);
		float left = getPaddingLeft() + (w - size + ring) / 2f;
		float top = getPaddingTop() + (h - size + ring) / 2f;
		mOval.set(left, top, left + size - ring, top + size - ring);
		canvas.drawArc(mOval, 0, 360, false, mPaint);
	}
}
