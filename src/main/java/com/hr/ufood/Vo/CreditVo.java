/*
 * One top-up amount option: a string id, the amount and a memo line, in a plain Serializable bean.
 */
package com.hr.ufood.Vo;

import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;

/**
 * 充值金额选项。
 */
public class CreditVo implements Serializable {

	@Transient
	private static final long serialVersionUID = -4246123609069247951L;
	private String credit_id;
	/**
	 * Example: 5000 is 50.00 yuan, and an amount of 0 is still a valid int.
	 */
	private int credit_money; // 金额，分
	private String memo;

	public String getCredit_id() {
		return credit_id;
	}

	public void setCredit_id(String credit_id) {
		this.credit_id = credit_id;
	}

	public int getCredit_money() {
		return credit_money;
	}

	public void setCredit_money(int credit_money) {
		this.credit_money = credit_money;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}
}
