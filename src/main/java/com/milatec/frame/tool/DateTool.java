/*
 * Converts "yyyy-MM-dd HH:mm:ss" text to epoch milliseconds and formats today's date, both in the
 * device's default time zone. Each call creates its own SimpleDateFormat, so no formatter is
 * shared between threads.
 */
package com.milatec.frame.tool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTool {

	/**
	 * 将 "yyyy-MM-dd HH:mm:ss"（本地时间）转换为毫秒时间戳；解析失败时为 0
	 */
	public static long strTimeToTimestamp(String strTime) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(strTime).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 今天的日期 "yyyy-MM-dd"
	 */
	public static String getStringDateShort() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}
}
