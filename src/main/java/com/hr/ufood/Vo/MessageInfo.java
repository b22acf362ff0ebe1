/*
 * One chat message, stored in table MessageInfo1: sender and receiver, its kind, delivery and read
 * state, timestamps and its session. equals and hashCode identify a message by sender, receiver,
 * type, push type and send time. That lets two copies match in collections even before either has
 * a database id. clone gives a field-by-field copy that can be changed without touching the
 * original.
 */
package com.hr.ufood.Vo;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;

/**
 * 聊天消息（XMPP 消息体的 JSON）。
 * type: 1 图片 2 语音 3 文本 4 位置(JSON) 5 JSON 6 HTML; pushType: 0 私聊 1 群 2 广场;
 * msgtype: 1 系统提示, 100 下线通知, 1001/1002/1003/1009 订单状态;
 * sendState: 0 失败 1 已发送 2 发送中 4 语音未下载; readState: 0 未读 1 已读; 时间为毫秒字符串。
 */
@Table(name = "MessageInfo1")
public class MessageInfo implements Serializable, Cloneable {

	@Transient
	private static final long serialVersionUID = 3204772785506770481L;
	/** 自增主键（saveBindingId 回填）。 */
	@Id
	private int id;
	private String content;
	private String fromId;
	private String fromHead;
	private String fromName;
	private String toId;
	private int type;
	private int pushType;
	private int msgtype;
	private int sendState;
	private int readState;
	private String sendTime;
	private String pullTime;
	private int sessionId; // 所属 SessionList 的 id
	private int role;
	private String groupId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFromId() {
		return fromId;
	}

	public void setFromId(String fromId) {
		this.fromId = fromId;
	}

	public String getFromHead() {
		return fromHead;
	}

	public void setFromHead(String fromHead) {
		this.fromHead = fromHead;
	}

	public String getFromName() {
		return fromName;
	}

	public void setFromName(String fromName) {
		this.fromName = fromName;
	}

	public String getToId() {
		return toId;
	}

	public void setToId(String toId) {
		this.toId = toId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getPushType() {
		return pushType;
	}

	public void setPushType(int pushType) {
		this.pushType = pushType;
	}

	public int getMsgtype() {
		return msgtype;
	}

	public void setMsgtype(int msgtype) {
		this.msgtype = msgtype;
	}

	public int getSendState() {
		return sendState;
	}

	public void setSendState(int sendState) {
		this.sendState = sendState;
	}

	public int getReadState() {
		return readState;
	}

	public void setReadState(int readState) {
		this.readState = readState;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public String getPullTime() {
		return pullTime;
	}

	public void setPullTime(String pullTime) {
		this.pullTime = pullTime;
	}

	public int getSessionId() {
		return sessionId;
	}

	public void setSessionId(int sessionId) {
		this.sessionId = sessionId;
	}

	public int getRole() {
		return role;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	/**
	 * 同一条消息：发送方、接收方、类型、推送类型和发送时间相同。id、状态和内容不参与比较，
	 * 因为广播中的副本可能在入库或上传前取得。
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Compares with getClass() rather than instanceof, so an instance of any subclass never
		// equals a plain MessageInfo.
		if (obj == null || getClass() != obj.getClass())
			return false;
		MessageInfo o = (MessageInfo) obj;
		// msgtype, sessionId, role, groupId, fromName, fromHead and pullTime are also ignored, so
		// copies that differ only there are equal.
		return type == o.type && pushType == o.pushType && same(fromId, o.fromId)
				&& same(toId, o.toId) && same(sendTime, o.sendTime);
	}

	/**
	 * Null-safe match: two nulls are equal, while a null and a non-null are not.
	 */
	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public int hashCode() {
		// Uses exactly the fields equals compares, so equal messages get equal hashes. Example:
		// type 3, pushType 0 and three null strings give 93, then 2883, 89373 and 2770563. Larger
		// values wrap on int overflow.
		int result = 31 * type + pushType;
		result = 31 * result + (fromId == null ? 0 : fromId.hashCode());
		result = 31 * result + (toId == null ? 0 : toId.hashCode());
		result = 31 * result + (sendTime == null ? 0 : sendTime.hashCode());
		return result;
	}

	@Override
	public MessageInfo clone() {
		try {
			// Object.clone copies every field, id included. The strings are shared, which is
			// harmless because strings are immutable.
			return (MessageInfo) super.clone();
		} catch (CloneNotSupportedException e) {
			// This cannot happen, since the class implements Cloneable. The unchecked
			// AssertionError means callers need no try block.
			throw new AssertionError(e);
		}
	}
}
