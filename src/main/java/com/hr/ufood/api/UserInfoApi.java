/*
 * Builds and sends the app's user-account requests: profile edits, the address book, member card
 * and coupon lookups, favourites, map search of shops, online status and another user's info. Each
 * method gets a request from the inherited getParams keyed by an action name, adds the caller's
 * values as body fields, and hands it with the caller's ApiCallBack to postPanLv. No method
 * returns anything, so any result reaches the caller only through that callback.
 */
package com.hr.ufood.api;

import android.text.TextUtils;

import com.hr.ufood.Vo.UserInfoVo;
import com.lidroid.xutils.http.RequestParams;

import java.util.Map;

public class UserInfoApi extends PanLvApi {
	public UserInfoApi() {
		// Requests from every method here share this base address given to PanLvApi; they differ
		// only in the action name and the body fields added.
		super("http://api2.meals.example/ufood/service/userinfo/");
	}

	/**
	 * 编辑个人信息
	 * 
	 * @param user
	 *            用户信息（uid、头像、昵称、性别、身高、体重、省、市、区、详细地址）
	 * @param baseapi
	 */
	public void editMyInfo(UserInfoVo user, ApiCallBack baseapi) {
		RequestParams requestParams = getParams("edit_infor");
		requestParams.addBodyParameter("uid", user.getUid());
		requestParams.addBodyParameter("head_picture",
				user.getHead_picture());
		requestParams.addBodyParameter("nick_name", user.getNick_name());
		// Sex, height and weight are turned into text with String.valueOf before being added,
		// because addBodyParameter takes strings; the other fields go in as their getters return
		// them.
		requestParams.addBodyParameter("sex", String.valueOf(user.getSex()));
		requestParams.addBodyParameter("height", String.valueOf(user.getHeight()));
		requestParams.addBodyParameter("weight", String.valueOf(user.getWeight()));
		requestParams.addBodyParameter("province_name", user.getProvince_name());
		requestParams.addBodyParameter("city_name", user.getCity_name());
		requestParams.addBodyParameter("district_name", user.getDistrict_name());
		requestParams.addBodyParameter("address", user.getAddress());
		postPanLv(requestParams, baseapi);

	}

	public void editMyInfo2(Map<String, String> map, ApiCallBack baseapi) {
		// Sends the same edit_infor action as editMyInfo, but hands the caller's map to the
		// two-argument getParams overload instead of adding fields one by one here.
		RequestParams requestParams = getParams(map, "edit_infor");
		postPanLv(requestParams, baseapi);

	}

	/**
	 * 我的地址本
	 * 
	 * @param uid
	 * @param baseapi
	 */
	public void getMyAddr(String uid, ApiCallBack baseapi) {
		RequestParams requestParams = getParams("get_user_address");
		requestParams.addBodyParameter("uid", uid);
		postPanLv(requestParams, baseapi);
	}

	/**
	 * 添加用户地址
	 * 
	 * @param uid
	 * @param consigneeName
	 * @param mobile
	 * @param pname
	 * @param cname
	 * @param dname
	 * @param address
	 * @param baseapi
	 */
	public void addUserAddr(String uid, String consigneeName, String mobile, String pname, String cname,
			String dname, String address, ApiCallBack baseapi) {
		RequestParams requestParams = getParams("add_user_address");
		requestParams.addBodyParameter("uid", uid);
		requestParams.addBodyParameter("consignee_name", consigneeName);
		requestParams.addBodyParameter("mobile", mobile);
		requestParams.addBodyParameter("province_name", pname);
		requestParams.addBodyParameter("city_name", cname);
		requestParams.addBodyParameter("district_name", dname);
		requestParams.addBodyParameter("address", address);
		postPanLv(requestParams, baseapi);
	}

	/**
	 * 编辑用户地址
	 * 
	 * @param uid
	 * @param addressId
	 * @param consigneeName
	 * @param mobile
	 * @param pname
	 * @param cname
	 * @param dname
	 * @param address
	 * @param baseapi
	 */
	public void editUserAddr(String uid, String addressId, String consigneeName, String mobile, String pname,
			String cname, String dname, String address, ApiCallBack baseapi) {
		RequestParams requestParams = getParams("edit_user_address");
		requestParams.addBodyParameter("uid", uid);
		requestParams.addBodyParameter("address_id", addressId);
		requestParams.addBodyParameter("consignee_name", consigneeName);
		requestParams.addBodyParameter("mobile", mobile);
		requestParams.addBodyParameter("province_name", pname);
		requestParams.addBodyParameter("city_name", cname);
		requestParams.addBodyParameter("district_name", dname);
		requestParams.addBodyParameter("address", address);
		postPanLv(requestParams, baseapi);
	}

	/**
	 * 设置默认地址
	 * 
	 * @param uid
	 * @param addressId
	 * @param isDefault
	 * @param baseapi
	 */
	public void setDefaultAddress(String uid, String addressId, String isDefault, ApiCallBack baseapi) {
		// Shares the edit_user_address action with editUserAddr and deleteAddress; this call sends
		// only uid, address_id and is_default, so the is_default field is what sets it apart from
		// a full edit.
		RequestParams requestParams = getParams("edit_user_address");
		requestParams.addBodyParameter("uid", uid);
		requestParams.addBodyParameter("address_id", addressId);
		requestParams.addBodyParameter("is_default", isDefault);
		postPanLv(requestParams, baseapi);
	}

	/**
	 * 删除地址
	 * 
	 * @param uid
	 * @param addressId
	 * @param status
	 * @param baseapi
	 */
	public void deleteAddress(String uid, String addressId, String status, ApiCallBack baseapi) {
		// Deletion also uses the edit_user_address action, carrying a status field in place of the
		// address fields; the value to pass in status is left to the caller.
		RequestParams requestParams = getParams("edit_user_address");
		requestParams.addBodyParameter("uid", uid);
		requestParams.addBodyParameter("address_id", addressId);
		requestParams.addBodyParameter("status", status);
		postPanLv(requestParams, baseapi);
	}

	/**
	 * 查看会员卡信息
	 * 
	 * @param baseapi
	 */
	public void readVipCard(String uid, ApiCallBack baseapi) {
		RequestParams requestParams = getParams("read_memberCard");
		requestParams.addBodyParameter("uid", uid);

		postPanLv(requestParams, baseapi);
	}

	/**
	 * 查看优惠券信息
	 * 
	 * @param baseapi
	 */
	public void readDisCount(String uid, String status, String shop_id, ApiCallBack baseapi) {
		RequestParams requestParams = getParams("read_Coupon");
		requestParams.addBodyParameter("uid", uid);
		// TextUtils.isEmpty is true for null as well as an empty string, so in either case the
		// shop_id field is left out of the request entirely rather than sent blank.
		if (!TextUtils.isEmpty(shop_id))
			requestParams.addBodyParameter("shop_id", shop_id);
		requestParams.addBodyParameter("status", status);
		postPanLv(requestParams, baseapi);
	}

	/**
	 * 收藏列表
	 */
	public void getMyCollection(String uid, String type, ApiCallBack baseapi) {
		RequestParams requestParams = getParams("get_myfavorite");
		requestParams.addBodyParameter("uid", uid);
		requestParams.addBodyParameter("type", type);
		postPanLv(requestParams, baseapi);
	}

	/**
	 * 地图搜索商家
	 * 
	 * @param cuisine_id
	 * @param lat
	 * @param lng
	 * @param baseapi
	 */
	public void getmap(String cuisine_id, String lat, String lng, ApiCallBack baseapi) {
		RequestParams requestParams = getParams("search_map");
		requestParams.addBodyParameter("cuisine_id", cuisine_id);
		requestParams.addBodyParameter("lat", lat);
		requestParams.addBodyParameter("lng", lng);
		postPanLv(requestParams, baseapi);
	}

	public void get_myfavorite(String uid, int type, int page, ApiCallBack baseapi) {
		RequestParams requestParams = getParams("get_myfavorite");
		requestParams.addBodyParameter("uid", uid);
		// The int type and page are turned into text by concatenation, so type 2 and page 1 go out
		// as "2" and "1"; getMyCollection hits the same get_myfavorite action but sends no page.
		requestParams.addBodyParameter("type", type + "");
		requestParams.addBodyParameter("page", page + "");
		postPanLv(requestParams, baseapi);
	}

	/**
	 * 查询在线状态
	 */
	public void online(String ids, ApiCallBack baseapi) {
		// Here the ids string goes to the getParams overload itself, and this method adds no body
		// fields.
		RequestParams params = getParams("user_online", ids);
		postPanLv(params, baseapi);
	}

	/**
	 * 获取商家或用户的用户信息
	 * 
	 * @param uid
	 * @param tid
	 * @param baseapi
	 */
	public void getInfo(String uid, String tid, ApiCallBack baseapi) {
		// Both ids pass through the inherited attribleEmpty before the request is built; tid is
		// then sent under the name toUid.
		attribleEmpty(uid);
		attribleEmpty(tid);
		RequestParams params = getParams("get_infor");
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("toUid", tid);
		postPanLv(params, baseapi);
	}

	/**
	 * 设置会员卡密码
	 * 
	 * @param uid
	 * @param oldpassword
	 * @param newpassword
	 * @param baseapi
	 */
	public void set_memberCard_pass(String uid, String oldpassword, String newpassword, ApiCallBack baseapi) {
		RequestParams requestParams = getParams("set_memberCard_pass");
		requestParams.addBodyParameter("uid", uid);
		// The old and new passwords go out as given, as two body fields alongside uid.
		requestParams.addBodyParameter("oldpassword", oldpassword);
		requestParams.addBodyParameter("newpassword", newpassword);
		postPanLv(requestParams, baseapi);
	}

}
