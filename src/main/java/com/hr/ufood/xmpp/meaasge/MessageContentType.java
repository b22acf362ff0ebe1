/*
 * Numbers the kinds of message content, picture through HTML as 1 to 6, which the handlers below
 * switch on through getType(), and adds a timestamp-string helper.
 */
package com.hr.ufood.xmpp.meaasge;

/**
 * 消息类型
 */
public final class MessageContentType {

	public final static int PICTURE = 0x1; // 图片

	public final static int VOICE = 0x2; // 语音

	public final static int TEXT = 0x3; // 文本
	
	public final static int MAP = 0x4; // 地图坐标

	public final static int JSON = 0x5;
	
	public final static int HTML = 0X6; // 服务消息
	
	/**
	 * Returns the current epoch milliseconds as decimal text, so two calls in the same millisecond
	 * return the same value.
	 */
	public static String timeUid()
	{
		return System.currentTimeMillis()+"";
	}

}
