/*
 * A base for layout-backed views. The constructor inflates the subclass's layout, adds it as the
 * only child and then calls onInit().
 */
package com.hr.ufood.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 选择器的基类：构造时加载 onInitLayoutResId() 的布局到 mContentView，然后调用 onInit()。
 * 注意 onInit() 在子类字段初始化之前运行。
 */
public abstract class BaseLayout extends FrameLayout {
	protected View mContentView;

	public BaseLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating against this parent without attaching keeps the root's layout attributes, and
		// addView then attaches it once.
		mContentView = LayoutInflater.from(context).inflate(onInitLayoutResId(), this, false);
		addView(mContentView);
		onInit();
	}

	protected abstract int onInitLayoutResId();

	protected abstract void onInit();
}
