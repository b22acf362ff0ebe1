/*
 * Requests the adverts for one ad position with a GET call. ad_position is the only query
 * parameter, and the reply goes to the caller's ApiListener.
 */
package com.zero.hcd.http;

import com.lidroid.xutils.http.RequestParams;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;
import com.zero.hcd.config.MyConfig;

public class Advert {

	String module = Advert.class.getSimpleName();

	/**
	 * 根据上下左右（父子级ID）获取广告|广告
	 * 
	 * @param ad_position 根据上下左右（父子级ID）获取广告
	 * @param apiListener
	 */
	public void selectAdvert(String ad_position, ApiListener apiListener) {
		RequestParams params = new RequestParams();

		params.addQueryStringParameter("ad_position", ad_position);

		ApiTool apiTool = new ApiTool();
		// Resolves to BASE_URL followed by "Advert/selectAdvert".
		apiTool.getApi(MyConfig.BASE_URL + "" + module + "/selectAdvert", params, apiListener);
	}

}
