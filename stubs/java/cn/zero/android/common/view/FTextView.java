/* Stand-in for the cn.zero.android.common view library: FTextView (a plain TextView). */
package cn.zero.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class FTextView extends TextView {

	public FTextView(Context context) {
		super(context);
	}

	public FTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
