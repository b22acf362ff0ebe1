/* Stand-in for the cn.zero.android.common view library: FButton (a plain Button). */
package cn.zero.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class FButton extends Button {

	public FButton(Context context) {
		super(context);
	}

	public FButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
