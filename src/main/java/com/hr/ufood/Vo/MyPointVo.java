/*
 * One cook or shop shown on the map: shop id and name, the owner's real name, sex and avatar,
 * position, distance, and counts of successful orders and visitors. It is a plain Serializable
 * bean with no database table.
 */
package com.hr.ufood.Vo;

import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;

/**
 * 地图上的厨师/店铺点。
 */
public class MyPointVo implements Serializable {

	@Transient
	private static final long serialVersionUID = 2257754166850683280L;
	private String shop_id;
	private String shop_name;
	private String real_name;
	/**
	 * Only 1 and 0 carry a meaning here; this class maps no other value.
	 */
	private int sex; // 1 男 0 女
	private String head_picture;
	/**
	 * Latitude and longitude default to 0.0, which is a real point on the globe. An unset position
	 * therefore cannot be told apart by its value alone.
	 */
	private double lat;
	private double lng;
	/**
	 * Whole metres in an int. Example: 1500 reads as 1.5 km only if a caller divides by 1000,
	 * since nothing here formats it.
	 */
	private int distance; // 米
	private int order_success_counts;
	private int vistor_counts;

	public String getShop_id() {
		return shop_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getReal_name() {
		return real_name;
	}

	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getHead_picture() {
		return head_picture;
	}

	public void setHead_picture(String head_picture) {
		this.head_picture = head_picture;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public int getOrder_success_counts() {
		return order_success_counts;
	}

	public void setOrder_success_counts(int order_success_counts) {
		this.order_success_counts = order_success_counts;
	}

	public int getVistor_counts() {
		return vistor_counts;
	}

	public void setVistor_counts(int vistor_counts) {
		this.vistor_counts = vistor_counts;
	}
}
