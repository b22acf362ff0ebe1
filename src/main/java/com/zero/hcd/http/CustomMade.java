package com.zero.hcd.http;

import com.lidroid.xutils.http.RequestParams;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;
import com.zero.hcd.config.MyConfig;

/**
 * The class name forms the path, e.g. BASE_URL + "CustomMade/addCustomMade".
 */
public class CustomMade {

	String module = CustomMade.class.getSimpleName();

	/**
	 * 个人中心-提交定制跑腿|提交定制跑腿
	 * 
	 * @param m_id
	 * @param content 定制内容
	 * @param time 送达时间，格式xxxx-xx-xx xx:xx:xx
	 * @param address 送达地址
	 * @param price 门店消费金额(只能等于或大于门槛金额)
	 * @param num 用餐人数
	 * @param tel 联系方式
	 * @param apiListener
	 */
	public void addCustomMade(String m_id, String content, String time, String address, String price, String num, String tel, ApiListener apiListener) {
		// Nothing here checks the time format or the price threshold. All seven values go to the
		// server exactly as given.
		RequestParams params = new RequestParams();

		params.addBodyParameter("m_id", m_id);
		params.addBodyParameter("content", content);
		params.addBodyParameter("time", time);
		params.addBodyParameter("address", address);
		params.addBodyParameter("price", price);
		params.addBodyParameter("num", num);
		params.addBodyParameter("tel", tel);

		ApiTool apiTool = new ApiTool();
		apiTool.postApi(MyConfig.BASE_URL + "" + module + "/addCustomMade", params, apiListener);
	}

	/**
	 * 定制跑腿|定制跑腿
	 * 
	 * @param apiListener
	 */
	public void customMade(ApiListener apiListener) {
		// Posts with an empty parameter set. The endpoint needs no input from this side.
		RequestParams params = new RequestParams();

		ApiTool apiTool = new ApiTool();
		apiTool.postApi(MyConfig.BASE_URL + "" + module + "/customMade", params, apiListener);
	}

	/**
	 * 定制跑腿-选择商家|选择商家
	 * 
	 * @param m_id 会员ID
	 * @param lng 经度
	 * @param lat 纬度
	 * @param apiListener
	 */
	public void selectCustom(String m_id, String lng, String lat, ApiListener apiListener) {
		// Coordinates go as strings in the query, with longitude first, matching the parameter
		// order.
		RequestParams params = new RequestParams();

		params.addQueryStringParameter("m_id", m_id);
		params.addQueryStringParameter("lng", lng);
		params.addQueryStringParameter("lat", lat);

		ApiTool apiTool = new ApiTool();
		apiTool.getApi(MyConfig.BASE_URL + "" + module + "/selectCustom", params, apiListener);
	}

}
