/*
 * Pairs a coupon validity-period label with its numeric value, as one entry in a list of options.
 * It is a plain Serializable bean with no logic and no database table.
 */
package com.hr.ufood.Vo;

import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;

/**
 * 优惠券有效期选项。
 */
public class CouponPriodVo implements Serializable {

	@Transient
	private static final long serialVersionUID = -2949629799872838822L;
	private String coupon_name;
	private int coupon_value; // 有效期取值

	public String getCoupon_name() {
		return coupon_name;
	}

	public void setCoupon_name(String coupon_name) {
		this.coupon_name = coupon_name;
	}

	public int getCoupon_value() {
		return coupon_value;
	}

	public void setCoupon_value(int coupon_value) {
		this.coupon_value = coupon_value;
	}
}
