/*
 * Animates a details view between the on-screen rectangle of a cover view and its own rectangle by
 * setting its scale and translation. unfold() and foldBack() record screen rectangles and call
 * animateTo(), whose ValueAnimator drives mStage through applyStage(). dispatchDraw() reads the
 * same stage to place the shading. The view references and rects persist across calls and are
 * cleared only when a fold-back animation ends. The listener hears the start and end of each
 * direction.
 */
package com.hr.ufood.widget.Unfoldable;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 展开/收起动画：unfold(cover, details) 让 details 从 cover 所在的位置和大小展开到它自己的位置，
 * foldBack() 再收回到 cover。过程中用 FoldShading 在 details 所在区域画阴影。
 */
public class UnfoldableView extends FrameLayout {
	private static final long DURATION = 400;

	public interface OnFoldingListener {
		void onUnfolding(UnfoldableView unfoldableView);

		void onUnfolded(UnfoldableView unfoldableView);

		void onFoldingBack(UnfoldableView unfoldableView);

		void onFoldedBack(UnfoldableView unfoldableView);
	}

	public static class SimpleFoldingListener implements OnFoldingListener {
		@Override
		public void onUnfolding(UnfoldableView unfoldableView) {
		}

		@Override
		public void onUnfolded(UnfoldableView unfoldableView) {
		}

		@Override
		public void onFoldingBack(UnfoldableView unfoldableView) {
		}

		@Override
		public void onFoldedBack(UnfoldableView unfoldableView) {
		}
	}

	private FoldShading mFoldShading;
	private OnFoldingListener mListener;
	private View mCoverView;
	private View mDetailsView;
	private final Rect mCoverRect = new Rect();
	private final Rect mDetailsRect = new Rect();
	private final Rect mShadingRect = new Rect();
	/**
	 * A reused buffer for getLocationOnScreen in measureRect() and dispatchDraw().
	 */
	private final int[] mLocation = new int[2];
	/** 0 = 收在 cover 处，1 = 完全展开 */
	private float mStage;
	private ValueAnimator mAnimator;

	public UnfoldableView(Context context) {
		super(context);
		setWillNotDraw(false);
	}

	public UnfoldableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public void setFoldShading(FoldShading shading) {
		mFoldShading = shading;
	}

	public void setOnFoldingListener(OnFoldingListener listener) {
		mListener = listener;
	}

	public void unfold(View coverView, View detailsView) {
		if (mDetailsView != null && mDetailsView != detailsView) {
			// When a different details view replaces the current one, the current view's transform
			// is cleared first so it is not left scaled.
			resetDetails();
		}
		mCoverView = coverView;
		mDetailsView = detailsView;
		// The transform is cleared before measuring because the screen position read back includes
		// the view's current translation and scale.
		resetDetails();
		measureRect(coverView, mCoverRect);
		measureRect(detailsView, mDetailsRect);
		// After a full unfold the animation restarts from the cover; during a fold it continues
		// from the current stage.
		if (mStage == 1f) {
			mStage = 0f;
		}
		applyStage(mStage);
		if (mListener != null) {
			mListener.onUnfolding(this);
		}
		animateTo(1f);
	}

	public void foldBack() {
		if (mDetailsView == null) {
			return;
		}
		if (mCoverView != null) {
			// The cover is measured again because it may have moved since unfold().
			measureRect(mCoverView, mCoverRect);
		}
		if (mListener != null) {
			mListener.onFoldingBack(this);
		}
		animateTo(0f);
	}

	private void animateTo(final float target) {
		if (mAnimator != null) {
			// Listeners are removed before cancel because cancelling calls onAnimationEnd, which
			// would otherwise run the end handling for the abandoned target.
			mAnimator.removeAllListeners();
			mAnimator.cancel();
		}
		mAnimator = ValueAnimator.ofFloat(mStage, target);
		// The duration scales with the remaining distance, so going from stage 0.25 to 1 takes
		// 300ms.
		mAnimator.setDuration((long) (DURATION * Math.abs(target - mStage)));
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				applyStage((Float) animation.getAnimatedValue());
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				mAnimator = null;
				applyStage(target);
				if (target == 1f) {
					if (mListener != null) {
						mListener.onUnfolded(UnfoldableView.this);
					}
				} else {
					// Folding back leaves the details view untransformed and drops both
					// references, so dispatchDraw stops shading and foldBack() does nothing.
					resetDetails();
					mDetailsView = null;
					mCoverView = null;
					if (mListener != null) {
						mListener.onFoldedBack(UnfoldableView.this);
					}
				}
			}
		});
		mAnimator.start();
	}

	private void measureRect(View v, Rect out) {
		v.getLocationOnScreen(mLocation);
		out.set(mLocation[0], mLocation[1], mLocation[0] + v.getWidth(), mLocation[1] + v.getHeight());
	}

	private void resetDetails() {
		if (mDetailsView != null) {
			mDetailsView.setScaleX(1f);
			mDetailsView.setScaleY(1f);
			mDetailsView.setTranslationX(0f);
			mDetailsView.setTranslationY(0f);
		}
	}

	private void applyStage(float stage) {
		mStage = stage;
		View v = mDetailsView;
		// Skipped when either rect has no size, which also avoids dividing by a zero width or
		// height.
		if (v != null && mDetailsRect.width() > 0 && mDetailsRect.height() > 0 && !mCoverRect.isEmpty()) {
			// With the pivot at the top-left, scale and translation together put the details'
			// top-left corner on the cover's. Example: a cover 200 wide at x 40 and details 1000
			// wide at x 0 give scaleX 0.2 and translationX 40 at stage 0, 0.6 and 20 at stage 0.5,
			// and 1 and 0 at stage 1.
			v.setPivotX(0f);
			v.setPivotY(0f);
			v.setScaleX(lerp(mCoverRect.width() / (float) mDetailsRect.width(), 1f, stage));
			v.setScaleY(lerp(mCoverRect.height() / (float) mDetailsRect.height(), 1f, stage));
			v.setTranslationX(lerp(mCoverRect.left - mDetailsRect.left, 0f, stage));
			v.setTranslationY(lerp(mCoverRect.top - mDetailsRect.top, 0f, stage));
		}
		invalidate();
	}

	private static float lerp(float from, float to, float t) {
		return from + (to - from) * t;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Shading is drawn only while an animation runs.
		if (mFoldShading == null || mDetailsView == null || mAnimator == null) {
			return;
		}
		// details 当前在屏幕上的区域，换算到本控件坐标
		getLocationOnScreen(mLocation);
		// The screen coordinates are interpolated, then shifted into this view's coordinates.
		float left = lerp(mCoverRect.left, mDetailsRect.left, mStage) - mLocation[0];
		float top = lerp(mCoverRect.top, mDetailsRect.top, mStage) - mLocation[1];
		float right = lerp(mCoverRect.right, mDetailsRect.right, mStage) - mLocation[0];
		float bottom = lerp(mCoverRect.bottom, mDetailsRect.bottom, mStage) - mLocation[1];
		mShadingRect.set((int) left, (int) top, (int) right, (int) bottom);
		// The shading is strongest at the cover (stage 0) and fades to nothing when the view is
		// fully unfolded.
		float alpha = 1f - mStage;
		mFoldShading.onPreDraw(canvas, mShadingRect, alpha, 1);
		mFoldShading.onPostDraw(canvas, mShadingRect, alpha, 1);
	}
}
