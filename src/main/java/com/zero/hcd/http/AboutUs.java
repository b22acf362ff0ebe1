/*
 * Builds a GET request for the about-us content, sending type as a query parameter. The URL is
 * BASE_URL, then this class's simple name, then "/findAboutUs".
 */
package com.zero.hcd.http;

import com.lidroid.xutils.http.RequestParams;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;
import com.zero.hcd.config.MyConfig;

public class AboutUs {

	/**
	 * The class's simple name, used as the module segment of the URL.
	 */
	String module = AboutUs.class.getSimpleName();

	/**
	 * 获取关于我们信息|关于我们
	 * 
	 * @param type 1使用说明，2隐私条款，3去充值点详情，4去问题反馈
	 * @param apiListener
	 */
	public void findAboutUs(String type, ApiListener apiListener) {
		RequestParams params = new RequestParams();

		params.addQueryStringParameter("type", type);

		ApiTool apiTool = new ApiTool();
		apiTool.getApi(MyConfig.BASE_URL + "" + module + "/findAboutUs", params, apiListener);
	}

}
