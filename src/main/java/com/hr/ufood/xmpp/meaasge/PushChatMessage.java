/*
 * Sends outgoing MessageInfo objects as JSON through an XMPP Chat and reports how it went. send
 * makes one attempt; if it fails, a ReSendThread retries every half second for about five seconds.
 * Either way the result ends in sendBroadcast, which announces the message with its sendState and
 * updates its row in the per-user database.
 */
package com.hr.ufood.xmpp.meaasge;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hr.ufood.Vo.MessageInfo;
import com.hr.ufood.utils.LogUtil;
import com.hr.ufood.xmpp.XmppManager;
import com.lidroid.xutils.DbUtils;
import com.welvelix.push.sns.Chat;
import com.welvelix.push.sns.XMPPException;

/**
 * 消息发送
 */
public class PushChatMessage {

	private DbUtils db;

	private XmppManager xmppManager;

	private String uid;

	public PushChatMessage(XmppManager xmppManager) {
		this.xmppManager = xmppManager;
		this.uid = this.xmppManager.getSnsService().getUserInfoVo().getUid();
		// The uid names the database, the same way as in NotifyChatMessage, so both open the same
		// per-user store.
		this.db = DbUtils.create(this.xmppManager.getSnsService(), uid);
	}

	/**
	 * @Description: 发送消息
	 * @param message
	 * @return
	 */
	private boolean sendMessage(MessageInfo message) {
		boolean bool = false;
		// A null Chat means no send and a result of false.
		Chat chat = this.xmppManager.getSnsMessageLisener().createChat(
				message.getToId());
		if (chat != null) {
			try {
				// 过滤掉不必要的json字段信息，目的输出正确的msg消息格式
				JSONObject json = (JSONObject) JSON.toJSON(message);
				// Strips local-only fields, and a location body is parsed back into a nested
				// object, the reverse of notifyMessage. XMPPException and IllegalStateException
				// yield false, while other exceptions such as malformed location JSON reach the
				// caller.
				json.remove("id");
				json.remove("sendState");
				json.remove("readState");
				json.remove("sessionId");
				json.remove("pullTime");
				if (MessageContentType.MAP == message.getType()) {
					json.put("content", JSONObject.parseObject(message
							.getContent()));
				}
				String str = json.toJSONString();
				LogUtil.e("send:" + str);
				chat.sendMessage(json.toJSONString());
				bool = true;
			} catch (XMPPException e) {
			} catch (IllegalStateException e) {
			}
		}
		// The state is written onto the message itself, so the later broadcast and database update
		// carry it.
		message.setSendState(bool ? 1 : 0);
		return bool;
	}

	public void send(MessageInfo msg) {
		boolean sendrs = false;
		try {
			// 发送消息
			sendrs = sendMessage(msg);
		} catch (Exception e) {
		}
		// Repeats the state so that a send which threw still ends at 0.
		msg.setSendState(sendrs ? 1 : 0);
		if (sendrs) {
			sendBroadcast(msg);
		} else {
			new ReSendThread(msg).start();
		}
	}

	private void sendBroadcast(MessageInfo msg) {
		Intent intent = new Intent("com.hr.ufood.ACTION_SEND_MESSAGE_STATE");
		intent.putExtra("ACTION_SEND_MESSAGE_STA/TE_TAG", msg);
		this.xmppManager.getSnsService().sendBroadcast(intent);
		try {
			if (this.db != null) {
				this.db.update(msg);
			}
		} catch (Exception e) {
		}
	}

	private class ReSendThread extends Thread {

		private MessageInfo msg;

		private boolean flag;// 标志

		private int nTime;// 累计时间

		public ReSendThread(MessageInfo msg) {
			this.msg = msg;
			flag = false;
			nTime = 0;
		}

		@Override
		public void run() {
			// Each pass tries once, stops on success or once nTime exceeds 4500, then sleeps 500
			// ms. Traced, the tries fall at nTime 0, 500, … 5000, which gives up to 11 attempts.
			// An interrupted sleep does not advance nTime, so the loop runs longer.
			while (!flag) {
				try {
					flag = sendMessage(msg);
				} catch (Exception e) {
					flag = false;
				}
				if (nTime > 1000 * 4.5) {
					flag = true;
					break;
				}
				try {
					Thread.sleep(500);
					nTime = nTime + 500;
				} catch (InterruptedException e) {
					LogUtil.e("\u4f11\u7720\u5f02\u5e38");
				}
			}

			// Runs whether the retries succeeded or ran out, and the broadcast is sent from this
			// worker thread.
			sendBroadcast(msg);
		}
	}
}
