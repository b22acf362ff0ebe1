/*
 * One entry in a product's detailed description: a section heading, text content and a picture
 * link. Any of these may be null, since nothing here sets defaults.
 */
package com.hr.ufood.Vo;

import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;

/**
 * 商品详细介绍条目。
 */
public class GoodsDescVo implements Serializable {

	@Transient
	private static final long serialVersionUID = 189155598745519280L;
	private String config_name;
	private String content;
	private String picture_url;

	public String getConfig_name() {
		return config_name;
	}

	public void setConfig_name(String config_name) {
		this.config_name = config_name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPicture_url() {
		return picture_url;
	}

	public void setPicture_url(String picture_url) {
		this.picture_url = picture_url;
	}
}
