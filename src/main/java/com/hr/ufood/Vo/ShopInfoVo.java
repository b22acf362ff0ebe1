/*
 * Describes one shop as a row of the xUtils table ShopInfoVo4, keyed by shop_id. The row holds
 * personal and contact fields, delivery settings, opening range and time, address parts,
 * coordinates, counters, rating and bank details. Most String getters turn null or empty into ""
 * through TextUtils.isEmpty, and hometown falls back to "中国". uid, sex, head_picture, lat, lng,
 * nick_name, shop_default_pic and star are returned as stored, possibly null. clone copies every
 * field shallowly.
 */
package com.hr.ufood.Vo;

import android.text.TextUtils;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;

//商铺详情
@Table(name = "ShopInfoVo4")
public class ShopInfoVo implements Serializable,Cloneable {
	@Transient
	private static final long serialVersionUID = 2896811378077182918L;
	/**
	 * shop_id is a String primary key, unlike the int ids of the other tables here, so each stored
	 * row is identified by the shop's own id.
	 */
	@Id
	private String shop_id;
	private String shop_name;
	/**
	 * getUid returns uid unchanged, so it can be null, unlike shop_name or phone.
	 */
	private String uid;
	private String real_name;
	private String phone;
	private String sex;
	private String hometown;
	private String announcement;
	/**
	 * delivery_min_price, delivery_range and delivery_type are plain ints with no unit or range
	 * check. Unset values read as 0.
	 */
	private int delivery_min_price;
	private int delivery_range;
	private int delivery_type;
	/**
	 * The two counts are set independently; nothing here keeps other_goods_counts at or below
	 * goods_counts.
	 */
	private int other_goods_counts; //没有折扣的商品总数
	private int goods_counts;      //全部商品总数
	/**
	 * open_range, open_time and their _desc fields each come back as "" when empty, so they can be
	 * concatenated without null checks.
	 */
	private String open_range;
	private String open_range_desc;
	private String open_time;
	private String open_time_desc;
	private String delivery_time;
	private String province_name;
	private String city_name;
	private String district_name;
	
	private String shop_address;
	private String head_picture;
	/**
	 * distance is only set and read; nothing in this class derives it from lat and lng. The
	 * coordinates stay Strings with no fallback in their getters, so parsing them needs a null
	 * check.
	 */
	private int distance;    //距离
	private int surplus;
	private String lat;
	private String lng;
	private String nick_name;
	/**
	 * status and is_close are separate ints whose values this class never interprets. Both read as
	 * 0 when unset.
	 */
	private int status;	    //店铺状态
	private String shop_default_pic;
	private int vistor_counts;         //点击量
	private int order_success_counts; //成交量
	private int favourite_counts;     //点赞量
	private int reward_counts;        //赏量
	/**
	 * No 0–100 bound is enforced by the setter; the value is stored as given.
	 */
	private int fill_percent;    //填写百分比  及资料的完成度
	/**
	 * star is held as a String and returned unchanged, so it may be null and needs parsing for
	 * numeric use.
	 */
	private String star;//商店总星级
	/**
	 * myfavorite_id is an int, so it reads as 0 when never set.
	 */
	private int myfavorite_id;//用户是否被该店喜爱
	/**
	 * Each bank field reads back as "" when null or empty, so an unfilled account looks the same
	 * as an empty one.
	 */
	private String bank_name ;
	private String bank_user_name ;
	private String bank_account_number ;
	private String delivery_address ;
	private int is_close;
	
	public String getShop_id() {
		// TextUtils.isEmpty is true for both null and zero-length strings, so null gives "" and
		// "12" gives "12". Callers therefore cannot tell an unset id from an empty one.
		return TextUtils.isEmpty(shop_id) ? "" : shop_id;
	}
	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}
	public String getShop_name() {
		return TextUtils.isEmpty(shop_name) ? "" : shop_name;
	}
	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}
	public String getUid() {
		return uid ;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getReal_name() {
		return TextUtils.isEmpty(real_name) ? "" : real_name;
	}
	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}
	public String getPhone() {
		return TextUtils.isEmpty(phone) ? "" : phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	/**
	 * getSex returns the raw field, so a missing value comes back as null rather than "".
	 */
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getAnnouncement() {
		return TextUtils.isEmpty(announcement) ? "" : announcement;
	}
	public void setAnnouncement(String announcement) {
		this.announcement = announcement;
	}
	public String getBank_name() {
		return TextUtils.isEmpty(bank_name) ? "" : bank_name;
	}
	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}
	public String getBank_user_name() {
		return TextUtils.isEmpty(bank_user_name) ? "" : bank_user_name;
	}
	public void setBank_user_name(String bank_user_name) {
		this.bank_user_name = bank_user_name;
	}
	public String getBank_account_number() {
		return TextUtils.isEmpty(bank_account_number) ? "" : bank_account_number;
	}
	public void setBank_account_number(String bank_account_number) {
		this.bank_account_number = bank_account_number;
	}
	public String getDelivery_address() {
		return TextUtils.isEmpty(delivery_address) ? "" : delivery_address;
	}
	public void setDelivery_address(String delivery_address) {
		this.delivery_address = delivery_address;
	}
	public int getDelivery_min_price() {
		return delivery_min_price;
	}
	public void setDelivery_min_price(int delivery_min_price) {
		this.delivery_min_price = delivery_min_price;
	}
	public int getDelivery_range() {
		return delivery_range;
	}
	public void setDelivery_range(int delivery_range) {
		this.delivery_range = delivery_range;
	}
	public String getDelivery_time() {
		return TextUtils.isEmpty(delivery_time) ? "" : delivery_time;
	}
	public void setDelivery_time(String delivery_time) {
		this.delivery_time = delivery_time;
	}
	public int getDelivery_type() {
		return delivery_type;
	}
	public void setDelivery_type(int delivery_type) {
		this.delivery_type = delivery_type;
	}
	public int getGoods_counts() {
		return goods_counts;
	}
	public void setGoods_counts(int goods_counts) {
		this.goods_counts = goods_counts;
	}
	public int getOther_goods_counts() {
		return other_goods_counts;
	}
	public void setOther_goods_counts(int other_goods_counts) {
		this.other_goods_counts = other_goods_counts;
	}
	public String getOpen_range() {
		return TextUtils.isEmpty(open_range) ? "" : open_range;
	}
	public void setOpen_range(String open_range) {
		this.open_range = open_range;
	}
	public String getOpen_range_desc() {
		return TextUtils.isEmpty(open_range_desc) ? "" : open_range_desc;
	}
	public void setOpen_range_desc(String open_range_desc) {
		this.open_range_desc = open_range_desc;
	}
	public String getOpen_time() {
		return TextUtils.isEmpty(open_time) ? "" : open_time;
	}
	public void setOpen_time(String open_time) {
		this.open_time = open_time;
	}
	public String getOpen_time_desc() {
		return TextUtils.isEmpty(open_time_desc) ? "" : open_time_desc;
	}
	public void setOpen_time_desc(String open_time_desc) {
		this.open_time_desc = open_time_desc;
	}
	public String getProvince_name() {
		return TextUtils.isEmpty(province_name) ? "" : province_name;
	}
	public void setProvince_name(String province_name) {
		this.province_name = province_name;
	}
	public String getCity_name() {
		return TextUtils.isEmpty(city_name) ? "" : city_name;
	}
	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}
	public String getDistrict_name() {
		return TextUtils.isEmpty(district_name) ? "" : district_name;
	}
	public void setDistrict_name(String district_name) {
		this.district_name = district_name;
	}
	public String getShop_address() {
		return TextUtils.isEmpty(shop_address) ? "" : shop_address;
	}
	public void setShop_address(String shop_address) {
		this.shop_address = shop_address;
	}
	/**
	 * head_picture, nick_name and shop_default_pic have no fallback in their getters, so an unset
	 * picture or name reads as null.
	 */
	public String getHead_picture() {
		return head_picture;
	}
	public void setHead_picture(String head_picture) {
		this.head_picture = head_picture;
	}
	public int getDistance() {
		return distance;
	}
	public void setDistance(int distance) {
		this.distance = distance;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getLng() {
		return lng;
	}
	public void setLng(String lng) {
		this.lng = lng;
	}
	public String getNick_name() {
		return nick_name;
	}
	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getVistor_counts() {
		return vistor_counts;
	}
	public void setVistor_counts(int vistor_counts) {
		this.vistor_counts = vistor_counts;
	}
	
	public String getShop_default_pic() {
		return shop_default_pic;
	}
	public void setShop_default_pic(String shop_default_pic) {
		this.shop_default_pic = shop_default_pic;
	}
	public int getSurplus() {
		return surplus;
	}
	public void setSurplus(int surplus) {
		this.surplus = surplus;
	}
	public int getOrder_success_counts() {
		return order_success_counts;
	}
	public void setOrder_success_counts(int order_success_counts) {
		this.order_success_counts = order_success_counts;
	}
	public int getFavourite_counts() {
		return favourite_counts;
	}
	public void setFavourite_counts(int favourite_counts) {
		this.favourite_counts = favourite_counts;
	}
	public int getReward_counts() {
		return reward_counts;
	}
	public void setReward_counts(int reward_counts) {
		this.reward_counts = reward_counts;
	}
	/**
	 * Unlike the other text getters, a null or empty hometown yields the fixed "中国" rather than
	 * "". For example, null gives "中国" and "上海" gives "上海".
	 */
	public String getHometown() {
		return TextUtils.isEmpty(hometown) ? "中国" : hometown;
	}
	public void setHometown(String hometown) {
		this.hometown = hometown;
	}
	
	public int getFill_percent() {
		return fill_percent;
	}
	public void setFill_percent(int fill_percent) {
		this.fill_percent = fill_percent;
	}
	public String getStar() {
		return star;
	}
	public void setStar(String star) {
		this.star = star;
	}
	
	
	public int getMyfavorite_id() {
		return myfavorite_id;
	}
	public void setMyfavorite_id(int myfavorite_id) {
		this.myfavorite_id = myfavorite_id;
	}
	public int getIs_close() {
		return is_close;
	}
	public void setIs_close(int is_close) {
		this.is_close = is_close;
	}
	
	/**
	 * Object.clone copies every field, so the copy keeps the same shop_id. All fields are Strings
	 * or ints, so the copy shares no mutable state with the original.
	 */
	@Override
	public ShopInfoVo clone() {
		ShopInfoVo stu = null;
        try{
            stu = (ShopInfoVo)super.clone();
        }catch(CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return stu;
	}
	
	
}
