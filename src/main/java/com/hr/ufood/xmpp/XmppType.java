/*
 * Declares one key constant and five state constants as fixed strings; nothing here reads or
 * changes them, so each value matters only where other code compares against it.
 */
package com.hr.ufood.xmpp;

public class XmppType {
	public static final String XMPP_KEY = "xskey";
	public static final String XMPP_STATE_START = "xsstart";
	public static final String XMPP_STATE_REAUTH = "xsreauth";
	public static final String XMPP_STATE_AUTHENTICATION = "xsauth";
	public static final String XMPP_STATE_AUTHERR = "xserauth";
	public static final String XMPP_STATE_STOP = "xsstop";
}
