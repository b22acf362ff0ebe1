/* Stand-in for the Umeng social SDK (com.umeng.socialize): SinaSsoHandler, the Sina Weibo sign-on handler. */
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {

	@Override
	public int getRequestCode() {
		return 0x5D01;
	}
}
