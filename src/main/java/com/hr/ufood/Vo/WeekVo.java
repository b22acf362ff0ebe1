/*
 * Serializable holder for one shop opening day: the day number (1 Monday to 7 Sunday), its display
 * name and the delivery time kept as raw text, all read and written through plain accessors.
 */
package com.hr.ufood.Vo;

import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;

/**
 * 店铺营业日。day: 1 星期一 … 7 星期日。
 */
public class WeekVo implements Serializable {

	@Transient
	private static final long serialVersionUID = 773687209217472831L;
	private int day;
	private String week;
	private String delivery_time;

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public String getDelivery_time() {
		return delivery_time;
	}

	public void setDelivery_time(String delivery_time) {
		this.delivery_time = delivery_time;
	}
}
