package com.hr.ufood.xmpp;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hr.ufood.constants.HRConstants;

import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.filter.MessageWithBodiesFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.sasl.SASLErrorException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Localpart;

import java.net.InetAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

import example.Host;

/** The other user of a chat: a second XMPP client on the chat server (prosody), driven by the test. */
final class Peer {

	private static final AtomicLong NEXT = new AtomicLong(System.currentTimeMillis() % 100000000L * 100);

	/** A uid no earlier run has used, so the server holds no account or offline message for it. */
	static String newUid() {
		return String.valueOf(NEXT.incrementAndGet());
	}

	private static boolean serverStarted;

	/** Starts the chat server (stubs/xmpp/start.sh: prosody on 127.0.0.1:5222) unless it is running. */
	static synchronized void startServer() throws Exception {
		if (!serverStarted) {
			Process p = new ProcessBuilder("bash", "stubs/xmpp/start.sh").inheritIO().start();
			if (p.waitFor() != 0) {
				throw new AssertionError("stubs/xmpp/start.sh failed");
			}
			serverStarted = true;
		}
	}

	/** The app's chat password (HRXMPPService), so that the app and a peer can each sign in as a data file's user. */
	private static final String PASSWORD = "XMPP_PASSWORD_PLACEHOLDER";

	final String uid;
	private final XMPPTCPConnection connection;
	private final BlockingQueue<String> received = new LinkedBlockingQueue<String>();

	Peer() throws Exception {
		this(newUid());
	}

	/** The user uid on the chat server, e.g. the data files' cook ("2"). */
	Peer(String uid) throws Exception {
		this.uid = uid;
		connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
				.setXmppDomain(HRConstants.XmppConfig.DOMAIN)
				.setHostAddress(InetAddress.getByName(HRConstants.XmppConfig.HOST))
				.setPort(HRConstants.XmppConfig.PORT)
				.setSecurityMode(SecurityMode.disabled).build());
		connection.addSyncStanzaListener(stanza -> received.add(((Message) stanza).getBody()),
				MessageWithBodiesFilter.INSTANCE);
		connection.connect();
		try {
			connection.login(uid, PASSWORD);
		} catch (SASLErrorException e) {
			AccountManager accounts = AccountManager.getInstance(connection);
			accounts.sensitiveOperationOverInsecureConnection(true);
			accounts.createAccount(Localpart.from(uid), PASSWORD);
			connection.login(uid, PASSWORD);
		}
	}

	/** Sends a chat body as the app's messages look (fastjson of MessageInfo) to toUid. */
	void send(String toUid, int msgtype, String content) throws Exception {
		JSONObject json = new JSONObject();
		json.put("content", content);
		json.put("fromId", uid);
		json.put("fromName", "peer" + uid);
		json.put("toId", toUid);
		json.put("type", 3);
		json.put("pushType", 0);
		json.put("msgtype", msgtype);
		json.put("sendTime", String.valueOf(System.currentTimeMillis()));
		connection.sendStanza(connection.getStanzaFactory().buildMessageStanza()
				.ofType(Message.Type.chat)
				.to(JidCreate.entityBareFrom(toUid + "@" + HRConstants.XmppConfig.DOMAIN))
				.setBody(json.toJSONString()).build());
	}

	/** The next chat body received within ms, parsed, or null; the app's main looper runs meanwhile. */
	JSONObject next(long ms) {
		long end = System.currentTimeMillis() + ms;
		String body;
		while ((body = received.poll()) == null && System.currentTimeMillis() < end) {
			Host.idle(50);
		}
		return body == null ? null : JSON.parseObject(body);
	}

	void close() {
		connection.disconnect();
	}
}
