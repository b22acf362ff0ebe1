/*
 * Turns vertical drags and flings into an integer scroll offset kept within the subclass's bounds.
 * It then animates to the subclass's snap position and calls the listener once the offset rests
 * there. Touch handling drives the Scroller either by fling or by startScroll. mScrollRunnable
 * advances it once per animation frame and, when it runs out, calls settle. settle either reports
 * the end or starts a short scroll to the snap target. mSettling gates the runnable, so setOffset
 * or a new touch stops a running animation at once.
 */
package com.hr.ufood.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

/**
 * 可上下拖动、惯性滑动并停在整格位置的控件。停稳后回调 ScrollListener.onScrollEnd。
 * 子类给出可滚动范围 [getMinOffset(), getMaxOffset()] 和停靠位置 getSnapOffset(int)。
 */
public abstract class ScrollableView extends View {

	public interface ScrollListener {
		void onScrollEnd(View v);
	}

	private final Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private final int mTouchSlop;
	private final int mMinFling;
	private final int mMaxFling;
	private float mLastY;
	private float mDownY;
	private boolean mDragging;
	private boolean mSettling;
	/**
	 * Current scroll position in pixels, read by subclasses when drawing; every write in this
	 * class goes through clamp.
	 */
	protected int mOffset;
	private ScrollListener mScrollListener;

	public ScrollableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		ViewConfiguration vc = ViewConfiguration.get(context);
		mTouchSlop = vc.getScaledTouchSlop();
		mMinFling = vc.getScaledMinimumFlingVelocity();
		mMaxFling = vc.getScaledMaximumFlingVelocity();
	}

	public void setScrollListener(ScrollListener l) {
		mScrollListener = l;
	}

	protected abstract int getMinOffset();

	protected abstract int getMaxOffset();

	protected abstract int getSnapOffset(int offset);

	/** 立即滚到 offset，不回调 */
	protected void setOffset(int offset) {
		// Stops any running fling or settle first; otherwise the next frame of mScrollRunnable
		// would overwrite the offset just set.
		mScroller.forceFinished(true);
		mSettling = false;
		mOffset = clamp(offset);
		invalidate();
	}

	private int clamp(int offset) {
		// Keeps offset within [min, max]; if max is below min, the result is min.
		return Math.max(getMinOffset(), Math.min(getMaxOffset(), offset));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.forceFinished(true);
			mSettling = false;
			mLastY = mDownY = event.getY();
			mDragging = false;
			if (getParent() != null) {
				// Keeps parents such as scroll containers from taking the gesture away once it has
				// started here.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			float y = event.getY();
			// Movement within the touch slop doesn't scroll, so a small jitter still counts as a
			// tap on release.
			if (!mDragging && Math.abs(y - mDownY) > mTouchSlop) {
				mDragging = true;
			}
			if (mDragging) {
				// A finger moving up (y falling) raises the offset: moving from y 200 to 180 adds
				// 20.
				mOffset = clamp(mOffset + (int) (mLastY - y));
				invalidate();
			}
			mLastY = y;
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Velocity is measured in pixels per second and capped at the system's maximum fling
			// speed.
			mVelocityTracker.computeCurrentVelocity(1000, mMaxFling);
			int velocity = (int) mVelocityTracker.getYVelocity();
			// The tracker is recycled and nulled here; the next event obtains a fresh one.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			// A CANCEL without a drag is never treated as a tap; it falls through to the fling or
			// settle branches.
			if (!mDragging && event.getActionMasked() == MotionEvent.ACTION_UP) {
				// 点击：把点中的那一格滚到中间
				onTap(event.getY());
			} else if (Math.abs(velocity) > mMinFling) {
				// Velocity is negated because a downward finger speed means a falling offset; the
				// fling is bounded to the scroll range.
				mScroller.fling(0, mOffset, 0, -velocity, 0, 0, getMinOffset(), getMaxOffset());
				startScrolling();
			} else {
				settle();
			}
			mDragging = false;
			return true;
		}
		return super.onTouchEvent(event);
	}

	/** 点击位置 y 处的格子滚到中间；默认只停靠 */
	protected void onTap(float y) {
		settle();
	}

	/** 从当前位置平滑滚到 target 并回调 */
	protected void smoothScrollTo(int target) {
		mScroller.forceFinished(true);
		mScroller.startScroll(0, mOffset, 0, clamp(target) - mOffset);
		startScrolling();
	}

	private void settle() {
		int target = getSnapOffset(mOffset);
		// Already on a snap point, so the end is reported straight away with no animation.
		if (target == mOffset) {
			mSettling = false;
			notifyScrollEnd();
		} else {
			smoothScrollTo(target);
		}
	}

	/** 每帧推进一次滚动，直到停稳 */
	private final Runnable mScrollRunnable = new Runnable() {
		@Override
		public void run() {
			// Cleared by setOffset or a new touch, which ends a pending chain of frames.
			if (!mSettling) {
				return;
			}
			if (mScroller.computeScrollOffset()) {
				mOffset = clamp(mScroller.getCurrY());
				invalidate();
				postOnAnimation(this);
			} else {
				// fling 结束后再对齐到整格
				settle();
			}
		}
	};

	private void startScrolling() {
		mSettling = true;
		// Drops any queued frame first, so only one chain of frames advances the Scroller.
		removeCallbacks(mScrollRunnable);
		postOnAnimation(mScrollRunnable);
	}

	private void notifyScrollEnd() {
		if (mScrollListener != null) {
			mScrollListener.onScrollEnd(this);
		}
	}
}
