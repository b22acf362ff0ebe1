/*
 * A single helper sets the window's translucent-status flag, guarded by an SDK check so that older
 * devices skip it.
 */
package com.hr.ufood.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * 显示相关。
 */
public class DisplayUtil {

	/**
	 * 状态栏透明，页面内容延伸到状态栏下（Android 4.4 起）。
	 */
	public static void initSystemBar(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}
}
