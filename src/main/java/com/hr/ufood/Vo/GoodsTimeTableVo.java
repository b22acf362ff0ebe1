/*
 * One selectable slot in a group-dinner timetable: weekday and date labels, the meal category for
 * that slot, its time and whether the user has picked it. It is a plain Serializable bean, and its
 * two category fields match the ones in OpenTypeVo.
 */
package com.hr.ufood.Vo;

import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;

/**
 * 饭局时间表条目。
 */
public class GoodsTimeTableVo implements Serializable {

	@Transient
	private static final long serialVersionUID = 731241642586166176L;
	private String week;
	private String date;
	private int goods_category_id;
	private String goods_category_name;
	/**
	 * Seconds in an int: convert with timestamp * 1000L, because timestamp * 1000 overflows int
	 * for present-day times.
	 */
	private int timestamp; // 秒
	/**
	 * No method here toggles this flag; callers set it directly.
	 */
	private int check; // 1 已选

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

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

	public int getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(int timestamp) {
		this.timestamp = timestamp;
	}

	public int getCheck() {
		return check;
	}

	public void setCheck(int check) {
		this.check = check;
	}
}
