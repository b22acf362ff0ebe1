/*
 * Extends the platform AutoCompleteTextView so its suggestion popup anchors to a chosen parent
 * layout. setFatherLinearLayout makes that layout the dropdown anchor, and showDropDown copies the
 * layout's current width to the popup every time it opens.
 */
package com.hr.ufood.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 搜索输入框：下拉提示框挂在 setFatherLinearLayout 给出的父布局下方，与它同宽
 */
public class AutoCompleteTextView extends android.widget.AutoCompleteTextView {
	private LinearLayout mFatherLayout;

	public AutoCompleteTextView(Context context) {
		super(context);
	}

	public AutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setFatherLinearLayout(LinearLayout father) {
		mFatherLayout = father;
		// setDropDownAnchor works by view id, so a layout without one is given a generated id
		// first.
		if (father.getId() == View.NO_ID) {
			father.setId(View.generateViewId());
		}
		setDropDownAnchor(father.getId());
	}

	@Override
	public void showDropDown() {
		// Before layout the width is 0, and the popup then keeps its existing width.
		if (mFatherLayout != null && mFatherLayout.getWidth() > 0) {
			setDropDownWidth(mFatherLayout.getWidth());
		}
		super.showDropDown();
	}
}
