/*
 * Links one photo URL to a shop through shop_id and its own shop_photo_id, stored as a row of the
 * xUtils table ShopPhotoVo1 keyed by a separate int id. All three String getters return "" in
 * place of null or empty values, and clone gives a field-by-field copy.
 */
package com.hr.ufood.Vo;

import android.text.TextUtils;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;

/**
 * 商铺图片实体类
 */
@Table(name = "ShopPhotoVo1")
public class ShopPhotoVo implements Serializable,Cloneable {

	@Transient
	private static final long serialVersionUID = -3655222943706213398L;
	@Id
	private int id;
	/**
	 * shop_id is a String like the key of ShopInfoVo, so photos are matched to a shop by comparing
	 * the two strings with equals.
	 */
	private String shop_photo_id;
	private String shop_id;
	private String photo_url; 
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getShop_photo_id() {
		return TextUtils.isEmpty(shop_photo_id) ? "" : shop_photo_id;
	}
	public void setShop_photo_id(String shop_photo_id) {
		this.shop_photo_id = shop_photo_id;
	}
	public String getShop_id() {
		return TextUtils.isEmpty(shop_id) ? "" : shop_id;
	}
	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}
	/**
	 * An unset URL reads as "", so callers must test for an empty string, not null, to detect a
	 * missing photo.
	 */
	public String getPhoto_url() {
		return TextUtils.isEmpty(photo_url) ? "" : photo_url;
	}
	public void setPhoto_url(String photo_url) {
		this.photo_url = photo_url;
	}
	
	/**
	 * Shallow copy via Object.clone. The copy keeps the same id, photo id, shop id and URL.
	 */
	@Override
	public ShopPhotoVo clone() {
		ShopPhotoVo stu = null;
        try{
            stu = (ShopPhotoVo)super.clone();
        }catch(CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return stu;
	}
	
	

	
}
