/* Stand-in for the cn.zero.android.common SlidingMenu view: a side menu that wraps an activity's content and opens/closes on toggle(). */
package cn.zero.android.common.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Plain version: the menu lies behind the content; opening it shifts the content to the right,
 * leaving {@code behindOffset} pixels of it visible, with the shadow drawn along its left edge.
 * A tap on the visible content closes the menu. No drag gestures, no animation.
 */
public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;

	/** attachToActivity style: wrap the whole window (under the decor). */
	private static final int SLIDING_WINDOW = 0;

	private final FrameLayout behind;
	private final FrameLayout above;
	private View menu;
	private int mode = LEFT;
	private int touchModeAbove;
	private int behindOffset;
	private int shadowWidth;
	private Drawable shadow;
	private float fadeDegree;
	private boolean menuShowing;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		behind.setVisibility(View.INVISIBLE);
		TypedArray a = context.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
		above.setBackground(a.getDrawable(0));
		a.recycle();
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setWillNotDraw(false);
	}

	/**
	 * The mode is stored but never read, so the menu always opens from the left, whereas the
	 * library's SlidingMenu can also put it on the right or on both sides.
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * Stored but never read: with no drag handling here, no swipe on the content opens the menu,
	 * whatever area the library's touch mode would let a swipe start from.
	 */
	public void setTouchModeAbove(int touchModeAbove) {
		this.touchModeAbove = touchModeAbove;
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		shadow = getResources().getDrawable(resId);
		invalidate();
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		LayoutParams lp = (LayoutParams) behind.getLayoutParams();
		lp.rightMargin = behindOffset;
		behind.setLayoutParams(lp);
	}

	/**
	 * Stored but never read, so the menu is not dimmed as it opens, unlike the library's
	 * SlidingMenu, which fades the menu by this degree.
	 */
	public void setFadeDegree(float fadeDegree) {
		this.fadeDegree = fadeDegree;
	}

	/** Moves the activity's content view (style 0: the decor's whole child) into this menu. */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup host;
		if (slideStyle == SLIDING_WINDOW) {
			host = (ViewGroup) activity.getWindow().getDecorView();
		} else {
			host = (ViewGroup) activity.findViewById(android.R.id.content);
		}
		int count = slideStyle == SLIDING_WINDOW ? Math.min(1, host.getChildCount()) : host.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = host.getChildAt(0);
			host.removeViewAt(0);
			above.addView(child);
		}
		host.addView(this, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutResId) {
		behind.removeAllViews();
		menu = LayoutInflater.from(getContext()).inflate(layoutResId, behind, false);
		behind.addView(menu);
	}

	public View getMenu() {
		return menu;
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void toggle() {
		if (menuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	public void showMenu() {
		menuShowing = true;
		behind.setVisibility(View.VISIBLE);
		above.setTranslationX(Math.max(0, getWidth() - behindOffset));
		invalidate();
	}

	public void showContent() {
		menuShowing = false;
		above.setTranslationX(0);
		behind.setVisibility(View.INVISIBLE);
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (menuShowing) {
			above.setTranslationX(Math.max(0, w - behindOffset));
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return menuShowing && ev.getX() >= above.getTranslationX();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!menuShowing) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_UP && ev.getX() >= above.getTranslationX()) {
			showContent();
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (menuShowing && shadow != null && shadowWidth > 0) {
			int left = (int) above.getTranslationX();
			shadow.setBounds(left - shadowWidth, 0, left, getHeight());
			shadow.draw(canvas);
		}
	}
}
