package com.hr.ufood.xmpp;

import com.hr.ufood.Vo.UserInfoVo;
import com.hr.ufood.application.MyApplication;
import com.hr.ufood.service.HRXMPPService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import example.Host;

/** The app's signed-in user, with HRXMPPService started as MainActivity does and signed in to the chat server. */
final class Signed {

	final UserInfoVo user = new UserInfoVo();
	final ServiceController<HRXMPPService> controller;
	final HRXMPPService service;

	Signed() throws Exception {
		Peer.startServer();
		user.setUid(Peer.newUid());
		user.setNick_name("me" + user.getUid());
		MyApplication.getInstance().setUserInfoVo(user);
		MyApplication.getInstance().setLogin(true);
		controller = Robolectric.buildService(HRXMPPService.class).create();
		service = controller.get();
		long end = System.currentTimeMillis() + 10000;
		while (!online() && System.currentTimeMillis() < end) {
			Host.idle(50);
		}
		if (!online()) {
			throw new AssertionError("not signed in to the chat server");
		}
	}

	boolean online() {
		XmppManager manager = service.getXmppManager();
		return manager != null && manager.getConnection() != null && manager.getConnection().isAuthenticated();
	}

	/** Ends the connection, as the service's onDestroy does (its System.exit left out). */
	void close() {
		service.getXmppManager().disconnect();
	}
}
