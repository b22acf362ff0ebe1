/*
 * Owns one XMPP TCP connection for a fixed uid and password and reports its state changes through
 * the service's saveXmppType. connect builds the connection lazily once and performs only the
 * connect and login steps still missing. When the login is refused, it falls back to in-band
 * registration. After that, the connection listener and Smack's ReconnectionManager keep the state
 * reports going. Incoming messages reach SnsMessageLisener through the stanza filter set up at
 * creation.
 */
package com.hr.ufood.xmpp;

import com.hr.ufood.Vo.MessageInfo;
import com.hr.ufood.constants.HRConstants;
import com.hr.ufood.service.HRXMPPService;
import com.hr.ufood.utils.LogUtil;
import com.hr.ufood.xmpp.meaasge.PushChatMessage;

import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException.XMPPErrorException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.MessageWithBodiesFilter;
import org.jivesoftware.smack.filter.OrFilter;
import org.jivesoftware.smack.sasl.SASLErrorException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.jxmpp.jid.parts.Localpart;

import java.net.InetAddress;

/**
 * 一个用户的聊天连接（HRXMPPService 持有）：以 uid 登录聊天服务器，账号不存在时先在线注册；
 * 收到的聊天内容交给 NotifyChatMessage，连接状态经 service.saveXmppType 报告。
 */
public class XmppManager {

	private HRXMPPService snsService;
	private String uid;
	private String password;
	private XMPPTCPConnection connection;
	private SnsMessageLisener snsMessageLisener;

	public XmppManager(HRXMPPService service, String uid, String password) {
		this.snsService = service;
		this.uid = uid;
		this.password = password;
		this.snsMessageLisener = new SnsMessageLisener(this);
	}

	/**
	 * synchronized, so overlapping calls, such as repeated network broadcasts, run one at a time
	 * on the same connection object. Steps already done are skipped, but the state is still
	 * reported again at the end.
	 */
	public synchronized void connect() {
		try {
			if (connection == null) {
				connection = createConnection();
			}
			if (!connection.isConnected()) {
				connection.connect();
			}
			if (!connection.isAuthenticated()) {
				try {
					connection.login(uid, password);
				} catch (SASLErrorException e) {
					// 账号不存在时在线注册后再登录；已存在（密码不符）时注册失败，报告登录错误
					snsService.saveXmppType(XmppType.XMPP_STATE_REAUTH);
					// If createAccount fails (XMPPErrorException) or the second login fails
					// (SASLErrorException), the error leaves this catch and reaches the outer
					// handlers, which report AUTHERR.
					AccountManager accountManager = AccountManager.getInstance(connection);
					// Lets AccountManager create the account over this unencrypted connection;
					// security mode is disabled in createConnection.
					accountManager.sensitiveOperationOverInsecureConnection(true);
					accountManager.createAccount(Localpart.from(uid), password);
					connection.login(uid, password);
				}
			}
			snsService.saveXmppType(XmppType.XMPP_STATE_AUTHENTICATION);
		} catch (SASLErrorException e) {
			LogUtil.e("xmpp login: " + e.getMessage());
			snsService.saveXmppType(XmppType.XMPP_STATE_AUTHERR);
		} catch (XMPPErrorException e) {
			LogUtil.e("xmpp register: " + e.getMessage());
			snsService.saveXmppType(XmppType.XMPP_STATE_AUTHERR);
		} catch (Exception e) {
			LogUtil.e("xmpp connect: " + e);
			// connection is null here when createConnection itself threw, for example when
			// InetAddress.getByName can't resolve the host. Otherwise the disconnected object is
			// kept, and the next connect reconnects it.
			if (connection != null) {
				connection.disconnect();
			}
			snsService.saveXmppType(XmppType.XMPP_STATE_STOP);
		}
	}

	private XMPPTCPConnection createConnection() throws Exception {
		XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder()
				.setXmppDomain(HRConstants.XmppConfig.DOMAIN)
				.setHostAddress(InetAddress.getByName(HRConstants.XmppConfig.HOST))
				.setPort(HRConstants.XmppConfig.PORT)
				.setSecurityMode(SecurityMode.disabled)
				.setUsernameAndPassword(uid, password)
				.build();
		XMPPTCPConnection conn = new XMPPTCPConnection(config);
		// 聊天为 chat；服务器的推送（订单、下线）为 headline，只送到当时在线的连接
		conn.addSyncStanzaListener(snsMessageLisener, new AndFilter(
				new OrFilter(MessageTypeFilter.CHAT, MessageTypeFilter.HEADLINE), MessageWithBodiesFilter.INSTANCE));
		conn.addConnectionListener(new ConnectionListener() {
			@Override
			public void authenticated(XMPPConnection connection, boolean resumed) {
				snsService.saveXmppType(XmppType.XMPP_STATE_AUTHENTICATION);
			}

			@Override
			public void connectionClosed() {
				snsService.saveXmppType(XmppType.XMPP_STATE_STOP);
			}

			@Override
			public void connectionClosedOnError(Exception e) {
				// An error close is reported as REAUTH. ReconnectionManager then tries to
				// reconnect on its own, and a successful login reports AUTHENTICATION through
				// authenticated above.
				snsService.saveXmppType(XmppType.XMPP_STATE_REAUTH);
			}
		});
		ReconnectionManager.getInstanceFor(conn).enableAutomaticReconnection();
		return conn;
	}

	public void disconnect() {
		XMPPTCPConnection conn = connection;
		if (conn != null) {
			conn.disconnect();
		}
	}

	public void sendMessage(MessageInfo msg) {
		new PushChatMessage(this).send(msg);
	}

	public XMPPTCPConnection getConnection() {
		return connection;
	}

	public HRXMPPService getSnsService() {
		return snsService;
	}

	public SnsMessageLisener getSnsMessageLisener() {
		return snsMessageLisener;
	}
}
