package com.hr.ufood.xmpp;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.jivesoftware.smack.filter.MessageWithBodiesFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

import example.Host;
import stubserver.UfoodPush;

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
		connection = UfoodPush.newConnection();
		connection.addSyncStanzaListener(stanza -> received.add(((Message) stanza).getBody()),
				MessageWithBodiesFilter.INSTANCE);
		UfoodPush.signIn(connection, uid, PASSWORD);
	}

	/** Sends a chat body as the app's messages look (fastjson of MessageInfo) to toUid. */
	void send(String toUid, int msgtype, String content) throws Exception {
		UfoodPush.send(connection, Message.Type.chat, uid, "peer" + uid, toUid, msgtype, content);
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
