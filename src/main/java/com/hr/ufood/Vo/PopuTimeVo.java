/*
 * Carries a goods_time_id and goods_time_name pair as a Serializable value for opening-time
 * choices. It has no @Table or @Id annotation, so unlike OpenTimeVo it is not mapped to a table.
 */
package com.hr.ufood.Vo;

import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;

/**
 * 营业时间选项
 */
public class PopuTimeVo implements Serializable,Cloneable {

	@Transient
	private static final long serialVersionUID = -6336429578012388193L;
    private int goods_time_id;
	private String goods_time_name;
	
	public int getGoods_time_id() {
		return goods_time_id;
	}
	public void setGoods_time_id(int goods_time_id) {
		this.goods_time_id = goods_time_id;
	}
	public String getGoods_time_name() {
		return goods_time_name;
	}
	public void setGoods_time_name(String goods_time_name) {
		this.goods_time_name = goods_time_name;
	}
	
}
