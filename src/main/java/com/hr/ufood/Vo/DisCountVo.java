/*
 * One usable coupon with its name, shop, face value and expiry, stored by xUtils in table
 * DisCountVo1 under a local id. Coupon_name() gives the label to show. When the coupon has no
 * name, it builds one from the shop name.
 */
package com.hr.ufood.Vo;

import android.text.TextUtils;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;

/**
 * 可用优惠券。code_id -1 表示"不使用"选项。
 */
@Table(name = "DisCountVo1")
public class DisCountVo implements Serializable {

	@Transient
	private static final long serialVersionUID = 2033659676861914222L;
	/** Local row key; the server id is a separate column. */
	@Id
	private int id;
	/**
	 * code_id, not the local id, is what identifies the coupon outside the local table.
	 */
	private int code_id;
	private String coupon_name;
	private String shop_name;
	private int price; // 金额，分
	private long end_time; // 到期时间，秒；0 为永久有效

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCode_id() {
		return code_id;
	}

	public void setCode_id(int code_id) {
		this.code_id = code_id;
	}

	public String getCoupon_name() {
		return coupon_name;
	}

	public void setCoupon_name(String coupon_name) {
		this.coupon_name = coupon_name;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public long getEnd_time() {
		return end_time;
	}

	public void setEnd_time(long end_time) {
		this.end_time = end_time;
	}

	/**
	 * 显示用名称：coupon_name，为空时用店铺名拼出。
	 */
	public String Coupon_name() {
		// TextUtils.isEmpty treats null and "" alike. A name of only spaces counts as present and
		// is returned as is.
		if (!TextUtils.isEmpty(coupon_name))
			return coupon_name;
		// Example: with no name and shop_name "Lucky", this returns "Lucky" plus the fixed suffix.
		// With both empty it returns only the suffix, so the result is never null.
		return (TextUtils.isEmpty(shop_name) ? "" : shop_name) + "优惠券";
	}
}
