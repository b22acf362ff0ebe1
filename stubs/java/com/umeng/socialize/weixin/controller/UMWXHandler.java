/* Stand-in for the Umeng social SDK (com.umeng.socialize): UMWXHandler, the WeChat (or, with setToCircle, WeChat Moments) handler. */
package com.umeng.socialize.weixin.controller;

import android.content.Context;
import android.content.pm.PackageManager;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

	private static final String CLIENT_PACKAGE = "com.tencent.mm";

	private final Context context;
	private boolean toCircle;

	public UMWXHandler(Context context, String appId, String appSecret) {
		this.context = context;
	}

	public void setToCircle(boolean toCircle) {
		this.toCircle = toCircle;
	}

	@Override
	public int getRequestCode() {
		return toCircle ? 0x5D05 : 0x5D04;
	}

	/** Whether the WeChat app is installed on this device. */
	public boolean isClientInstalled() {
		try {
			context.getPackageManager().getPackageInfo(CLIENT_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
