package com.milatec.frame.tool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class Toolkit {

	/**
	 * 大陆手机号：1 开头、第二位 3-9、共 11 位数字
	 */
	public static boolean isMobile(String mobile) {
		return Pattern.matches("1[3-9]\\d{9}", mobile);
	}

	/**
	 * @return the list as JSON array text, e.g. [{"g_id":"10","goods_number":"2"}]
	 */
	public static String getJson(List<Map<String, String>> list) {
		return JSON.toJSONString(list);
	}

	/**
	 * Registers a receiver for the app's own broadcasts: from Android 13 it is not exported, so
	 * other apps can't reach it.
	 */
	public static void registerNotExported(Context context, BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}
}
