package com.hr.ufood.xmpp;

import com.welvelix.push.sns.Chat;

/**
 * 聊天消息的收发入口：按对方 uid 建立单聊。
 */
public class SnsMessageLisener {

	public Chat createChat(String toUid) {
		return new Chat(toUid);
	}
}
