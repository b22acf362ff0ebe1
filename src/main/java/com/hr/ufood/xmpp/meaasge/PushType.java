/*
 * Push-target codes 0, 1 and 2; saveInfo compares a message's push type against PLAZA.
 */
package com.hr.ufood.xmpp.meaasge;

/**
 * 推送
 */
public final class PushType {

	public final static int PERSONAL = 0x0;

	public final static int GROUP = 0x1;
	
	public final static int PLAZA = 0x2;

}
