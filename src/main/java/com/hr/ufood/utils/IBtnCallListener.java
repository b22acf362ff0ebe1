/*
 * Single callback with no arguments and no result; each implementer decides what transfermsg does.
 */
package com.hr.ufood.utils;

/**
 * 页面间传递消息的回调。
 */
public interface IBtnCallListener {
	void transfermsg();
}
