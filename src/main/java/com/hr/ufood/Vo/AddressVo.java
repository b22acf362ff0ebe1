/*
 * Describes one delivery address: the contact's name and mobile, the province, city and district
 * names, the street address and a default flag. xUtils maps it to table AddressVo1 with the local
 * id as primary key, and address_id holds the server's own id. The remaining instance fields map
 * to columns through their getters and setters.
 */
package com.hr.ufood.Vo;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;

/**
 * 收货地址，镜像存于配置库。
 */
@Table(name = "AddressVo1")
public class AddressVo implements Serializable {

	@Transient
	private static final long serialVersionUID = 4222061168449295017L;
	/** Local row key; the server id is a separate column. */
	@Id
	private int id;
	/**
	 * Server-side address id, kept apart from the local row key id. Nothing here marks it unique,
	 * so two rows could carry the same address_id.
	 */
	private int address_id;
	private String consignee_name;
	private String mobile;
	private String province_name;
	private String city_name;
	private String district_name;
	private String address;
	/**
	 * Held as a string, so a default check compares with "1" by equals, not numerically. Null or
	 * any other value is not the default marker.
	 */
	private String is_default; // "1" 默认地址

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getAddress_id() {
		return address_id;
	}

	public void setAddress_id(int address_id) {
		this.address_id = address_id;
	}

	public String getConsignee_name() {
		return consignee_name;
	}

	public void setConsignee_name(String consignee_name) {
		this.consignee_name = consignee_name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getProvince_name() {
		return province_name;
	}

	public void setProvince_name(String province_name) {
		this.province_name = province_name;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getDistrict_name() {
		return district_name;
	}

	public void setDistrict_name(String district_name) {
		this.district_name = district_name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getIs_default() {
		return is_default;
	}

	public void setIs_default(String is_default) {
		this.is_default = is_default;
	}
}
