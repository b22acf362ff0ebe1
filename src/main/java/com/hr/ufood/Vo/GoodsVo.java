/*
 * Carries one goods record as a flat bean: the xUtils database layer stores it in the table
 * GoodsVo4 keyed by the int id, and Java serialization can pass it whole. Most fields are plain
 * get/set pairs, but a subset of String getters substitute a fallback when the field is null or
 * empty, so those never return null while the rest may. order_number starts at 1 instead of 0, and
 * order_price_type is set explicitly to 0. Because every field is an int or a String, clone
 * produces a copy that shares no mutable state with the original.
 */
package com.hr.ufood.Vo;

import android.text.TextUtils;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;

/**
 * 商品实体类
 */
@Table(name = "GoodsVo4")
public class GoodsVo implements Serializable, Cloneable
{
	@Transient
	private static final long serialVersionUID = -6837012649409165378L;

	/**
	 * Primary key of GoodsVo4; it is separate from goods_id, which is stored as an ordinary
	 * column, and nothing here keeps the two equal.
	 */
	@Id
	private int id;

	private int distance;

	private String address;

	private String create_time;

	private int goods_big_category_id;

	private String goods_big_category_name;

	private int goods_category_id;

	private String goods_category_name;

	private String goods_class;

	private int goods_cuisine_id;

	private String goods_cuisine_name;

	private String goods_default_pic;

	private int goods_id;

	private int goods_member_price;

	private String goods_name;

	private String goods_name_short;

	private int goods_price;

	private String goods_time_id;

	private String goods_time_name;

	private int goods_type;

	private String praise;// 点赞

	private int shop_id;

	private int sold;

	private int status;

	private int stock;

	private String unit;

	private int delivery_type;

	private int order_delivery_type;

	private int is_show;

	private int order_type;

	private int nutrient_goods_id; // 营养套餐id

	private String nutrient_goods_name;

	private String city_name;

	private String district_name;

	private String province_name;

	private String geohash;

	private int goods_tomorrow_price;

	private String lat;

	private String lng;

	private String head_picture;

	private String real_name;

	private String goods_desc;

	private int is_order;

	private String nick_name;

	/**
	 * Explicitly starts at 0, the same value Java's int default would give.
	 */
	private int order_price_type = 0; // 默认

	/**
	 * Starts at 1, so a freshly built instance reports one before any setter runs; setOrder_number
	 * accepts any int, including 0 or negatives, without checks.
	 */
	private int order_number = 1;

	private String order_week_day;

	private String order_delivery_time;

	private String goods_home_persons; // 商品可供人数

	private String uid;

	private String phone;

	private String goods_buycart_id;

	private String goods_order_detail_id;

	private String goods_order_id;

	private int favourite_counts;

	private String hometown;

	private int myfavorite_id;

	private int delivery_range;// 配送范围

	private String shop_name;

	private int remain_stock;

	private String delivery_seg;// 配送时间

	public int getDistance()
	{
		return distance;
	}

	public void setDistance(int distance)
	{
		this.distance = distance;
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getAddress()
	{
		// TextUtils.isEmpty is true for both null and "", so this returns "" in either case and
		// never null; e.g. null → "", "abc" → "abc".
		return TextUtils.isEmpty(address) ? "" : address;
	}

	public void setAddress(String address)
	{
		this.address = address;
	}

	public String getCreate_time()
	{
		// Same empty fallback as getAddress, so an unset creation time reads as "" rather than
		// null.
		return TextUtils.isEmpty(create_time) ? "" : create_time;
	}

	public void setCreate_time(String create_time)
	{
		this.create_time = create_time;
	}

	public int getGoods_big_category_id()
	{
		return goods_big_category_id;
	}

	public void setGoods_big_category_id(int goods_big_category_id)
	{
		this.goods_big_category_id = goods_big_category_id;
	}

	public String getGoods_big_category_name()
	{
		// Returns "" when the name is null or empty, never null.
		return TextUtils.isEmpty(goods_big_category_name) ? "" : goods_big_category_name;
	}

	public void setGoods_big_category_name(String goods_big_category_name)
	{
		this.goods_big_category_name = goods_big_category_name;
	}

	public int getGoods_category_id()
	{
		return goods_category_id;
	}

	public void setGoods_category_id(int goods_category_id)
	{
		this.goods_category_id = goods_category_id;
	}

	public String getGoods_category_name()
	{
		return TextUtils.isEmpty(goods_category_name) ? "" : goods_category_name;
	}

	public void setGoods_category_name(String goods_category_name)
	{
		this.goods_category_name = goods_category_name;
	}

	public String getGoods_class()
	{
		// Unlike the other fallbacks this substitutes "0", not "": null → "0", "" → "0", "2" →
		// "2".
		return TextUtils.isEmpty(goods_class) ? "0" : goods_class;
	}

	public void setGoods_class(String goods_class)
	{
		this.goods_class = goods_class;
	}

	public int getGoods_cuisine_id()
	{
		return goods_cuisine_id;
	}

	public void setGoods_cuisine_id(int goods_cuisine_id)
	{
		this.goods_cuisine_id = goods_cuisine_id;
	}

	public String getGoods_default_pic()
	{
		// An unset picture path comes back as "", so callers see an empty string rather than null.
		return TextUtils.isEmpty(goods_default_pic) ? "" : goods_default_pic;
	}

	public void setGoods_default_pic(String goods_default_pic)
	{
		this.goods_default_pic = goods_default_pic;
	}

	public int getGoods_id()
	{
		return goods_id;
	}

	public void setGoods_id(int goods_id)
	{
		this.goods_id = goods_id;
	}

	public int getGoods_member_price()
	{
		return goods_member_price;
	}

	public void setGoods_member_price(int goods_member_price)
	{
		this.goods_member_price = goods_member_price;
	}

	public String getGoods_name()
	{
		// Falls back to "" for null or empty names.
		return TextUtils.isEmpty(goods_name) ? "" : goods_name;
	}

	public void setGoods_name(String goods_name)
	{
		this.goods_name = goods_name;
	}

	public String getGoods_name_short()
	{
		// Returns the raw field, unlike getGoods_name, so it can be null.
		return goods_name_short;
	}

	public void setGoods_name_short(String goods_name_short)
	{
		this.goods_name_short = goods_name_short;
	}

	public int getGoods_price()
	{
		return goods_price;
	}

	public void setGoods_price(int goods_price)
	{
		this.goods_price = goods_price;
	}

	public String getGoods_time_id()
	{
		// Stored as a String, not an int like goods_category_id, and falls back to "" when null or
		// empty.
		return TextUtils.isEmpty(goods_time_id) ? "" : goods_time_id;
	}

	public void setGoods_time_id(String goods_time_id)
	{
		this.goods_time_id = goods_time_id;
	}

	public String getGoods_time_name()
	{
		// Falls back to "" when null or empty.
		return TextUtils.isEmpty(goods_time_name) ? "" : goods_time_name;
	}

	public void setGoods_time_name(String goods_time_name)
	{
		this.goods_time_name = goods_time_name;
	}

	public int getGoods_type()
	{
		return goods_type;
	}

	public void setGoods_type(int goods_type)
	{
		this.goods_type = goods_type;
	}

	public String getPraise()
	{
		// Kept as a String rather than a number; returns "" when unset.
		return TextUtils.isEmpty(praise) ? "" : praise;
	}

	public void setPraise(String praise)
	{
		this.praise = praise;
	}

	public int getShop_id()
	{
		return shop_id;
	}

	public void setShop_id(int shop_id)
	{
		this.shop_id = shop_id;
	}

	/**
	 * No fallback here, so an unset shop name is returned as null.
	 */
	public String getShop_name()
	{
		return shop_name;
	}

	public void setShop_name(String shop_name)
	{
		this.shop_name = shop_name;
	}

	public int getSold()
	{
		return sold;
	}

	public void setSold(int sold)
	{
		this.sold = sold;
	}

	public int getStatus()
	{
		return status;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	public int getStock()
	{
		return stock;
	}

	public void setStock(int stock)
	{
		this.stock = stock;
	}

	public String getUnit()
	{
		return unit;
	}

	public void setUnit(String unit)
	{
		this.unit = unit;
	}

	public int getDelivery_type()
	{
		return delivery_type;
	}

	public void setDelivery_type(int delivery_type)
	{
		this.delivery_type = delivery_type;
	}

	public int getOrder_delivery_type()
	{
		return order_delivery_type;
	}

	public void setOrder_delivery_type(int order_delivery_type)
	{
		this.order_delivery_type = order_delivery_type;
	}

	public int getIs_show()
	{
		return is_show;
	}

	public void setIs_show(int is_show)
	{
		this.is_show = is_show;
	}

	public int getOrder_type()
	{
		return order_type;
	}

	public void setOrder_type(int order_type)
	{
		this.order_type = order_type;
	}

	public int getNutrient_goods_id()
	{
		return nutrient_goods_id;
	}

	public void setNutrient_goods_id(int nutrient_goods_id)
	{
		this.nutrient_goods_id = nutrient_goods_id;
	}

	public String getNutrient_goods_name()
	{
		return nutrient_goods_name;
	}

	public void setNutrient_goods_name(String nutrient_goods_name)
	{
		this.nutrient_goods_name = nutrient_goods_name;
	}

	public String getCity_name()
	{
		return city_name;
	}

	public void setCity_name(String city_name)
	{
		this.city_name = city_name;
	}

	public String getDistrict_name()
	{
		return district_name;
	}

	public void setDistrict_name(String district_name)
	{
		this.district_name = district_name;
	}

	public String getGeohash()
	{
		return geohash;
	}

	public void setGeohash(String geohash)
	{
		this.geohash = geohash;
	}

	public int getGoods_tomorrow_price()
	{
		return goods_tomorrow_price;
	}

	public void setGoods_tomorrow_price(int goods_tomorrow_price)
	{
		this.goods_tomorrow_price = goods_tomorrow_price;
	}

	/**
	 * Kept as a String alongside lng and returned raw, so a caller parsing it must handle null.
	 */
	public String getLat()
	{
		return lat;
	}

	public void setLat(String lat)
	{
		this.lat = lat;
	}

	public String getLng()
	{
		return lng;
	}

	public void setLng(String lng)
	{
		this.lng = lng;
	}

	public String getProvince_name()
	{
		return province_name;
	}

	public void setProvince_name(String province_name)
	{
		this.province_name = province_name;
	}

	public String getHead_picture()
	{
		return head_picture;
	}

	public void setHead_picture(String head_picture)
	{
		this.head_picture = head_picture;
	}

	public String getReal_name()
	{
		return real_name;
	}

	public void setReal_name(String real_name)
	{
		this.real_name = real_name;
	}

	public String getGoods_desc()
	{
		return goods_desc;
	}

	public void setGoods_desc(String goods_desc)
	{
		this.goods_desc = goods_desc;
	}

	public int getIs_order()
	{
		return is_order;
	}

	public void setIs_order(int is_order)
	{
		this.is_order = is_order;
	}

	public String getNick_name()
	{
		return nick_name;
	}

	public void setNick_name(String nick_name)
	{
		this.nick_name = nick_name;
	}

	public int getOrder_price_type()
	{
		return order_price_type;
	}

	public void setOrder_price_type(int order_price_type)
	{
		this.order_price_type = order_price_type;
	}

	public int getOrder_number()
	{
		return order_number;
	}

	public void setOrder_number(int order_number)
	{
		this.order_number = order_number;
	}

	public String getOrder_week_day()
	{
		return order_week_day;
	}

	public void setOrder_week_day(String order_week_day)
	{
		this.order_week_day = order_week_day;
	}

	public String getOrder_delivery_time()
	{
		return order_delivery_time;
	}

	public void setOrder_delivery_time(String order_delivery_time)
	{
		this.order_delivery_time = order_delivery_time;
	}

	public String getGoods_home_persons()
	{
		return goods_home_persons;
	}

	public void setGoods_home_persons(String goods_home_persons)
	{
		this.goods_home_persons = goods_home_persons;
	}

	public String getGoods_cuisine_name()
	{
		return goods_cuisine_name;
	}

	public void setGoods_cuisine_name(String goods_cuisine_name)
	{
		this.goods_cuisine_name = goods_cuisine_name;
	}

	public String getUid()
	{
		return uid;
	}

	public void setUid(String uid)
	{
		this.uid = uid;
	}

	public String getPhone()
	{
		return phone;
	}

	public void setPhone(String phone)
	{
		this.phone = phone;
	}

	public String getGoods_buycart_id()
	{
		return goods_buycart_id;
	}

	public void setGoods_buycart_id(String goods_buycart_id)
	{
		this.goods_buycart_id = goods_buycart_id;
	}

	public String getGoods_order_detail_id()
	{
		return goods_order_detail_id;
	}

	public void setGoods_order_detail_id(String goods_order_detail_id)
	{
		this.goods_order_detail_id = goods_order_detail_id;
	}

	public String getGoods_order_id()
	{
		return goods_order_id;
	}

	public void setGoods_order_id(String goods_order_id)
	{
		this.goods_order_id = goods_order_id;
	}

	public int getFavourite_counts()
	{
		return favourite_counts;
	}

	public void setFavourite_counts(int favourite_counts)
	{
		this.favourite_counts = favourite_counts;
	}

	public String getHometown()
	{
		// Falls back to the fixed text 中国 when null or empty; any non-empty value, even one
		// holding only spaces, is returned as is.
		return TextUtils.isEmpty(hometown) ? "中国" : hometown;
	}

	public void setHometown(String hometown)
	{
		this.hometown = hometown;
	}

	public int getMyfavorite_id()
	{
		return myfavorite_id;
	}

	public void setMyfavorite_id(int myfavorite_id)
	{
		this.myfavorite_id = myfavorite_id;
	}

	public int getDelivery_range()
	{
		return delivery_range;
	}

	public void setDelivery_range(int delivery_range)
	{
		this.delivery_range = delivery_range;
	}

	public int getRemain_stock()
	{
		return remain_stock;
	}

	public void setRemain_stock(int remain_stock)
	{
		this.remain_stock = remain_stock;
	}

	public String getDelivery_seg()
	{
		return delivery_seg;
	}

	public void setDelivery_seg(String delivery_seg)
	{
		this.delivery_seg = delivery_seg;
	}

	@Override
	public GoodsVo clone()
	{
		GoodsVo object = null;
		try
		{
			// Object.clone copies every field; since each is an int or an immutable String the
			// copy is fully independent, and the catch is unreachable because GoodsVo implements
			// Cloneable.
			object = (GoodsVo) super.clone();
		} catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
		}
		return object;
	}

}
