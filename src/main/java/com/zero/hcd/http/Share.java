package com.zero.hcd.http;

import com.lidroid.xutils.http.RequestParams;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;
import com.zero.hcd.config.MyConfig;

/**
 * The path is BASE_URL + "Share/" plus the method name, so the class name must stay.
 */
public class Share {

	String module = Share.class.getSimpleName();

	/**
	 * 分享码|分享
	 * 
	 * @param m_id 用户id
	 * @param apiListener 应答 {share_code, discount_price}
	 */
	public void shareCode(String m_id, ApiListener apiListener) {
		RequestParams params = new RequestParams();

		params.addQueryStringParameter("m_id", m_id);

		ApiTool apiTool = new ApiTool();
		apiTool.getApi(MyConfig.BASE_URL + "" + module + "/shareCode", params, apiListener);
	}

}
