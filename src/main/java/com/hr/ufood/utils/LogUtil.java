/*
 * Writes debug, info and error logs under one tag. String.valueOf turns a null message into the
 * text "null".
 */
package com.hr.ufood.utils;

import android.util.Log;

/**
 * 日志。
 */
public class LogUtil {
	private static final String TAG = "ufood";

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
