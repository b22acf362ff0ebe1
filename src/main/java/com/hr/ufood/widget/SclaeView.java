/*
 * An image viewer whose drawable is placed only through mMatrix. fitImage() fits and centers the
 * image and records that fit as mBaseScale; mScale then tracks extra zoom on top of it, from 1 to
 * MAX_SCALE. Pinch and double tap go through zoomBy() and drag goes through the gesture listener.
 * All three end in fixTranslation(), which recenters the image or pulls it back to the edges,
 * before the matrix is applied.
 */
package com.hr.ufood.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 看大图用的 ImageView：图片居中适应，双指缩放（1–4 倍）、拖动，双击在原大小和 2 倍之间切换
 */
public class SclaeView extends ImageView {
	private static final float MAX_SCALE = 4f;

	private final Matrix mMatrix = new Matrix();
	private float mBaseScale = 1f;
	/**
	 * Zoom relative to the fitted size: 1 means fitted and 2 means twice the fitted size.
	 */
	private float mScale = 1f;
	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;

	public SclaeView(Context context) {
		super(context);
		init(context);
	}

	public SclaeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// The MATRIX scale type makes the view draw with the matrix passed to setImageMatrix
		// instead of fitting the image itself.
		super.setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// dx and dy are the distances since the previous scroll event and are positive
				// when the finger moves left or up, hence the negation. Dragging moves the image
				// only while it is zoomed in.
				if (mScale > 1f) {
					mMatrix.postTranslate(-dx, -dy);
					fixTranslation();
					setImageMatrix(mMatrix);
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// When zoomed in, a double tap returns to the fitted size (factor 1/mScale). At
				// the fitted size it zooms to 2.
				zoomBy((mScale > 1f ? 1f : 2f) / mScale, e.getX(), e.getY());
				return true;
			}
		});
	}

	private void zoomBy(float factor, float fx, float fy) {
		// The requested factor is clamped, then recomputed from the clamped target. At mScale 3, a
		// factor of 2 asks for 6, is held to 4, and the matrix is scaled by 4/3.
		float target = Math.max(1f, Math.min(MAX_SCALE, mScale * factor));
		factor = target / mScale;
		mScale = target;
		mMatrix.postScale(factor, factor, fx, fy);
		fixTranslation();
		setImageMatrix(mMatrix);
	}

	/** 图片比视图小的方向居中，比视图大的方向不留空边 */
	private void fixTranslation() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mMatrix.mapRect(r);
		float dx = 0, dy = 0;
		int w = getWidth(), h = getHeight();
		// An image smaller than the view is centered: w 1000 with a mapped width of 600 at left
		// 100 gives dx 100. An image larger than the view has any gap on the left or right closed
		// by moving that edge to the view's edge.
		if (r.width() <= w) {
			dx = (w - r.width()) / 2 - r.left;
		} else if (r.left > 0) {
			dx = -r.left;
		} else if (r.right < w) {
			dx = w - r.right;
		}
		if (r.height() <= h) {
			dy = (h - r.height()) / 2 - r.top;
		} else if (r.top > 0) {
			dy = -r.top;
		} else if (r.bottom < h) {
			dy = h - r.bottom;
		}
		mMatrix.postTranslate(dx, dy);
	}

	/** 把图片居中适应视图，缩放复位 */
	private void fitImage() {
		Drawable d = getDrawable();
		int w = getWidth(), h = getHeight();
		// Before layout the size is 0, so this returns without touching the matrix. onSizeChanged
		// runs it again once the size is known.
		if (d == null || w == 0 || h == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		// The fit scale is the smaller of the two ratios. A 2000x1000 image in a 1080x1920 view
		// gets 0.54, becomes 1080x540 and is shifted down by 690.
		mBaseScale = Math.min((float) w / d.getIntrinsicWidth(), (float) h / d.getIntrinsicHeight());
		mScale = 1f;
		mMatrix.reset();
		mMatrix.postScale(mBaseScale, mBaseScale);
		mMatrix.postTranslate((w - d.getIntrinsicWidth() * mBaseScale) / 2, (h - d.getIntrinsicHeight() * mBaseScale) / 2);
		setImageMatrix(mMatrix);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		// Both detectors see every event. Returning true keeps the rest of the gesture coming to
		// this view.
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		if (getParent() != null) {
			// 放大时拖动由本控件处理
			getParent().requestDisallowInterceptTouchEvent(mScale > 1f);
		}
		return true;
	}
}
