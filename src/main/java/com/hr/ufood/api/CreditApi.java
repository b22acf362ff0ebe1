/*
 * Sends calls to the credit service. Each method gets RequestParams from the inherited getParams
 * with an action name, sometimes filled first from a caller's map, then adds its own body fields
 * and passes them to postPanLv. No method returns anything, so the caller gets results through the
 * ApiCallBack it passes in.
 */
package com.hr.ufood.api;

import com.lidroid.xutils.http.RequestParams;

import java.util.Map;

public class CreditApi extends PanLvApi {
	public CreditApi(){
		// One fixed service root is used for every action in this class.
		super("https://api.shop.example/svc/service/credit/");
	}
	/**
	 * Sends only the action name, with no body fields of its own.
	 */
	public void getVipCreditConfig(ApiCallBack callback){
		RequestParams params = getParams("getCreditConfigPoints");
		postPanLv(params, callback);
	}
	public void credit_account(String uid,int pay_type,String credit_id,ApiCallBack callback){
		RequestParams params = getParams("credit_Card");
		params.addBodyParameter("uid",uid);
		// Integers are sent as decimal text, so a pay_type of 2 is sent as "2".
		params.addBodyParameter("pay_type",pay_type+"");
		// Appending "" to a String leaves it unchanged, but a null credit_id becomes the text
		// "null".
		params.addBodyParameter("credit_id",credit_id+"");
		postPanLv(params, callback);
	}
	public void pay_goods(Map<String,String> map,ApiCallBack callback){
		// All fields come from the caller's map, and this method adds none of its own.
		RequestParams params = getParams(map,"credit_value");
		postPanLv(params, callback);
	}
	public void read_Coupon_priod(ApiCallBack callback){
		RequestParams params = getParams("read_Coupon_priod");
		postPanLv(params, callback);
	}
	public void give_Coupon(String shop_id, String shop_name, String phone, int price, int priod_time,String coupon_name,ApiCallBack callback){
		RequestParams params =getParams("give_Coupon");
		params.addBodyParameter("shop_id",shop_id);
		params.addBodyParameter("shop_name", shop_name);
		params.addBodyParameter("phone", phone);
		// price and priod_time are ints sent as their decimal text, so 150 becomes "150".
		params.addBodyParameter("price",price+"");
		params.addBodyParameter("priod_time", priod_time+"");
		params.addBodyParameter("coupon_name", coupon_name);
		postPanLv(params, callback);
	}
	/**
	 * 增加會員卡费用
	 * @param uid
	 * @param password
	 * @param out_trade_no
	 * @param callback
	 */
	public void create_membercard_callback(String uid, String password, String out_trade_no, ApiCallBack callback) {
		RequestParams params =getParams("create_membercard_callback");
		params.addBodyParameter("password",password);
		params.addBodyParameter("uid",uid);
		params.addBodyParameter("out_trade_no",out_trade_no);
		postPanLv(params, callback);
		
	}
	/**
	 * 产生月卡优惠券
	 * @param map
	 * @param callback
	 */
	public void credit_month_card(Map<String,String> map,ApiCallBack callback){
		RequestParams params =getParams(map,"credit_month_card");
		postPanLv(params, callback);
	}
	/**
	 * 增加点数数值
	 * @param type_value
	 * @param callback
	 */
	public void give_invite_code_value(String type_value, ApiCallBack callback) {
		RequestParams params =getParams("give_invite_code_value");
		params.addBodyParameter("type_value", type_value);
        postPanLv(params, callback);
	}
	/**
	 * 引用邀請碼增加優惠卷
	 * @param uid
	 * @param invitation_code
	 * @param callback
	 */
	public void give_invite_code_Coupon(String uid,String invitation_code,ApiCallBack callback) {
		RequestParams params =getParams("give_invite_code_Coupon");
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("invitation_code", invitation_code);
		postPanLv(params, callback);
	}
	/**
	 * 获取会员卡的费用
	 * @param callback
	 */
	public void get_member_fee(ApiCallBack callback) {
		// Like getVipCreditConfig, this sends the action name alone.
		RequestParams params =getParams("get_member_fee");
        postPanLv(params, callback);
	}
}
