package com.hr.ufood.xmpp;

import com.hr.ufood.Vo.UserInfoVo;
import com.hr.ufood.application.MyApplication;
import com.hr.ufood.service.HRXMPPService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import example.Host;

/** The app's signed-in user, with HRXMPPService started as MainActivity does and signed in to the chat server. */
public final class Signed {

	final UserInfoVo user;
	final ServiceController<HRXMPPService> controller;
	final HRXMPPService service;

	/** A new user (a uid no run has used) signed in. */
	Signed() throws Exception {
		this(newUser());
	}

	/** The user signed in on LoginActivity: MainActivity starts the service then, which Robolectric only records. */
	public Signed(UserInfoVo user) throws Exception {
		Peer.startServer();
		this.user = user;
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

	private static UserInfoVo newUser() {
		UserInfoVo user = new UserInfoVo();
		user.setUid(Peer.newUid());
		user.setNick_name("me" + user.getUid());
		MyApplication.getInstance().setUserInfoVo(user);
		MyApplication.getInstance().setLogin(true);
		return user;
	}

	boolean online() {
		XmppManager manager = service.getXmppManager();
		return manager != null && manager.getConnection() != null && manager.getConnection().isAuthenticated();
	}

	/** Ends the connection, as the service's onDestroy does (its System.exit left out). */
	public void close() {
		service.getXmppManager().disconnect();
	}
}
