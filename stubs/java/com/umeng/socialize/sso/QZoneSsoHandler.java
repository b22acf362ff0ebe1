/* Stand-in for the Umeng social SDK (com.umeng.socialize): QZoneSsoHandler, the QZone sign-on handler. */
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {

	public QZoneSsoHandler(Activity activity, String appId, String appKey) {
	}

	@Override
	public int getRequestCode() {
		return 0x5D03;
	}
}
