/*
 * Holds two calls for a member's collection. collectList pages through it with a GET and query
 * parameters. addCollect posts the shop and member IDs as body fields. Each builds its URL from
 * BASE_URL, this class's simple name and the action, and reports back only through the listener.
 */
package com.zero.hcd.http;

import com.lidroid.xutils.http.RequestParams;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;
import com.zero.hcd.config.MyConfig;

public class Collect {

	String module = Collect.class.getSimpleName();

	/**
	 * 我的-收藏列表|商家主页、商品
	 * 
	 * @param page
	 * @param m_id
	 * @param apiListener
	 */
	public void collectList(String page, String m_id, ApiListener apiListener) {
		RequestParams params = new RequestParams();

		// The server reads the page number under the short key p, not page.
		params.addQueryStringParameter("p", page);// 分页
		params.addQueryStringParameter("m_id", m_id);// 会员ID

		ApiTool apiTool = new ApiTool();
		apiTool.getApi(MyConfig.BASE_URL + "" + module + "/collectList", params, apiListener);
	}

	/**
	 * 我的-添加收藏|商家主页、商品
	 * 
	 * @param m_id
	 * @param shop_id
	 * @param apiListener
	 */
	public void addCollect(String m_id, String shop_id, ApiListener apiListener) {
		RequestParams params = new RequestParams();

		// Sent in the body because addCollect uses POST, unlike the list call.
		params.addBodyParameter("shop_id", shop_id);// 商家ID
		params.addBodyParameter("m_id", m_id);// 会员ID

		ApiTool apiTool = new ApiTool();
		apiTool.postApi(MyConfig.BASE_URL + "" + module + "/addCollect", params, apiListener);
	}

}
