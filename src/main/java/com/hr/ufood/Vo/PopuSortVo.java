/*
 * One sort option for a list: an id, a label to show and a value, as a plain Serializable bean.
 */
package com.hr.ufood.Vo;

import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;

/**
 * 排序选项。
 */
public class PopuSortVo implements Serializable {

	@Transient
	private static final long serialVersionUID = -49396345093248989L;
	private int sort_codition_id;
	private String sort_name;
	/**
	 * Kept separate from sort_name, so the shown label and this value can differ.
	 */
	private String sort_value;

	public int getSort_codition_id() {
		return sort_codition_id;
	}

	public void setSort_codition_id(int sort_codition_id) {
		this.sort_codition_id = sort_codition_id;
	}

	public String getSort_name() {
		return sort_name;
	}

	public void setSort_name(String sort_name) {
		this.sort_name = sort_name;
	}

	public String getSort_value() {
		return sort_value;
	}

	public void setSort_value(String sort_value) {
		this.sort_value = sort_value;
	}
}
