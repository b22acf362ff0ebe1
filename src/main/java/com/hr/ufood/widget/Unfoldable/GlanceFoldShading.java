/*
 * A FoldShading that draws a bitmap over the content rectangle after the content is drawn, with
 * its opacity following alpha.
 */
package com.hr.ufood.widget.Unfoldable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 折叠时在内容上盖一层“反光”图片，折得越多越明显（alpha 为折叠程度 0–1）
 */
public class GlanceFoldShading implements FoldShading {
	private final Bitmap mGlance;
	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	/**
	 * The source rectangle is the whole bitmap, which is stretched to fill contentRect.
	 */
	private final Rect mSrc;

	public GlanceFoldShading(Context context, Bitmap glance) {
		mGlance = glance;
		mSrc = new Rect(0, 0, glance.getWidth(), glance.getHeight());
	}

	@Override
	public void onPreDraw(Canvas canvas, Rect contentRect, float alpha, int multiFactor) {
	}

	@Override
	public void onPostDraw(Canvas canvas, Rect contentRect, float alpha, int multiFactor) {
		if (alpha <= 0f) {
			return;
		}
		// alpha is capped at 1 and scaled to 0–255, so 0.5 gives 127. Zero or negative alpha draws
		// nothing.
		mPaint.setAlpha((int) (255 * Math.min(1f, alpha)));
		canvas.drawBitmap(mGlance, mSrc, contentRect, mPaint);
	}
}
