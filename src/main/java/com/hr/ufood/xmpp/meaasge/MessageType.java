/*
 * Two channel codes: 0 for session messages and 1 for state messages.
 */
package com.hr.ufood.xmpp.meaasge;

/**
 * 消息通道类型 消息分两大类 会话消息和通道消息
 */
public final class MessageType {

	public final static int session = 0x0;

	public final static int state = 0x1;

}
