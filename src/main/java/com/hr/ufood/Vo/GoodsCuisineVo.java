/*
 * One cuisine choice, an int id with its display name, as a plain Serializable bean.
 * PopuCategoryVo has the same two fields but is a separate type.
 */
package com.hr.ufood.Vo;

import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;

/**
 * 菜系。
 */
public class GoodsCuisineVo implements Serializable {

	@Transient
	private static final long serialVersionUID = -4138717442644964599L;
	private int cuisine_id;
	private String cuisine_name;

	public int getCuisine_id() {
		return cuisine_id;
	}

	public void setCuisine_id(int cuisine_id) {
		this.cuisine_id = cuisine_id;
	}

	public String getCuisine_name() {
		return cuisine_name;
	}

	public void setCuisine_name(String cuisine_name) {
		this.cuisine_name = cuisine_name;
	}
}
