/*
 * Finds the stored session row for a message. The other party is worked out first, then the row
 * must match both that uid and the message's push type, so one person can have separate rows for
 * different push types.
 */
package com.hr.ufood.utils;

import com.hr.ufood.Vo.MessageInfo;
import com.hr.ufood.Vo.SessionList;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

/**
 * 会话查找。
 */
public class SessionListUtil {

	/**
	 * 消息所属的会话：对方（我发的消息为接收方，否则为发送方）且推送类型相同的那一行；没有时为 null。
	 */
	public static SessionList toDbMessage(MessageInfo msg, DbUtils db, String myUid) throws DbException {
		// When myUid is null, or the message was not sent by me, the sender is taken as the other
		// party.
		String fuid = myUid != null && myUid.equals(msg.getFromId()) ? msg.getToId() : msg.getFromId();
		if (fuid == null)
			return null;
		return db.findFirst(Selector.from(SessionList.class).where("fuid", "=", fuid)
				.and(WhereBuilder.b("pushType", "=", msg.getPushType())));
	}
}
