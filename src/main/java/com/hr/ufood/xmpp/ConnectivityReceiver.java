/*
 * On each broadcast it receives, checks that the chat service has an XmppManager and that the
 * network is available. It then runs that manager's connect through the service's submitter rather
 * than on the receiver's thread.
 */
package com.hr.ufood.xmpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hr.ufood.service.HRXMPPService;
import com.hr.ufood.utils.NetworkUtils;

/**
 * 网络恢复时重新连接聊天服务。
 */
public class ConnectivityReceiver extends BroadcastReceiver {

	private HRXMPPService service;

	public ConnectivityReceiver(HRXMPPService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final XmppManager xmppManager = service.getXmppManager();
		if (xmppManager != null && NetworkUtils.isnetWorkAvilable(context)) {
			service.getTaskSubmitter().submit(new Runnable() {
				@Override
				public void run() {
					xmppManager.connect();
				}
			});
		}
	}
}
