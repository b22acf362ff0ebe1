/*
 * Deletes chat data through the xUtils database and reports the outcome as a boolean, turning any
 * DbException into false.
 */
package com.hr.ufood.manager;

import android.content.Context;

import com.hr.ufood.Vo.MessageInfo;
import com.hr.ufood.Vo.SessionList;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

/**
 * 会话与聊天记录的删除。
 */
public class SessionManager {

	private DbUtils db;

	public SessionManager(DbUtils db, Context context) {
		this.db = db;
	}

	/**
	 * 删除一条聊天记录
	 */
	public boolean delMsgDb(MessageInfo msg) {
		try {
			db.deleteById(MessageInfo.class, msg.getId());
			return true;
		} catch (DbException e) {
			return false;
		}
	}

	/**
	 * 删除会话及其全部聊天记录
	 */
	public boolean delSessionList(SessionList sessionList) {
		try {
			// Messages are removed before the session row in two separate deletes, so if the
			// second one fails, the messages are already gone and false is returned.
			db.delete(MessageInfo.class, WhereBuilder.b("sessionId", "=", sessionList.getId()));
			db.deleteById(SessionList.class, sessionList.getId());
			return true;
		} catch (DbException e) {
			return false;
		}
	}
}
