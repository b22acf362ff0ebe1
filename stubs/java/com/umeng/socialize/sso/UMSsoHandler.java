/* Stand-in for the Umeng social SDK (com.umeng.socialize): UMSsoHandler, a platform's single-sign-on handler. */
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;

/**
 * Sign-in never leaves the app here (see UMSocialService.doOauthVerify), so no activity result
 * is ever pending for {@link #authorizeCallBack}.
 */
public abstract class UMSsoHandler {

	/** The activity-result request code this handler answers to. */
	public abstract int getRequestCode();

	public void addToSocialSDK() {
		SocializeConfig.getSocializeConfig().setSsoHandler(this);
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
