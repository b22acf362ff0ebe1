package com.zero.hcd.http;

import com.lidroid.xutils.http.RequestParams;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;
import com.zero.hcd.config.MyConfig;

/**
 * Requests go to BASE_URL + "CardPackage/...". The path follows the class name.
 */
public class CardPackage {

	String module = CardPackage.class.getSimpleName();

	/**
	 * 卡包、我的积分列表|卡包
	 * 应答 {card_no, balance, list:[{type, title, price, ctime}]}; MyCardAty 以 type "0" 取全部
	 * 
	 * @param m_id 用户ID
	 * @param type 2 全部，1收入，2消费，3兑换
	 * @param apiListener
	 */
	public void carPackageList(String m_id, String type, ApiListener apiListener) {
		RequestParams params = new RequestParams();

		params.addQueryStringParameter("m_id", m_id);
		// The type value is passed through unchecked, so the server alone decides which records it
		// means.
		params.addQueryStringParameter("type", type);

		ApiTool apiTool = new ApiTool();
		apiTool.getApi(MyConfig.BASE_URL + "" + module + "/carPackageList", params, apiListener);
	}

}
