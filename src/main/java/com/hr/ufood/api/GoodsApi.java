package com.hr.ufood.api;

import android.text.TextUtils;

import com.lidroid.xutils.http.RequestParams;

import java.util.Map;

/**
 * Every call posts to the goods service; the string given to getParams names the server action,
 * and every value goes out as a text body parameter.
 */
public class GoodsApi extends PanLvApi {
	public GoodsApi(){
		super("https://api.shop.example/svc/service/goods/");
	}
	public void getCoodsCuisine(ApiCallBack callback){
		RequestParams params=getParams("get_goods_cuisine");
		postPanLv(params, callback);
	}
	
	/**
	 * 获取菜单内容
	 * @param uid
	 * @param map
	 * @param callback
	 */
	public void getDinner(String uid, Map<String, String> map,ApiCallBack callback){
		// The body is the map plus uid, so each dinner comes back marked as applied to (is_order) or not.
		RequestParams params=getParams(map,"get_goods_infor");
		params.addBodyParameter("uid", uid);
		postPanLv(params, callback);
	}
	
	/**
	 * 获取菜品基本信息
	 * @param goods_id
	 * @param order_delivery_time
	 * @param goods_category_id
	 * @param callback
	 */
	public void getGoodsInfo(String goods_id, String order_delivery_time, String goods_category_id,ApiCallBack callback){
		RequestParams params=getParams("get_goods_detail");
		// order_delivery_time and goods_category_id are always added, even when empty, unlike in
		// get_delivery_time.
		params.addBodyParameter("goods_id",goods_id);
		params.addBodyParameter("order_delivery_time", order_delivery_time);
		params.addBodyParameter("goods_category_id", goods_category_id);
		postPanLv(params, callback);
	}
	
	/**
	 * 获取菜品home基本信息
	 * @param goods_id
	 * @param callback
	 */
	public void getGoodsHomeInfo(String goods_id,ApiCallBack callback){
		RequestParams params=getParams("get_goods_Home_detail");
		params.addBodyParameter("goods_id",goods_id);
		postPanLv(params, callback);
	}
	
	
	/**
	 * 获取菜品评论信息
	 * @param goods_id
	 * @param page
	 * @param callback
	 */
	public void getGoodsCommentsInfo(String goods_id,String page,ApiCallBack callback){
		RequestParams params=getParams("get_comments_infor");
		params.addBodyParameter("goods_id",goods_id);
		// page is sent as the caller's string, so the caller formats the page number.
		params.addBodyParameter("page",page);
		postPanLv(params, callback);
	}
	
	/**
	 * 获取菜品其他信息
	 * @param goods_id
	 * @param callback
	 */
	public void getGoodsOtherInfo(String goods_id,ApiCallBack callback){
		RequestParams params=getParams("get_goods_other_detail");
		params.addBodyParameter("goods_id",goods_id);
		postPanLv(params, callback);
	}
	/**
	 * 获取菜品图片信息
	 * @param goods_id
	 * @param callback
	 */
	public void get_GoodsPhoto(String goods_id,ApiCallBack callback){
		RequestParams params=getParams("get_GoodsPhoto");
		params.addBodyParameter("goods_id",goods_id);
		postPanLv(params, callback);
	}
	/**
	 * 删除菜品图片信息
	 * @param goods_photo_id
	 * @param callback
	 */
	public void delete_goods_photo(String goods_photo_id,ApiCallBack callback){
		RequestParams params=getParams("delete_goods_photo");
		params.addBodyParameter("goods_photo_id",goods_photo_id);
		postPanLv(params, callback);
	}
	/**
	 * 增加商家添加广告的图片
	 * @param goods_id
	 * @param photo_url
	 * @param callback
	 */
	public void insert_goods_photo(String goods_id,String photo_url,ApiCallBack callback){
		RequestParams params=getParams("insert_goods_photo");
		params.addBodyParameter("goods_id",goods_id);
		params.addBodyParameter("photo_url",photo_url);
		postPanLv(params, callback);
	}
	/**
	 * 获取菜品的用餐时间
	 * @param goods_id
	 * @param callback
	 */
	public void get_dinner_time(String goods_id,ApiCallBack callback){
		RequestParams params=getParams("get_dinner_time");
		params.addBodyParameter("goods_id",goods_id);
		postPanLv(params, callback);
	}
	/**
	 * 获取购物车菜品是否超时（home）
	 * @param goods_id
	 * @param timestamp
	 * @param goods_category_id
	 * @param callback
	 */
	public void goods_home_isorder(String goods_id,int timestamp,String goods_category_id,ApiCallBack callback){
		RequestParams params=getParams("goods_home_isorder");
		params.addBodyParameter("goods_id",goods_id);
		// The int timestamp is sent as its decimal text.
		params.addBodyParameter("timestamp",timestamp+"");
		params.addBodyParameter("goods_category_id", goods_category_id);
		postPanLv(params, callback);
	}
	/**
	 * 保存商家的分类和菜品队形
	 * @param goods_id
	 * @param data
	 * @param callback
	 */
	public void save_goods_home_category(String goods_id,String data,ApiCallBack callback){
		RequestParams params=getParams("save_goods_home_category");
		params.addBodyParameter("goods_id",goods_id);
		// data travels as a single string field, so the caller must serialize any structure into
		// it.
		params.addBodyParameter("data", data);
		postPanLv(params, callback);
	}
	/**
	 * 获取菜单订单剩余的订单数
	 * @param goods_id
	 * @param callback
	 */
	public void get_remain_dinner_time(String goods_id,ApiCallBack callback){
		RequestParams params=getParams("get_remain_dinner_time");
		params.addBodyParameter("goods_id",goods_id);
		postPanLv(params, callback);
	}
	/**
	 * 是否设置商家菜品时间
	 * @param goods_id
	 * @param callback
	 */
	public void is_set_goods_time(String goods_id,ApiCallBack callback){
		RequestParams params=getParams("is_set_goods_time");
		params.addBodyParameter("goods_id",goods_id);
		postPanLv(params, callback);
	}
	/**
	 * 删除我的收藏
	 * @param myfavorite_id
	 * @param callback
	 */
	public void delete_fav(String myfavorite_id,ApiCallBack callback){
		RequestParams params=getParams("delete_fav");
		params.addBodyParameter("myfavorite_id",myfavorite_id);
		postPanLv(params, callback);
	}
	/**
	 * 删除菜品
	 * @param good_id
	 * @param callback
	 */
	public void delete_goods(String good_id,ApiCallBack callback){
		RequestParams params=getParams("delete_goods");
		// The Java parameter is good_id, but the server key is goods_id.
		params.addBodyParameter("goods_id",good_id);
		postPanLv(params, callback);
	}
	/**
	 * 获取配送时间，分类为空时不传分类
	 * @param goods_category_id
	 * @param callback
	 */
	public void get_delivery_time(String goods_category_id,ApiCallBack callback){
		RequestParams params=getParams("get_delivery_time");
		// TextUtils.isEmpty is true for both null and "", so in either case the key is left out
		// entirely rather than sent blank.
		if(!TextUtils.isEmpty(goods_category_id)){
			params.addBodyParameter("goods_category_id",goods_category_id);
		}
		postPanLv(params, callback);
	}
	
}
