/*
 * Records a like on a comment or a product. It sends the member, the target type and the target ID
 * as query parameters in a GET to BASE_URL plus "Praise/addPraise".
 */
package com.zero.hcd.http;

import com.lidroid.xutils.http.RequestParams;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;
import com.zero.hcd.config.MyConfig;

public class Praise {

	String module = Praise.class.getSimpleName();

	/**
	 * 点赞|点赞
	 * 
	 * @param m_id 会员ID
	 * @param type 类型：1 点赞评论，2点赞商品
	 * @param obj_id 类型对应的表的id
	 * @param apiListener
	 */
	public void addPraise(String m_id, String type, String obj_id, ApiListener apiListener) {
		RequestParams params = new RequestParams();

		params.addQueryStringParameter("m_id", m_id);
		params.addQueryStringParameter("type", type);
		// obj_id refers to the table chosen by type, so the two must match, for example type 2
		// with a product ID.
		params.addQueryStringParameter("obj_id", obj_id);

		ApiTool apiTool = new ApiTool();
		apiTool.getApi(MyConfig.BASE_URL + "" + module + "/addPraise", params, apiListener);
	}

}
