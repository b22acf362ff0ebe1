package com.zero.hcd.http;

import com.lidroid.xutils.http.RequestParams;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;
import com.zero.hcd.config.MyConfig;

/**
 * The endpoint path comes from the class name: BASE_URL + "Goods/goodsList".
 */
public class Goods {

	String module = Goods.class.getSimpleName();

	/**
	 * 获取商品列表|享优惠、享美食、会员权益商品列表
	 * 
	 * @param page 分页
	 * @param cate_id 分类ID
	 * @param cui_id 商品ID
	 * @param praise 最新0，销量1，推荐2，返参3
	 * @param g_price 排序：1高到低，2低到高
	 * @param lng 经度
	 * @param lat 纬度
	 * @param apiListener
	 */
	public void goodsList(String page, String cate_id, String cui_id, String praise, String g_price, String lng, String lat, ApiListener apiListener) {
		// All seven filters are always sent, even when blank. The page number uses the key "p".
		RequestParams params = new RequestParams();

		params.addQueryStringParameter("p", page);// 分页
		params.addQueryStringParameter("cate_id", cate_id);// 分类ID
		params.addQueryStringParameter("cui_id", cui_id);// 商品ID
		// praise takes 0 to 3 and g_price takes 1 or 2. Both pass through without checks.
		params.addQueryStringParameter("praise", praise);// 最新0，销量1，推荐2，返参3
		params.addQueryStringParameter("g_price", g_price);// 排序：1高到低，2低到高
		params.addQueryStringParameter("lng", lng);// 经度
		params.addQueryStringParameter("lat", lat);// 纬度

		ApiTool apiTool = new ApiTool();
		apiTool.getApi(MyConfig.BASE_URL + "" + module + "/goodsList", params, apiListener);
	}

	/**
	 * 获取商品信息|商品
	 * 
	 * @param id 商品ID
	 * @param apiListener
	 */
	public void goodsInfo(String id, ApiListener apiListener) {
		RequestParams params = new RequestParams();

		params.addQueryStringParameter("id", id);// 商品ID

		ApiTool apiTool = new ApiTool();
		apiTool.getApi(MyConfig.BASE_URL + "" + module + "/goodsInfo", params, apiListener);
	}

}
