/* Stand-in for the Umeng social SDK (com.umeng.socialize): UMQQSsoHandler, the QQ sign-on handler. */
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {

	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
	}

	@Override
	public int getRequestCode() {
		return 0x5D02;
	}
}
