/*
 * Holds app-wide constants for the server address, preference keys, payment codes and broadcast
 * actions. It also has helpers that keep the open state in shared preferences through the topmost
 * activity, and one that parses time strings into milliseconds.
 */
package com.zero.hcd.config;

import android.app.Activity;

import cn.zero.android.common.util.PreferencesUtils;

import com.milatec.frame.tool.AppManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Config {

	/** 服务器地址 */
	public static final String BASE_URL = "http://app.example/index.php/Api/";

	/**
	 * LoadingAty reads this flag with a default of true, so a missing key counts as first launch.
	 */
	public static final String PREF_KEY_IS_FIRST = "PREF_KEY_IS_FIRST";

	/** 判断营业状态 */
	public static final String PREF_KEY_OPEN_STATE = "PREF_KEY_OPEN_STATE";

	/** 在线支付 */
	public static final String PAY_MODE_ONLINE = "1";

	/** 线下支付 */
	private static final String PAY_MODE_OFFLINE = "2";

	/** 支付成功 */
	public static final String PAY_STATE_OK = "1";

	/** 支付失败 */
	public static final String PAY_STATE_FAIL = "2";

	/** 广播接收code */
	public static String ACTION_RECEIVE_PAY = "action.receive_pay";

	public static final int RESULT_CODE = 1638;

	/** 有消息时 进行筛选 */
	public static boolean selector_account = false;

	/** 有评论 */
	public static final String ACTION_COMMENT = "com.zero.hcd.action.comment";

	/** 获取营业状态 */
	public static boolean isOpen() {
		Activity act = AppManager.getInstance().getTopActivity();
		// The top activity serves only as the preferences context, and false comes back until
		// setOpenState has stored a value.
		boolean isOpen = PreferencesUtils.getBoolean(act, PREF_KEY_OPEN_STATE, false);
		return isOpen;
	}

	public static void setOpenState(boolean isOpen) {
		PreferencesUtils.putBoolean(AppManager.getInstance().getTopActivity(), PREF_KEY_OPEN_STATE, isOpen);
	}

	/**
	 * 将String 转换为时间戳
	 * 
	 * @param strTime
	 *            格式为 yyyy-M-d HH:mm:ss 的时间
	 * @return 毫秒时间戳，解析失败时为 0
	 */
	public static long strTimeToTimestamp(String strTime) {
		// The single M and d accept months and days with or without a leading zero, and parsing
		// uses the device's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d HH:mm:ss");
		Date d = null;
		try {
			d = sdf.parse(strTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return d == null ? 0 : d.getTime();
	}
}
