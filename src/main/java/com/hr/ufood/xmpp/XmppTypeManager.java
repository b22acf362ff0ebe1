/*
 * Stores the latest connection state string under XmppType.XMPP_KEY in the "xmpp" preference file.
 * Each save replaces the previous value, so only the last state is kept.
 */
package com.hr.ufood.xmpp;

import android.content.Context;

import com.hr.ufood.utils.PreferencesUtil;

/**
 * 记录聊天连接的最新状态（XmppType 的值）。
 */
public class XmppTypeManager {

	private static final String PREFERENCE = "xmpp";

	private Context context;

	public XmppTypeManager(Context context) {
		this.context = context;
	}

	public void saveXmppType(String type) {
		PreferencesUtil.setStringPreferences(context, PREFERENCE, XmppType.XMPP_KEY, type);
	}
}
