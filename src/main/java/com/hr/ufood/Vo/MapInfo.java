/*
 * Holds a shared location: latitude, longitude and address text. getInfo reads these from a
 * location message's JSON content through fastjson.
 */
package com.hr.ufood.Vo;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;

/**
 * 位置消息内容（type 4 消息的 content JSON）。
 */
public class MapInfo implements Serializable {

	@Transient
	private static final long serialVersionUID = 3714665101028545994L;
	private double lat;
	private double lng;
	private String addr;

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

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	/**
	 * 解析位置 JSON，无法解析时返回 null。
	 */
	public static MapInfo getInfo(String json) {
		try {
			return JSON.parseObject(json, MapInfo.class);
		} catch (Exception e) {
			// Any parse failure returns null instead of an exception, so callers must check.
			// Fields missing from the JSON keep 0.0 or null.
			return null;
		}
	}
}
