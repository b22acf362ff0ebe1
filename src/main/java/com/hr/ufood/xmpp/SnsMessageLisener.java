/*
 * Receives the stanzas XmppManager lets through (chat or headline messages that carry a body) and
 * hands each body to a new NotifyChatMessage. Also builds one-to-one Chat objects on the manager's
 * current connection, addressed to uid@domain.
 */
package com.hr.ufood.xmpp;

import com.hr.ufood.constants.HRConstants;
import com.hr.ufood.xmpp.meaasge.NotifyChatMessage;
import com.welvelix.push.sns.Chat;

import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;

/**
 * 聊天消息的收发入口：收到的每条聊天内容交给 NotifyChatMessage；按对方 uid 建立单聊。
 */
public class SnsMessageLisener implements StanzaListener {

	private XmppManager xmppManager;

	public SnsMessageLisener(XmppManager xmppManager) {
		this.xmppManager = xmppManager;
	}

	@Override
	public void processStanza(Stanza packet) {
		// The cast holds because the listener is registered with a message-type filter.
		new NotifyChatMessage(xmppManager).notifyMessage(((Message) packet).getBody());
	}

	/** 未建立连接时返回 null */
	public Chat createChat(String toUid) {
		XMPPTCPConnection connection = xmppManager.getConnection();
		if (connection == null) {
			return null;
		}
		return new Chat(connection, toUid + "@" + HRConstants.XmppConfig.DOMAIN);
	}
}
