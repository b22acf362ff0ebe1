/*
 * Turns an incoming JSON chat payload into a MessageInfo, answers a few control codes with refresh
 * or offline broadcasts, and stores the rest. notifyMessage is the entry point and hands off to
 * saveMessageInfo, which finds the sender's session and picks preview text. saveInfo then creates
 * or updates the session row, stores the message and fetches the sender's profile if it is not
 * cached, and sendBroad may raise a notification and informs the UI. All steps share one per-user
 * database opened in the constructor, and each step swallows database errors so the later steps
 * still run.
 */
package com.hr.ufood.xmpp.meaasge;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hr.ufood.Vo.GroupVo;
import com.hr.ufood.Vo.MessageInfo;
import com.hr.ufood.Vo.SessionList;
import com.hr.ufood.Vo.UserInfoVo;
import com.hr.ufood.api.ErrorCode;
import com.hr.ufood.api.PanLvApi;
import com.hr.ufood.api.UserInfoApi;
import com.hr.ufood.manager.NotifyChatMessageManager;
import com.hr.ufood.utils.LogUtil;
import com.hr.ufood.utils.SessionListUtil;
import com.hr.ufood.xmpp.XmppManager;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * 消息处理器
 */
public class NotifyChatMessage {
	
	private XmppManager xmppManager;
	
	private NotifyChatMessageManager notifyChatMessageManager;
	
	private Context context;

	private DbUtils db;

	private String uid;
	
	/**
	 * Needs the service to already hold a user, because the uid names the database, so messages
	 * are kept per account.
	 */
	public NotifyChatMessage(XmppManager xmppManager) {
		this.xmppManager = xmppManager;
		context = this.xmppManager.getSnsService();
		this.uid = this.xmppManager.getSnsService().getUserInfoVo().getUid();
		this.db = DbUtils.create(this.xmppManager.getSnsService(), uid);
		notifyChatMessageManager = new NotifyChatMessageManager(context);
	}

	/** 
	 * @Description: 收到消息
	 * 
	 * @param message
	 */
	public void notifyMessage(String message) {
		try {
			JSONObject json = JSON.parseObject(message);
			MessageInfo msg = JSON.toJavaObject(json, MessageInfo.class);
			// 位置消息的content以原始json字符串保存
			if (MessageContentType.MAP == msg.getType()) {
				// For location messages the content field can be a nested JSON object; getString
				// returns its JSON text so it fits the string field, mirroring how
				// PushChatMessage.sendMessage expands it on the way out.
				msg.setContent(json.getString("content"));
			}
			// A message without a sender id is dropped before anything is saved or broadcast.
			if (msg == null || TextUtils.isEmpty(msg.getFromId())) {
				return;
			}

			boolean isSave = true;
			boolean isNotify = true;
			// Codes 1001, 1002 and 1009 send one refresh broadcast and 1003 sends two; all of
			// these still go on to be saved and notified. Code 100 is the offline notice and is
			// neither saved nor notified. Any other code is simply saved and notified, and the
			// label only exits the switch.
			finish: switch (msg.getMsgtype()) {
			case 1001:
				context.sendBroadcast(new Intent("com.hr.ufood.ACTION_REFRESH_DJD"));
				break finish;
			case 1002:
				context.sendBroadcast(new Intent("com.hr.ufood.ACTION_REFRESH_YZF"));
				break finish;
			case 1003:
				context.sendBroadcast(new Intent(
						"com.hr.ufood.ACTION_REFRESH_OW_YJD"));
				context.sendBroadcast(new Intent(
						"com.hr.ufood.ACTION_REFRESH_OW_WC"));
				break finish;
			case 1009:
				context.sendBroadcast(new Intent("com.hr.ufood.ACTION_REFRESH_BTD"));
				break finish;
			case 100:
				isSave = false;
				isNotify = false;
				// 弹出离线提示框
				Intent intent = new Intent("com.hr.ufood.ACTION_offline");
				// The offline intent carries the message content under the key "data".
				intent.putExtra("data", msg.getContent());
				context.sendBroadcast(intent);
				break finish;
			}
			if (isSave) {
				saveMessageInfo(msg, isNotify);
			}
		} catch (Exception e) {
			// Any parse or runtime failure drops the message after printing the trace.
			e.printStackTrace();
		}
	}

	/**
	 * Looks up the sender's session through SessionListUtil, and a DbException leaves it null so
	 * that saveInfo creates a new one. The preview text comes from the content type: TEXT and JSON
	 * use the body, picture, voice, map and HTML use fixed labels, and an unknown type leaves it
	 * empty.
	 */
	private void saveMessageInfo(MessageInfo msg, boolean isNotify) {
		// 获取会话 没有时为null
		SessionList sessionList = null;
		try {
			sessionList = SessionListUtil.toDbMessage(msg, this.db, uid);
		} catch (DbException e) {
		}
		String sContent = "";
		switch (msg.getType()) {
		case MessageContentType.PICTURE:
			sContent = "\u56fe\u7247";
			break;
		case MessageContentType.VOICE:
			sContent = "\u58f0\u97f3";
			// Incoming voice messages get send state 4, unlike the 1 and 0 that PushChatMessage
			// sets on outgoing ones.
			msg.setSendState(4);
			break;
		case MessageContentType.TEXT:
			sContent = msg.getContent();
			break;
		case MessageContentType.MAP:
			sContent = "\u4f4d\u7f6e\u4fe1\u606f";
			break;
		case MessageContentType.JSON:
			sContent = msg.getContent();
			break;
		case MessageContentType.HTML:
			sContent = "\u670d\u52a1\u6d88\u606f";
			break;
		default:
			break;
		}
		saveInfo(sessionList, msg, sContent, isNotify);
	}

	/**
	 * 如果所属会话不存在就创建存储 更新会话数据 存储获取到的消息 记录好友信息
	 * 
	 * @param sessionList
	 * @param msg
	 * @param sContent
	 * @param isNotify
	 */
	private void saveInfo(SessionList sessionList, MessageInfo msg,
			String sContent, boolean isNotify) {
		LogUtil.d("saveInfo()");
		String fuid = msg.getFromId();
		// Stamps the time the message was received, as epoch-millisecond text.
		msg.setPullTime(System.currentTimeMillis() + "");
		if (sessionList == null) {
			// 不存在新创建一个
			sessionList = new SessionList();
			sessionList.setCreateTime(System.currentTimeMillis());
			sessionList.setFuid(fuid);
			sessionList.setHead(msg.getFromHead());
			sessionList.setName(msg.getFromName());
			// A new SessionList starts from its default unread count, so this yields the count
			// after the first message.
			sessionList.setNotReadNum(sessionList.getNotReadNum() + 1);
			sessionList.setUpdateTime(System.currentTimeMillis());
			sessionList.setLastContent(sContent);
			sessionList.setRole(msg.getRole());
			sessionList.setGroupId(msg.getGroupId());
			sessionList.setPushType(msg.getPushType());
			try {
				// saveBindingId writes the row and copies the generated id back onto the object,
				// which the sessionId link below depends on.
				this.db.saveBindingId(sessionList);
			} catch (DbException e) {
			}
		} else {
			// 已存在就更新数据
			sessionList.setNotReadNum(sessionList.getNotReadNum() + 1);
			sessionList.setHead(msg.getFromHead());
			sessionList.setName(msg.getFromName());
			sessionList.setUpdateTime(System.currentTimeMillis());
			sessionList.setLastContent(sContent);
			try {
				this.db.update(sessionList);
			} catch (DbException e) {
			}
		}

		// 关联会话主键
		msg.setSessionId(sessionList.getId());
		// 存储消息到数据库中 带角色的广场消息不保存
		if (msg.getPushType() != PushType.PLAZA || msg.getRole() <= 0) {
			try {
				this.db.saveBindingId(msg);
			} catch (DbException e) {
			}
		}
		// 查找顾客本地是否存在，不存在就去联网读出创建顾客本地
		if (!checkLocalFuidInfo(fuid)) {
			downFuidInfo(fuid);
		}
		if (isNotify) {
			sendBroad(sessionList, msg);
		}
	}

	/**
	 * @Description: 查找顾客本地是否存在
	 * @param fuid
	 * @return
	 */
	private boolean checkLocalFuidInfo(String fuid) {
		UserInfoVo customerVo = null;
		try {
			customerVo = this.db.findById(UserInfoVo.class, fuid);
		} catch (DbException e) {
		}
		// A database error counts as not found, so it leads to a fresh download.
		return customerVo != null ? true : false;
	}

	/**
	 * @Description: 下载当前消息fuid的信息
	 * @param fuid
	 */
	private void downFuidInfo(final String fuid) {
		LogUtil.d("downFuidInfo()");
		try {
			// The reply is unwrapped with ErrorCode.getData. Empty data or a failed parse or save
			// leaves no cached profile, so the next message from this sender tries again.
			new UserInfoApi().getInfo(this.uid, fuid, new PanLvApi.ApiCallBack() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					super.onSuccess(responseInfo);
					String jsonData = ErrorCode.getData(responseInfo.result);
					if (!TextUtils.isEmpty(jsonData)) {
						try {
							UserInfoVo customer = JSON.parseObject(jsonData,
									UserInfoVo.class);
							db.save(customer);
						} catch (Exception e) {
						}
					}
				}

			});
		} catch (Exception e) {
		}
	}

	/**
	 * 查找群组织
	 * 
	 * @param groupid
	 */
	private boolean checkLocalgroupInfo(String groupid) {
		GroupVo groupVo = null;
		try {
			// Same lookup as checkLocalFuidInfo but for a GroupVo keyed by group id, where a
			// database error again counts as absent.
			groupVo = this.db.findById(GroupVo.class, groupid);
		} catch (DbException e) {
		}
		return groupVo != null ? true : false;
	}

	/**
	 * 发送通知消息 这里会有多种类型的消息 根据不同的作出不同的反应即可
	 * 
	 * @param sessionList
	 * @param msg
	 */
	private void sendBroad(SessionList sessionList, MessageInfo msg) {
		LogUtil.d("sendBroad()");
		Intent newMsgIntent = new Intent("com.hr.ufood.ACTION_NEW_MESSAGE");// 消息广播
		// The new-message intent carries both the message and its session, while the
		// session-refresh intent carries no extras, so its receivers must reload on their own.
		Intent sessionIntent = new Intent("com.hr.ufood.ACTION_REFRESH_SESSION");// 会话和通知消息广播
		newMsgIntent.putExtra("ACTION_NEW_MESSAGE_INFO_TAG", msg);// 封装消息对象传送出去
		newMsgIntent.putExtra("ACTION_NEW_MESSAGE_SESSTION_TAG",
				sessionList);// 封装对应的通知和会话对象

		/***
		 * 根据不同类型的消息处理消息提醒
		 **/
		switch (msg.getPushType()) {
		// Only push type 0 can raise a notification, and only when the sender id differs from the
		// service's getNowFuid(); other types are broadcast without one.
		case MessageType.session:// 会话消息

			// 不在当前会话中时弹出通知
			if (!msg.getFromId().equals(
					this.xmppManager.getSnsService().getNowFuid())) {
				notifyChatMessageManager.notifiy(msg);
			}
			break;
		}
		// Both broadcasts are skipped when the service context is null.
		if (this.context != null) {
			this.context.sendBroadcast(newMsgIntent);
			this.context.sendBroadcast(sessionIntent);
		}
	}

}
