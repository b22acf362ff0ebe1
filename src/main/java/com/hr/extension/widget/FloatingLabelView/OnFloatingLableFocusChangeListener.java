/*
 * Callback that receives a view whenever that view gains or loses focus.
 */
package com.hr.extension.widget.FloatingLabelView;

import android.view.View;

public interface OnFloatingLableFocusChangeListener
{
	void onFocusChange(View v, boolean hasFocus);
}
