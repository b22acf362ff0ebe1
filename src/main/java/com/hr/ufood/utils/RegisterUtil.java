/*
 * Checks sign-up and login fields with anchored patterns and a minimum length. Every check returns
 * false for null instead of throwing; for example, a 10-digit number fails validatePhone, and a
 * 3-digit or 7-digit code fails validateCode.
 */
package com.hr.ufood.utils;

import java.util.regex.Pattern;

/**
 * 注册、登录输入检查。
 */
public class RegisterUtil {
	/** 大陆手机号：11 位，1 开头，第二位 3-9 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
	/** 短信验证码：4 到 6 位数字 */
	private static final Pattern CODE = Pattern.compile("^\\d{4,6}$");
	/** 密码最少位数（"请输入不少于6位的密码"） */
	private static final int PASSWORD_MIN = 6;

	public static boolean validatePhone(String phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}

	public static boolean validatePassword(String password) {
		return password != null && password.length() >= PASSWORD_MIN;
	}

	public static boolean validateCode(String code) {
		return code != null && CODE.matcher(code).matches();
	}
}
