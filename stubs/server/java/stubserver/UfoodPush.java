/* Stand-in for the ufood program's server pushes: from its own account on the chat server (HRConstants.XmppConfig, signed up in-band the first time), it sends a message body as the app reads it (NotifyChatMessage) to the sessions of an account that are online at that moment; when the chat server can't be reached it logs and goes on. */
package stubserver;

import com.alibaba.fastjson.JSONObject;
import com.hr.ufood.constants.HRConstants;

import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.sasl.SASLErrorException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Localpart;

import java.net.InetAddress;

public final class UfoodPush {

	/** The server's account on the chat server: the pushes' fromId. */
	static final String ACCOUNT = "ufood-server";
	private static final String PASSWORD = "ufood-server";
	private static XMPPTCPConnection connection;

	private UfoodPush() {
	}

	/**
	 * Sends msgtype (1001 new order, 1002 accepted, 1003 done, 1009 refused, 100 signed in
	 * elsewhere) to uid's sessions online now. A headline: the chat server hands it to those
	 * sessions and keeps none for later, so a 100 sent while an account signs in reaches its other
	 * sessions only, never the one signing in, whose chat connection opens after the answer.
	 */
	static synchronized void send(String uid, int msgtype, String content) {
		try {
			if (connection == null || !connection.isAuthenticated()) {
				if (connection != null)
					connection.disconnect();
				connection = newConnection();
				signIn(connection, ACCOUNT, PASSWORD);
			}
			send(connection, Message.Type.headline, ACCOUNT, "系统消息", uid, msgtype, content);
		} catch (Exception e) {
			StubServer.log("push " + msgtype + " to " + uid + " not sent: " + e);
		}
	}

	/** A connection to the chat server (HRConstants.XmppConfig), not yet connected. */
	public static XMPPTCPConnection newConnection() throws Exception {
		return new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
				.setXmppDomain(HRConstants.XmppConfig.DOMAIN)
				.setHostAddress(InetAddress.getByName(HRConstants.XmppConfig.HOST))
				.setPort(HRConstants.XmppConfig.PORT)
				.setSecurityMode(SecurityMode.disabled).build());
	}

	/** Connects c and signs in as account, signing it up in-band the first time. */
	public static void signIn(XMPPTCPConnection c, String account, String password) throws Exception {
		c.connect();
		try {
			c.login(account, password);
		} catch (SASLErrorException e) {
			AccountManager accounts = AccountManager.getInstance(c);
			accounts.sensitiveOperationOverInsecureConnection(true);
			accounts.createAccount(Localpart.from(account), password);
			c.login(account, password);
		}
	}

	/** Sends a body as the app's messages look (fastjson of MessageInfo, NotifyChatMessage) to toUid's account. */
	public static void send(XMPPTCPConnection c, Message.Type type, String fromId, String fromName, String toUid,
			int msgtype, String content) throws Exception {
		JSONObject body = new JSONObject(true);
		body.put("content", content);
		body.put("fromId", fromId);
		body.put("fromName", fromName);
		body.put("toId", toUid);
		body.put("type", 3);
		body.put("pushType", 0);
		body.put("msgtype", msgtype);
		body.put("sendTime", String.valueOf(System.currentTimeMillis()));
		c.sendStanza(c.getStanzaFactory().buildMessageStanza().ofType(type)
				.to(JidCreate.entityBareFrom(toUid + "@" + HRConstants.XmppConfig.DOMAIN)).setBody(body.toJSONString()).build());
	}
}
