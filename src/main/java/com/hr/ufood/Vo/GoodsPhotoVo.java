/*
 * One product picture: a string id and the image URL. Because the id is a string, one list can
 * hold real photos and the "add" button entry.
 */
package com.hr.ufood.Vo;

import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;

/**
 * 商品图片；goods_photo_id 为 "add" 时是添加按钮。
 */
public class GoodsPhotoVo implements Serializable {

	@Transient
	private static final long serialVersionUID = -1571325788844392665L;
	/**
	 * Compare with "add" using equals; a null id is not the add entry.
	 */
	private String goods_photo_id;
	private String photo_url;

	public String getGoods_photo_id() {
		return goods_photo_id;
	}

	public void setGoods_photo_id(String goods_photo_id) {
		this.goods_photo_id = goods_photo_id;
	}

	public String getPhoto_url() {
		return photo_url;
	}

	public void setPhoto_url(String photo_url) {
		this.photo_url = photo_url;
	}
}
