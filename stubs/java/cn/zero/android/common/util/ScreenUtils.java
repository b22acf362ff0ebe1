/* Stand-in for the cn.zero.android.common utility library: ScreenUtils (dp to px with the system display density). */
package cn.zero.android.common.util;

import android.content.res.Resources;

public class ScreenUtils {

	public static float dpToPx(float dp) {
		return dp * Resources.getSystem().getDisplayMetrics().density;
	}

	public static int dpToPxInt(float dp) {
		return (int) (dpToPx(dp) + 0.5f);
	}
}
