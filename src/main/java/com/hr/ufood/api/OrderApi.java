/*
 * Wraps the order service's search, banner, order, cart, favourite, coupon and review calls, with
 * one method per server action. Each method first calls a PanLvApi getParams overload, which
 * stores the action name on this instance and starts the body with it. The method then adds its
 * own fields, and postPanLv posts them to the order base URL given in the constructor. postPanLv
 * reads the action stored by the latest getParams call, so the two must run in that order on the
 * same instance. Results come back only through the ApiCallBack passed in.
 */
package com.hr.ufood.api;

import com.lidroid.xutils.http.RequestParams;

import java.util.Map;

public class OrderApi extends PanLvApi {

	public OrderApi() {
		// Every call from this class posts to this one URL, and the action body field, not the
		// path, tells the server which operation is wanted.
		super("http://api.dining.example/svc/service/order/");
	}
   public void getSearchCondition(ApiCallBack callBack){
	   // Since this action is not "upload", postPanLv does not send these fields as they are; they
	   // end up inside the encoded data parameter built by encryptParams.
	   RequestParams params=getParams("get_search_condition");
	   postPanLv(params, callBack);
   }
   public void get_search_one_condition(ApiCallBack callBack){
	   RequestParams params=getParams("get_search_one_condition");
	   postPanLv(params, callBack);
   }
   public void getShopCondition(ApiCallBack callBack){
	   RequestParams params=getParams("get_shop_condition");
	   postPanLv(params, callBack);
   }
   /**
    * All search fields come from the caller's map and are added after the action entry, so nothing
    * here checks which keys are present.
    */
   public void getSearchShops_Food(Map<String, String> map,ApiCallBack callBack){
	   RequestParams params=getParams(map,"search_goods");
	   postPanLv(params, callBack);
   }
   public void search_one_good(Map<String, String> map,ApiCallBack callBack){
	   RequestParams params=getParams(map,"search_one_good");
	   postPanLv(params, callBack);
   }
   public void getSearchShops_Own(Map<String, String> map,ApiCallBack callBack){
	   RequestParams params=getParams(map,"search_shops");
	   postPanLv(params, callBack);
   }
   /**
    * The type string is passed through unchanged; only the action and this one field are sent.
    */
   public void getBannerList(String type,ApiCallBack callBack){
	   RequestParams params=getParams("get_Ad");
	   params.addBodyParameter("type", type);
	   postPanLv(params, callBack);
   }
   /**
    * Here status is a String and goes out as given, unlike getMyShopOrderInfo, which takes an int.
    */
   public void getMyOrderInfo(String uid,String status,ApiCallBack callBack){
	   RequestParams params=getParams("get_myorder_info");
	   params.addBodyParameter("uid", uid);
	   params.addBodyParameter("status", status);
	   postPanLv(params, callBack);
   }
   /**
    * The int status is turned into text by concatenation, so 0 is sent as "0".
    */
   public void getMyShopOrderInfo(String shop_id,int status,ApiCallBack callBack){
	   RequestParams params=getParams("get_myshop_order_info");
	   params.addBodyParameter("shop_id", shop_id);
	   params.addBodyParameter("status", status+"");
	   postPanLv(params, callBack);
   }
   public void applyJoin(String uid,String goods_id,String phone,String pay_type,ApiCallBack callBack){
	   RequestParams params=getParams("apply_join");
	   params.addBodyParameter("uid", uid);
	   params.addBodyParameter("goods_id", goods_id);
	   params.addBodyParameter("phone", phone);
	   params.addBodyParameter("pay_type", pay_type);
	   postPanLv(params, callBack);
   }
   /**
    * Page, type and keyword are strings sent as given, and vip is concatenated into text, so 1
    * becomes "1". lat and lng are not checked here.
    */
   public void getSearchContent(String type,String page,String keyword,int vip,String lat,String lng,ApiCallBack callBack){
	   RequestParams params=getParams("search_byname");
	   params.addBodyParameter("page", page);
	   params.addBodyParameter("type", type);
	   params.addBodyParameter("keyword", keyword);
	   params.addBodyParameter("vip", vip+"");
	   params.addBodyParameter("lat", lat);
	   params.addBodyParameter("lng", lng);
	   postPanLv(params, callBack);
   }
   /**
    * This posts to the cart action save_goods_buycart, so the map must carry the cart entry fields
    * the server expects.
    */
   public void buyGoods(Map<String, String> map,ApiCallBack callBack){
	   RequestParams params=getParams(map,"save_goods_buycart");
	   postPanLv(params, callBack);
   }
   /**
    * The int type is sent as text and selects what kind of object obj_id refers to.
    */
   public void favorite(String obj_id,String uid,int type,ApiCallBack callBack){
	   RequestParams params=getParams("save_myfavorite");
	   params.addBodyParameter("obj_id", obj_id);
	   params.addBodyParameter("uid", uid);
	   params.addBodyParameter("type", type+"");
	   postPanLv(params, callBack);
   }
   public void buycartotal(String uid,ApiCallBack callBack){
	   RequestParams params=getParams("get_mybuycart_counts");
	   params.addBodyParameter("uid", uid);
	   postPanLv(params, callBack);
   }
   public void getWeekDay(ApiCallBack callBack){
	   RequestParams params=getParams("getWeekDay");
	   postPanLv(params, callBack);
   }
 
   /**
    * goods_buycart_ids is a single string, so the caller decides how several cart entries are
    * joined into it.
    */
   public void delCar(String uid,String shop_id,String goods_buycart_ids,ApiCallBack callBack){
	   RequestParams params=getParams("delete_mybuycart");
	   params.addBodyParameter("shop_id", shop_id);
	   params.addBodyParameter("uid", uid);
	   params.addBodyParameter("goods_buycart_ids", goods_buycart_ids);
	   postPanLv(params, callBack);
   }
   public void modify_order_status(String goods_order_id,String status,ApiCallBack callBack)
   {
	   RequestParams params=getParams("modify_order_status");
	   params.addBodyParameter("goods_order_id", goods_order_id);
	   params.addBodyParameter("status", status);
	   postPanLv(params, callBack);
   }
   public void reward_comments(String uid,String goods_order_id,String shop_id,String stars,String comments,String nick_name,String head_picture,ApiCallBack callBack)
   {
	   // The rating fields (stars, comments) and the reviewer's nick_name and head_picture go
	   // together in one request, all as strings.
	   RequestParams params=getParams("reward_comments");
	   params.addBodyParameter("uid", uid);
	   params.addBodyParameter("goods_order_id", goods_order_id);
	   params.addBodyParameter("shop_id", shop_id);
	   params.addBodyParameter("stars", stars);
	   params.addBodyParameter("comments", comments);
	   params.addBodyParameter("nick_name", nick_name);
	   params.addBodyParameter("head_picture", head_picture);
	   postPanLv(params, callBack);
   }
   public void get_coupon_infor(String code_id,ApiCallBack callBack)
   {
	   RequestParams params=getParams("get_coupon_infor");
	   params.addBodyParameter("code_id", code_id);
	   postPanLv(params, callBack);
   }
   public void get_buycart_number(String uid,ApiCallBack callBack)
   {
	   RequestParams params=getParams("get_buycart_number");
	   params.addBodyParameter("uid", uid);
	   postPanLv(params, callBack);
   }
}
