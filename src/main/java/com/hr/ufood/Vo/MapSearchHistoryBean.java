/*
 * One past map search: the text searched and when it happened. xUtils stores it in table
 * MapSearchHistoryBean1 under a local id.
 */
package com.hr.ufood.Vo;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;

/**
 * 地图搜索历史，存于配置库。
 */
@Table(name = "MapSearchHistoryBean1")
public class MapSearchHistoryBean implements Serializable {

	@Transient
	private static final long serialVersionUID = 1139311216596847353L;
	/** Local row key; the server id is a separate column. */
	@Id
	private int id;
	private String content;
	/**
	 * A string, so sorting on it compares text: "9" sorts after "10" unless the values have equal
	 * length.
	 */
	private String searchtime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSearchtime() {
		return searchtime;
	}

	public void setSearchtime(String searchtime) {
		this.searchtime = searchtime;
	}
}
