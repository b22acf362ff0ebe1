package com.zero.hcd.http;

import com.lidroid.xutils.http.RequestParams;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;
import com.zero.hcd.config.MyConfig;

/**
 * The path is BASE_URL + "Discount/discount" and follows the class name.
 */
public class Discount {

	String module = Discount.class.getSimpleName();

	/**
	 * 用户返现(优惠券)|确认订单
	 * 应答 {flag, message, code:[{id, price, title}] (会员可用的优惠券)}; share_code 为空时只列优惠券
	 * 
	 * @param share_code 优惠码
	 * @param m_id 用户id
	 * @param apiListener
	 */
	public void discount(String share_code, String m_id, ApiListener apiListener) {
		RequestParams params = new RequestParams();

		// The code and user id are sent in the form body.
		params.addBodyParameter("share_code", share_code);
		params.addBodyParameter("m_id", m_id);

		ApiTool apiTool = new ApiTool();
		apiTool.postApi(MyConfig.BASE_URL + "" + module + "/discount", params, apiListener);
	}

}
