/*
 * Answers whether a user is signed in, from the m_id entry of the saved user info.
 */
package com.milatec.frame.config;

import android.text.TextUtils;

public class Config {

	/**
	 * 是否已登录：用户信息里有 m_id
	 */
	public static boolean isLogin() {
		return !TextUtils.isEmpty(WeApplication.getWeInstance().getUserInfo().get("m_id"));
	}
}
