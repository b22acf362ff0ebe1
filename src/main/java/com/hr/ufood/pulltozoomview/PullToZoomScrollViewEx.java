/*
 * Tracks the finger itself. The down position is recorded in both intercept and touch handling.
 * Downward moves at scroll position 0 set the header's layout height to its base height plus half
 * the pull, and lifting or cancelling animates it back to the base height. mZooming keeps a drag
 * in zoom mode until release. The base height comes from setHeaderLayoutParams or, failing that,
 * from the header's measured height at the first pull.
 */
package com.hr.ufood.pulltozoomview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 头部可下拉放大的 ScrollView。
 * 布局：本控件唯一的子控件是竖直的 LinearLayout，它的第一个子控件就是头部（也是被放大的 View）。
 * 页面用 setHeaderLayoutParams 给头部定大小；滚到顶后继续下拉时头部变高（图片按 centerCrop 放大），
 * 松手后回弹到原高度。
 * （不实现 IPullToZoom：它的 getRootView() 会覆盖 View.getRootView()。）
 */
public class PullToZoomScrollViewEx extends ScrollView {
	private static final float FRICTION = 2.0f;

	/**
	 * Stays -1 until set. Any value of 0 or less, such as WRAP_CONTENT or MATCH_PARENT, is
	 * replaced by the measured header height when a pull starts.
	 */
	private int mHeaderHeight = -1;
	private float mStartY;
	private boolean mZooming;
	private ValueAnimator mRestore;

	public PullToZoomScrollViewEx(Context context) {
		super(context);
	}

	public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 设置头部的宽高，也是回弹时的高度 */
	public void setHeaderLayoutParams(LinearLayout.LayoutParams layoutParams) {
		View header = getHeaderView();
		mHeaderHeight = layoutParams.height;
		if (header == null) {
			return;
		}
		ViewGroup.LayoutParams current = header.getLayoutParams();
		// Matching or absent params are replaced outright; params of any other type keep their
		// class and only take the width and height.
		if (current == null || current instanceof LinearLayout.LayoutParams) {
			header.setLayoutParams(layoutParams);
		} else {
			current.width = layoutParams.width;
			current.height = layoutParams.height;
			header.setLayoutParams(current);
		}
	}

	/** 头部：内容 LinearLayout 的第一个子控件 */
	private View getHeaderView() {
		if (getChildCount() > 0 && getChildAt(0) instanceof ViewGroup) {
			ViewGroup content = (ViewGroup) getChildAt(0);
			if (content.getChildCount() > 0) {
				return content.getChildAt(0);
			}
		}
		return null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// A child can consume ACTION_DOWN so that onTouchEvent never sees it; recording it
			// here keeps the pull distance measured from the real touch start.
			mStartY = ev.getY();
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		View header = getHeaderView();
		if (header == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mStartY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float pull = ev.getY() - mStartY;
			// While zooming, the gesture stays captured even if the finger moves back above the
			// start; Math.max then holds the height at the base value.
			if (getScrollY() == 0 && (pull > 0 || mZooming)) {
				if (!mZooming) {
					// Stops a running bounce-back so it does not overwrite the heights set by the
					// finger.
					if (mRestore != null) {
						mRestore.cancel();
					}
					if (mHeaderHeight <= 0) {
						mHeaderHeight = header.getHeight();
					}
					mZooming = true;
				}
				// With a base of 300 px, a 120 px pull gives 300 + 60 = 360 px.
				setHeaderHeight(header, mHeaderHeight + (int) (Math.max(0, pull) / FRICTION));
				return true;
			}
			// When not zooming, the pull restarts from here, so reaching the top mid-drag starts
			// the zoom from zero.
			mStartY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mZooming) {
				mZooming = false;
				restore(header);
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void setHeaderHeight(View header, int height) {
		ViewGroup.LayoutParams lp = header.getLayoutParams();
		lp.height = height;
		header.setLayoutParams(lp);
	}

	/** 回弹到原高度 */
	private void restore(final View header) {
		mRestore = ValueAnimator.ofInt(header.getHeight(), mHeaderHeight);
		mRestore.setDuration(200);
		mRestore.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setHeaderHeight(header, (Integer) animation.getAnimatedValue());
			}
		});
		mRestore.start();
	}
}
