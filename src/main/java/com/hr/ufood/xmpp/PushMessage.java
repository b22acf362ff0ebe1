package com.hr.ufood.xmpp;

import com.hr.ufood.Vo.MessageInfo;

/**
 * 消息推送监听接口
 */
public interface PushMessage {
	/**
	 * 需要实现推送消息的处理方法
	 * 
	 * @param message
	 */
	public void pushMessage(MessageInfo message);
}
