/*
 * One coupon that can no longer be used, whether spent or expired: its name, issuing shop, face
 * value and expiry. xUtils stores it in table DisCountUnUerVo1, keyed by the local id. Unlike
 * DisCountVo, it carries no code_id and has no display-name fallback.
 */
package com.hr.ufood.Vo;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;

/**
 * 已失效（已用或过期）的优惠券。
 */
@Table(name = "DisCountUnUerVo1")
public class DisCountUnUerVo implements Serializable {

	@Transient
	private static final long serialVersionUID = -3526149429262175656L;
	/** Local row key; the server id is a separate column. */
	@Id
	private int id;
	private String coupon_name;
	private String shop_name;
	private int price; // 金额，分
	/**
	 * Seconds, while Java clocks give milliseconds: compare end_time * 1000L with
	 * System.currentTimeMillis(), and test for 0 first.
	 */
	private long end_time; // 到期时间，秒；0 为永久有效

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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
}
