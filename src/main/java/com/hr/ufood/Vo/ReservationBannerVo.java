/*
 * Serializable holder for one home-page ad banner: an id, a title, the image address and the
 * address opened on tap. Values are only stored and returned through the getters and setters.
 */
package com.hr.ufood.Vo;

import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;

/**
 * 首页广告条（get_Ad）。
 */
public class ReservationBannerVo implements Serializable {

	@Transient
	private static final long serialVersionUID = -4478660494749800538L;
	private int ad_id;
	private String title;
	private String photo_url; // 图片地址
	private String url; // 点击打开的地址

	public int getAd_id() {
		return ad_id;
	}

	public void setAd_id(int ad_id) {
		this.ad_id = ad_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPhoto_url() {
		return photo_url;
	}

	public void setPhoto_url(String photo_url) {
		this.photo_url = photo_url;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
