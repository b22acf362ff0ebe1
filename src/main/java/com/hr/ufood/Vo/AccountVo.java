/*
 * Holds a user's balance and membership-card payment password as a plain getter/setter bean. The
 * fixed serialVersionUID lets Java serialization read back instances written earlier.
 */
package com.hr.ufood.Vo;

import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;

/**
 * 账户信息（余额、会员卡支付密码），缓存在偏好设置中。
 * Amounts are in fen (1/100 yuan).
 */
public class AccountVo implements Serializable {

	@Transient
	private static final long serialVersionUID = 983185480414504407L;
	/**
	 * Example: 1250 means 12.50 yuan, and integer division by 100 drops the fen part.
	 */
	private int amount; // 余额，分
	private String card_password; // 会员卡支付密码

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getCard_password() {
		return card_password;
	}

	public void setCard_password(String card_password) {
		this.card_password = card_password;
	}
}
