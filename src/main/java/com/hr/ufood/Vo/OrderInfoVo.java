/*
 * Summary of one order, parsed from JSON. It holds the order's id and status, the coupon applied,
 * and the shop with its owner's account id, phone, nickname and avatar. It also holds the buyer's
 * id, name, phone and delivery address. It is a plain Serializable bean with no table and no
 * logic.
 */
package com.hr.ufood.Vo;

import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;

/**
 * 订单概要（OrderVo.order_infor 的 JSON）。status: 1 已支付, 2 已接单, 3 已完成, 9 已退单。
 */
public class OrderInfoVo implements Serializable {

	@Transient
	private static final long serialVersionUID = 2544393531602280572L;
	private int goods_order_id;
	/**
	 * Codes jump from 3 to 9. Any other value, including the default 0 when the JSON lacks status,
	 * has no meaning given here.
	 */
	private int status;
	/**
	 * An order uses 0 for no coupon, unlike DisCountVo, whose no-coupon entry uses -1.
	 */
	private int code_id; // 优惠券，0 无
	private String shop_id;
	private String shop_name;
	/**
	 * Account id of the shop owner, as an int, while shop_id is a string; the two fields hold
	 * different ids.
	 */
	private int shop_uid;
	private String shop_phone;
	private String nick_name; // 店主昵称
	private String head_picture;
	private int uid; // 下单用户
	private String user_name;
	private String phone;
	private String user_address;

	public int getGoods_order_id() {
		return goods_order_id;
	}

	public void setGoods_order_id(int goods_order_id) {
		this.goods_order_id = goods_order_id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getCode_id() {
		return code_id;
	}

	public void setCode_id(int code_id) {
		this.code_id = code_id;
	}

	public String getShop_id() {
		return shop_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public int getShop_uid() {
		return shop_uid;
	}

	public void setShop_uid(int shop_uid) {
		this.shop_uid = shop_uid;
	}

	public String getShop_phone() {
		return shop_phone;
	}

	public void setShop_phone(String shop_phone) {
		this.shop_phone = shop_phone;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getHead_picture() {
		return head_picture;
	}

	public void setHead_picture(String head_picture) {
		this.head_picture = head_picture;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getUser_address() {
		return user_address;
	}

	public void setUser_address(String user_address) {
		this.user_address = user_address;
	}
}
