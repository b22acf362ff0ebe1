/*
 * Wraps the shop-side service: shop registration and profile, photos, bank account and delivery
 * settings, goods and their categories, weekday menus, join requests and the open/closed switch.
 * Each method picks its server action through PanLvApi.getParams, adds shop or goods identifiers
 * as body fields and posts to the shop base URL. So the same order as in the other clients
 * applies: getParams first, then postPanLv, on the same instance. Methods that take a Map send the
 * caller's fields first and then add shop_id or uid after them.
 */
package com.hr.ufood.api;

import com.lidroid.xutils.http.RequestParams;

import java.util.Map;

public class ShopApi extends PanLvApi {

	public ShopApi() {
		super("http://api.dining.example/svc/service/shop/");
	}

	/**
	 * The camelCase parameters go out under snake_case keys: realName as real_name, shopName as
	 * shop_name, shopAddress as shop_address and head_pic as head_picture.
	 */
	public void applyCooker(String uid, String nick_name, String head_pic,
			String phone, String sex, String realName, String shopName,
			String province_name, String city_name, String district_name,
			String shopAddress, String hometown, ApiCallBack apiCallBack) {
		RequestParams params = getParams(
				"regist_Shop_info");
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("sex", sex);
		params.addBodyParameter("nick_name", nick_name);
		params.addBodyParameter("real_name", realName);
		params.addBodyParameter("shop_name", shopName);
		params.addBodyParameter("province_name", province_name);
		params.addBodyParameter("city_name", city_name);
		params.addBodyParameter("district_name", district_name);
		params.addBodyParameter("shop_address", shopAddress);
		params.addBodyParameter("shop_address", shopAddress);
		params.addBodyParameter("hometown", hometown);
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("head_picture", head_pic);
		postPanLv(params, apiCallBack);
	}
	public void getCookInfo(String uid,ApiCallBack apiCallBack){
		// The shop record is looked up by the user's uid here, while getShopInfo looks it up by
		// shop_id with a different action.
		RequestParams params = getParams(
				"get_Shop_info");
		params.addBodyParameter("uid", uid);
		postPanLv(params, apiCallBack);
	}
	public void getShopInfo(String shop_id,ApiCallBack apiCallBack){
		RequestParams params = getParams(
				"get_shopinfor");
		params.addBodyParameter("shop_id", shop_id);
		postPanLv(params, apiCallBack);
	}
    public void addShopPhoto(String shop_id,String photo_url,ApiCallBack apiCallBack){
    	// Only the photo URL string is sent; the image bytes are not part of this request.
    	RequestParams params = getParams(
				"insert_shop_photo");
		params.addBodyParameter("shop_id", shop_id);
		params.addBodyParameter("photo_url", photo_url);
		postPanLv(params, apiCallBack);
    }
    public void delShopPhoto(String shop_photo_id,ApiCallBack apiCallBack){
    	// A photo is removed by its own shop_photo_id, not by shop_id or URL.
    	RequestParams params = getParams(
				"delete_shop_photo");
		params.addBodyParameter("shop_photo_id", shop_photo_id);
		postPanLv(params, apiCallBack);
    }
    public void getOpenTime(ApiCallBack apiCallBack){
    	// This lookup and the other parameterless ones (categories, delivery time, goods id,
    	// nutrient goods) carry nothing but their action name.
    	RequestParams params = getParams(
				"get_goods_time");
    	postPanLv(params, apiCallBack);
    }
    
    public void getOpenType(ApiCallBack apiCallBack){
    	RequestParams params = getParams(
				"get_goods_category");
    	postPanLv(params, apiCallBack);
    }
    public void editShop(String uid,String shop_id,Map<String,String> map,ApiCallBack apiCallBack){
    // The editable fields come from the map; shop_id is added after them.
    RequestParams params = getParams(map,
				"edit_shop_infor");
    params.addBodyParameter("shop_id",shop_id);
    postPanLv(params, apiCallBack);
    }
    public void getDinnerManager(String shop_id,ApiCallBack apiCallBack){
    	// Both this method and getMyGoods query by shop_id and differ only in the action name
    	// sent.
    	RequestParams params = getParams(
				"get_myOtherGoods_info");
    	params.addBodyParameter("shop_id", shop_id);
    	postPanLv(params, apiCallBack);
    }
    public void getMyGoods(String shop_id,ApiCallBack apiCallBack){
    	RequestParams params = getParams(
				"get_myGoods_info");
    	params.addBodyParameter("shop_id", shop_id);
    	postPanLv(params, apiCallBack);
    }
    public void getDeliveryTime(ApiCallBack apiCallBack){
    	RequestParams params = getParams(
				"get_goods_delivery_time");
    	postPanLv(params, apiCallBack);
    }
    public void getShopBankAccount(String shop_id,ApiCallBack apiCallBack){
    	RequestParams params = getParams(
				"get_ShopBankAccount");
    	params.addBodyParameter("shop_id", shop_id);
    	postPanLv(params, apiCallBack);
    }
    public void setShopBankAccount(String shop_id,Map<String,String> map,ApiCallBack apiCallBack){
    	// The bank account fields come from the caller's map; shop_id is then added to say which
    	// shop they belong to.
    	RequestParams params = getParams(map,
				"set_shop_bankaccount");
    	params.addBodyParameter("shop_id", shop_id);
    	postPanLv(params, apiCallBack);
    }
    public void setShopDeliver(String shop_id,Map<String,String> map,ApiCallBack apiCallBack){
    	// The delivery settings come from the map, under the action save_ShopDelivery.
    	RequestParams params = getParams(map,
				"save_ShopDelivery");
    	params.addBodyParameter("shop_id", shop_id);
    	postPanLv(params, apiCallBack);
    }
    public void getGoodsBigCategory(ApiCallBack apiCallBack){
    	RequestParams params = getParams(
				"get_goods_big_category");
    	postPanLv(params, apiCallBack);
    }
    public void getGoodsSmallCategory(String goods_category_id,ApiCallBack apiCallBack){
    	// Small categories are fetched under the parent goods_category_id, which normally comes
    	// from a getGoodsBigCategory result.
    	RequestParams params = getParams(
				"get_goods_small_category");
    	params.addBodyParameter("goods_category_id", goods_category_id);
    	postPanLv(params, apiCallBack);
    }
    public void addGoods(String uid,String shop_id,Map<String,String> map,ApiCallBack apiCallBack){
    	// A new goods record takes its fields from the map, and both shop_id and uid are added
    	// after them.
    	RequestParams params = getParams(map,
				"save_goods_info");
    	params.addBodyParameter("shop_id", shop_id);
    	params.addBodyParameter("uid", uid);
    	postPanLv(params, apiCallBack);
    }
    public void getGoodsId(ApiCallBack apiCallBack){
    	RequestParams params = getParams(
				"get_Goods_id");
    	postPanLv(params, apiCallBack);
    }
    public void getNutrientgoods(ApiCallBack apiCallBack){
    	RequestParams params = getParams(
				"get_nutrient_goods");
    	postPanLv(params, apiCallBack);
    }
    public void getGoodsConfig(int type,ApiCallBack apiCallBack){
    	// The int argument is sent under the key config_id, not type, as text: 3 becomes "3".
    	RequestParams params = getParams(
				"get_config");
    	params.addBodyParameter("config_id", type+"");
    	postPanLv(params, apiCallBack);
    }
    /**
     * 
     * @param goods_id 商品id
     * @param config_id
     * @param apiCallBack
     */
    public void getGoodsDesc(int goods_id,int config_id,ApiCallBack apiCallBack){
    	// Both ints are turned into text by concatenation, so goods_id 12 and config_id 2 are sent
    	// as "12" and "2".
    	RequestParams params = getParams(
				"get_goods_desc");
    	params.addBodyParameter("goods_id", goods_id+"");
    	params.addBodyParameter("config_id", config_id+"");
    	postPanLv(params, apiCallBack);
    }
    public void setGoodsDesc(Map<String,String> map,ApiCallBack apiCallBack){
    	// No identifiers are added here, so the map itself must name the goods and config the
    	// description belongs to.
    	RequestParams params = getParams(map,
				"save_goods_desc");
    	postPanLv(params, apiCallBack);
    }
    public void getShopOrderInfo(String shop_id,String lat,String lng,ApiCallBack apiCallBack){
    	// The shop's order info request also carries a location, sent as the strings lat and lng.
    	RequestParams params = getParams(
				"get_ShopOrder_info");
    	params.addBodyParameter("shop_id", shop_id);
    	params.addBodyParameter("lat", lat);
    	params.addBodyParameter("lng", lng);
    	postPanLv(params, apiCallBack);
    }
    public void getWeekdayCategoryInfo(String shop_id, String weekday,ApiCallBack apiCallBack){
    	// weekday is a string passed as given; its format is whatever the server's weekday values
    	// use.
    	RequestParams params = getParams(
				"get_weekday_category_info");
    	params.addBodyParameter("shop_id", shop_id);
    	params.addBodyParameter("weekday", weekday);
    	postPanLv(params, apiCallBack);
    }
    public void getWeekdayGoodsInfo(String shop_id,String weekday,String goods_category_id,String goods_class,ApiCallBack apiCallBack){
    	// Beyond shop and weekday, goods_category_id and goods_class narrow which goods come back.
    	RequestParams params = getParams(
				"get_weekday_goods_info");
    	params.addBodyParameter("shop_id", shop_id);
    	params.addBodyParameter("weekday", weekday);
    	params.addBodyParameter("goods_category_id", goods_category_id);
    	params.addBodyParameter("goods_class", goods_class);
    	postPanLv(params, apiCallBack);
    }
    /**
     * 
     * @param uid 我的用户
     * @param goods_id 商品id
     * @param apiCallBack
     */
    public void getDinnerApplyManager(String uid, String goods_id,ApiCallBack apiCallBack){
    	RequestParams params = getParams(
				"apply_join_manage");
    	params.addBodyParameter("uid", uid);
    	params.addBodyParameter("goods_id", goods_id);
    	postPanLv(params, apiCallBack);
    }
    public void applyJoinAccept(String uid,String goods_order_id,ApiCallBack apiCallBack){
    	// A join request is accepted by its goods_order_id, together with the uid of the user
    	// acting on it.
    	RequestParams params = getParams(
				"apply_join_accept");
    	params.addBodyParameter("uid", uid);
    	params.addBodyParameter("goods_order_id", goods_order_id);
    	postPanLv(params, apiCallBack);
    }
    public void is_close(String shop_id, String is_close,ApiCallBack apiCallBack){
    	// is_close is a string passed as given, so the caller supplies the value the server treats
    	// as closed or open.
    	RequestParams params = getParams(
				"is_close");
    	params.addBodyParameter("shop_id", shop_id);
    	params.addBodyParameter("is_close", is_close);
    	postPanLv(params, apiCallBack);
    }
    
	
}
