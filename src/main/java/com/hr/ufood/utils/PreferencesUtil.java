/*
 * Reads and writes boolean and string values in a named, app-private SharedPreferences file,
 * opening it by name on each call. Getters return defaultValue when the key is absent. Setters use
 * commit, which writes synchronously on the calling thread; its boolean result is ignored.
 */
package com.hr.ufood.utils;

import android.content.Context;

/**
 * 按文件名读写 SharedPreferences。
 */
public class PreferencesUtil {

	public static void setBooleanPreferences(Context context, String preference, String key, boolean value) {
		context.getSharedPreferences(preference, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}

	public static boolean getBooleanPreference(Context context, String preference, String key, boolean defaultValue) {
		return context.getSharedPreferences(preference, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
	}

	public static void setStringPreferences(Context context, String preference, String key, String value) {
		context.getSharedPreferences(preference, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static String getStringPreference(Context context, String preference, String key, String defaultValue) {
		return context.getSharedPreferences(preference, Context.MODE_PRIVATE).getString(key, defaultValue);
	}
}
