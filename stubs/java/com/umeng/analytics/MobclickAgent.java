/* Stand-in for the Umeng analytics SDK (com.umeng.analytics): MobclickAgent, which records its settings and sends nothing. */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	private static boolean catchUncaughtExceptions;

	/** Online parameters are not fetched; nothing to do. */
	public static void updateOnlineConfig(Context context) {
	}

	public static void setCatchUncaughtExceptions(boolean enabled) {
		catchUncaughtExceptions = enabled;
	}
}
