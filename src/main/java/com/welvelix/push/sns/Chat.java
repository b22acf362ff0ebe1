/*
 * Sends chat-type messages to one participant over an XMPP connection, and reports stringprep,
 * not-connected and interrupted failures as this package's XMPPException.
 */
package com.welvelix.push.sns;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.stringprep.XmppStringprepException;

/**
 * 与一个用户的单聊：消息体经聊天连接以 chat 类型发出。
 */
public class Chat {

	private XMPPConnection connection;
	private String participant;

	public Chat(XMPPConnection connection, String participant) {
		this.connection = connection;
		this.participant = participant;
	}

	public void sendMessage(String body) throws XMPPException {
		// An unauthenticated connection fails at once, before the address is parsed or a stanza is
		// built.
		if (!connection.isAuthenticated()) {
			throw new XMPPException("not connected");
		}
		try {
			// A participant string that fails stringprep makes JidCreate throw, and its message is
			// rethrown below.
			Message message = connection.getStanzaFactory().buildMessageStanza()
					.ofType(Message.Type.chat)
					.to(JidCreate.entityBareFrom(participant))
					.setBody(body)
					.build();
			connection.sendStanza(message);
		} catch (XmppStringprepException e) {
			throw new XMPPException(e.getMessage());
		} catch (SmackException.NotConnectedException e) {
			throw new XMPPException("not connected");
		} catch (InterruptedException e) {
			throw new XMPPException("interrupted");
		}
	}
}
