/* Stand-in for the Umeng social SDK (com.umeng.socialize): SHARE_MEDIA, the platforms the app shares to and signs in with. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN("微信"), WEIXIN_CIRCLE("微信朋友圈"), QQ("QQ"), QZONE("QQ空间"), SINA("新浪微博");

	private final String label;

	SHARE_MEDIA(String label) {
		this.label = label;
	}

	/** The name shown on the share panel. */
	public String getLabel() {
		return label;
	}
}
