/*
 * One category of product introduction with an id, a name and a sort position, in a plain
 * Serializable bean.
 */
package com.hr.ufood.Vo;

import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;

/**
 * 商品介绍类别。
 */
public class GoodsMoreTypeVo implements Serializable {

	@Transient
	private static final long serialVersionUID = 401175366500755013L;
	private int config_id;
	private String config_name;
	/**
	 * Position for ordering. This class does no sorting itself, and equal values leave the order
	 * of ties undecided.
	 */
	private int sort_order;

	public int getConfig_id() {
		return config_id;
	}

	public void setConfig_id(int config_id) {
		this.config_id = config_id;
	}

	public String getConfig_name() {
		return config_name;
	}

	public void setConfig_name(String config_name) {
		this.config_name = config_name;
	}

	public int getSort_order() {
		return sort_order;
	}

	public void setSort_order(int sort_order) {
		this.sort_order = sort_order;
	}
}
