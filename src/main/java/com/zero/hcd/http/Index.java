package com.zero.hcd.http;

import android.text.TextUtils;

import com.lidroid.xutils.http.RequestParams;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;
import com.zero.hcd.config.MyConfig;

/**
 * The path is BASE_URL + "Index/index", derived from the class name.
 */
public class Index {

	String module = Index.class.getSimpleName();

	/**
	 * 首页|商家主页
	 * 
	 * @param lng
	 *            经度
	 * @param lat
	 *            纬度
	 * @param m_id
	 *            用户id
	 * @param chuan
	 *            一键转单|转单|传|users
	 * @param apiListener
	 */
	public void index(String lng, String lat, String m_id, String chuan, ApiListener apiListener) {
		RequestParams params = new RequestParams();

		params.addQueryStringParameter("lng", lng);// 经度
		params.addQueryStringParameter("lat", lat);// 纬度
		params.addQueryStringParameter("m_id", m_id);// 用户id
		// chuan is left out of the request entirely when null or empty, rather than sent as a
		// blank value.
		if (!TextUtils.isEmpty(chuan))
			params.addQueryStringParameter("chuan", chuan);// 一键分享之spm字段接收

		ApiTool apiTool = new ApiTool();
		apiTool.getApi(MyConfig.BASE_URL + "" + module + "/index", params, apiListener);
	}

}
