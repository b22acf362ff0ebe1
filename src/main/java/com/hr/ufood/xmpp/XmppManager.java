package com.hr.ufood.xmpp;

import com.hr.ufood.Vo.MessageInfo;
import com.hr.ufood.service.HRXMPPService;
import com.hr.ufood.xmpp.meaasge.PushChatMessage;

/**
 * 一个用户的聊天连接（HRXMPPService 持有）。连接尚未接入：connect() 只报告未连接，
 * 发送的消息经 PushChatMessage 以失败状态回报。
 */
public class XmppManager {

	private HRXMPPService snsService;
	private String uid;
	private String password;
	private SnsMessageLisener snsMessageLisener = new SnsMessageLisener();

	public XmppManager(HRXMPPService service, String uid, String password) {
		this.snsService = service;
		this.uid = uid;
		this.password = password;
	}

	public void connect() {
		snsService.saveXmppType(XmppType.XMPP_STATE_STOP);
	}

	public void disconnect() {
	}

	public void sendMessage(MessageInfo msg) {
		new PushChatMessage(this).send(msg);
	}

	public HRXMPPService getSnsService() {
		return snsService;
	}

	public SnsMessageLisener getSnsMessageLisener() {
		return snsMessageLisener;
	}
}
