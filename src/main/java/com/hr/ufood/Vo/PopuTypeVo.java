/*
 * One choice for how many people a home banquet serves: an int id and a label, as a plain
 * Serializable bean.
 */
package com.hr.ufood.Vo;

import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;

/**
 * 家宴人数选项。
 */
public class PopuTypeVo implements Serializable {

	@Transient
	private static final long serialVersionUID = 553357979223395909L;
	private int goods_home_persons_id;
	/**
	 * A string, so any arithmetic on it needs parsing first.
	 */
	private String goods_persons;

	public int getGoods_home_persons_id() {
		return goods_home_persons_id;
	}

	public void setGoods_home_persons_id(int goods_home_persons_id) {
		this.goods_home_persons_id = goods_home_persons_id;
	}

	public String getGoods_persons() {
		return goods_persons;
	}

	public void setGoods_persons(String goods_persons) {
		this.goods_persons = goods_persons;
	}
}
