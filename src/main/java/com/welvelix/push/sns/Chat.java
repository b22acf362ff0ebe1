package com.welvelix.push.sns;

/**
 * 与一个用户的单聊。聊天连接尚未接入，发送一律失败。
 */
public class Chat {

	private String participant;

	public Chat(String participant) {
		this.participant = participant;
	}

	public void sendMessage(String body) throws XMPPException {
		throw new XMPPException("not connected");
	}
}
