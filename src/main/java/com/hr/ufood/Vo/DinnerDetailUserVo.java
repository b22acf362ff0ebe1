/*
 * One user signed up for a group dinner: the order that registered them, their display name, phone
 * and avatar picture. It is a plain Serializable bean with no database table.
 */
package com.hr.ufood.Vo;

import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;

/**
 * 饭局报名用户。
 */
public class DinnerDetailUserVo implements Serializable {

	@Transient
	private static final long serialVersionUID = 726354333192362505L;
	/**
	 * Order id tied to this sign-up. It is an int here, while shop ids in this package are
	 * strings.
	 */
	private int goods_order_id;
	private String userName;
	private String phone;
	private String head_picture;

	public int getGoods_order_id() {
		return goods_order_id;
	}

	public void setGoods_order_id(int goods_order_id) {
		this.goods_order_id = goods_order_id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getHead_picture() {
		return head_picture;
	}

	public void setHead_picture(String head_picture) {
		this.head_picture = head_picture;
	}
}
