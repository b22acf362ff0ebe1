/*
 * Formats timestamps and distances for display and converts full-width characters to half-width.
 * Every time helper ends in getFormatTime, which builds a new SimpleDateFormat on each call, using
 * the Chinese locale and the device's default time zone.
 */
package com.hr.ufood.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 文本格式：距离、时间。
 */
public class TextdescTool {

	/**
	 * 秒级时间戳（文本）按格式输出；空或不是数字时为 ""。
	 */
	public static String timeStamp2Date(String seconds, String format) {
		try {
			// Seconds are scaled to milliseconds; for example, "1500000000" becomes 1500000000000
			// ms. Null, blank or non-numeric text and an invalid pattern are all caught and return
			// "".
			long s = Long.parseLong(seconds.trim());
			return getFormatTime(s * 1000L, format);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 毫秒时间按格式输出。
	 */
	public static String getFormatTime(long millis, String format) {
		return new SimpleDateFormat(format, Locale.CHINA).format(new Date(millis));
	}

	/**
	 * 刷新时间：yyyy-MM-dd HH:mm。
	 */
	public static String getTime(long millis) {
		return getFormatTime(millis, "yyyy-MM-dd HH:mm");
	}

	/**
	 * 聊天时间（毫秒文本）：今天 "HH:mm"，昨天 "昨天 HH:mm"，今年 "MM-dd HH:mm"，更早 "yyyy-MM-dd HH:mm"；
	 * 不是数字时为 ""。
	 */
	public static String getTime2(String millis) {
		long time;
		try {
			time = Long.parseLong(millis.trim());
		} catch (Exception e) {
			return "";
		}
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		Calendar yesterday = Calendar.getInstance();
		// Calendar.add rolls across year boundaries, so on January 1 yesterday is December 31 of
		// the previous year and the sameDay check still matches.
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		if (sameDay(then, now))
			return getFormatTime(time, "HH:mm");
		if (sameDay(then, yesterday))
			return "昨天 " + getFormatTime(time, "HH:mm");
		if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR))
			return getFormatTime(time, "MM-dd HH:mm");
		return getFormatTime(time, "yyyy-MM-dd HH:mm");
	}

	private static boolean sameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * 距离（米）：不到 1000 米为 "Nm"，否则为保留一位小数的 "N.Nkm"。
	 */
	public static String getFormatDistance(int meters) {
		if (meters < 1000)
			return meters + "m";
		// Locale.US keeps a dot as the decimal separator on every device. For example, 1234 gives
		// "1.2km"; values below 1000, including negative ones, use the metre form.
		return String.format(Locale.US, "%.1fkm", meters / 1000.0);
	}

	/**
	 * 全角字符转半角（全角空格转普通空格），避免 TextView 提前换行；null 为 ""。
	 */
	public static String ToDBC(String input) {
		if (input == null)
			return "";
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
				// Full-width ASCII characters U+FF01 to U+FF5E sit 0xFEE0 above their half-width
				// forms; for example, full-width A (U+FF21) minus 0xFEE0 gives U+0041.
				c[i] = (char) (c[i] - 0xFEE0);
			}
		}
		return new String(c);
	}
}
