package com.zero.hcd.http;

import com.lidroid.xutils.http.RequestParams;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

public class Shop {
	/**
	 * The simple class name "Shop" is the path segment before each action name, so renaming this
	 * class changes all three request URLs.
	 */
	String module = Shop.class.getSimpleName();
	/**
	 * 获取商铺列表
	 * @param cate_id 商铺分类id
	 * @param cui_id
	 * @param reward
	 * @param price 价格
	 * @param lng 经度
	 * @param lat 纬度
	 * @param page 分页
	 */
	public void shopList(String cate_id,String cui_id,String reward,String price,String lng,String lat,String page,ApiListener l){
		// Each argument becomes a query string parameter under its own name, the page under "p".
		RequestParams p = new RequestParams();
		p.addQueryStringParameter("p",page);
		p.addQueryStringParameter("cate_id",cate_id);
		p.addQueryStringParameter("cui_id",cui_id);
		p.addQueryStringParameter("reward",reward);
		p.addQueryStringParameter("price",price);
		p.addQueryStringParameter("lng",lng);
		p.addQueryStringParameter("lat",lat);
		
		ApiTool api = new ApiTool();
		api.getApi("http://api.example/index.php/Api/"+module+"/shopList", p, l);
		
	}
	/**
	 * 查找店铺
	 * @param shop_id 店铺id
	 */
	public void findShop(String shop_id,ApiListener l){
		RequestParams p = new RequestParams();
		p.addQueryStringParameter("shop_id",shop_id);
		
		ApiTool api = new ApiTool();
		api.getApi("http://api.example/index.php/Api/"+module+"/findShop", p, l);
	}
	/**
	 * 店铺美食
	 * @param page 分页
	 * @param shop_id 店铺id
	 * @param lng 经度
	 * @param lat 纬度
	 * @param cate_id 分类id
	 */
	public void shopGoods(String page,String shop_id,String lng,String lat,String cate_id,ApiListener l){
		RequestParams p = new RequestParams();
		// The page number goes out under the key "p", not "page".
		p.addQueryStringParameter("p",page);
		p.addQueryStringParameter("shop_id",shop_id);
		p.addQueryStringParameter("lng",lng);
		p.addQueryStringParameter("lat",lat);
		p.addQueryStringParameter("cate_id",cate_id);
		
		ApiTool api = new ApiTool();
		api.getApi("http://api.example/index.php/Api/"+module+"/shopGoods", p, l);
	}
}
