/*
 * Keeps an enclosing scrollable parent from taking over a mostly horizontal swipe.
 */
package com.hr.ufood.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that keeps a horizontal swipe from being taken over by an enclosing scroll view.
 */
public class MyViewPager extends ViewPager {
	private float mDownX, mDownY;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The down point is the origin for the whole gesture, so each move compares the total
			// horizontal and vertical travel since touch-down. The decision is made again on every
			// move and can hand the gesture back to the parent.
			mDownX = ev.getX();
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (getParent() != null) {
				// 横向滑动为主时不让外层拦截
				boolean horizontal = Math.abs(ev.getX() - mDownX) > Math.abs(ev.getY() - mDownY);
				getParent().requestDisallowInterceptTouchEvent(horizontal);
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
