/*
 * One product category: an int id, a display name and an icon, in a plain Serializable bean.
 * GoodsTimeTableVo carries the same id and name for its slots.
 */
package com.hr.ufood.Vo;

import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;

/**
 * 商品类别（早餐、午餐……）。
 */
public class OpenTypeVo implements Serializable {

	@Transient
	private static final long serialVersionUID = 1612291022842829812L;
	private int goods_category_id;
	private String goods_category_name;
	/**
	 * Icon reference as a string; nothing here checks its form.
	 */
	private String icon;

	public int getGoods_category_id() {
		return goods_category_id;
	}

	public void setGoods_category_id(int goods_category_id) {
		this.goods_category_id = goods_category_id;
	}

	public String getGoods_category_name() {
		return goods_category_name;
	}

	public void setGoods_category_name(String goods_category_name) {
		this.goods_category_name = goods_category_name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
