/*
 * Checked exception with a message only, thrown by Chat.sendMessage.
 */
package com.welvelix.push.sns;

/**
 * 聊天连接的失败（未连接、发送失败）。
 */
public class XMPPException extends Exception {

	private static final long serialVersionUID = 1L;

	public XMPPException(String message) {
		super(message);
	}
}
