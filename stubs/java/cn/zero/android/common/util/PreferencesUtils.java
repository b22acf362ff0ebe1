/* Stand-in for the cn.zero.android.common utility library: PreferencesUtils (booleans in the library's own SharedPreferences file). */
package cn.zero.android.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtils {

	/** Name of the SharedPreferences file these helpers read and write. */
	public static final String PREFERENCE_NAME = "cn.zero.android.common";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(Context context, String key, boolean defaultValue) {
		return prefs(context).getBoolean(key, defaultValue);
	}

	public static boolean putBoolean(Context context, String key, boolean value) {
		return prefs(context).edit().putBoolean(key, value).commit();
	}
}
