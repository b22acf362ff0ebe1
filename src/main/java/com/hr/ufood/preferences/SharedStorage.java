/*
 * Hands every caller the same private preferences file, so all cached user, shop and account data
 * share one store.
 */
package com.hr.ufood.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 偏好设置文件。
 */
public class SharedStorage {
	private final static String CACHE_FILE = "ufood_cache";

	/**
	 * 用户、店铺、账户信息缓存（UserInfoCache）。
	 */
	public static SharedPreferences getCacheSharedPreferences(Context context) {
		return context.getSharedPreferences(CACHE_FILE, Context.MODE_PRIVATE);
	}
}
