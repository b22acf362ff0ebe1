/*
 * One product review: the reviewer's avatar and nickname, the text and when it was written. It is
 * a plain Serializable bean.
 */
package com.hr.ufood.Vo;

import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;

/**
 * 商品评论。
 */
public class GoodsCommentVo implements Serializable {

	@Transient
	private static final long serialVersionUID = 216188038293672974L;
	private String head_picture;
	private String nick_name;
	private String content;
	/**
	 * Seconds kept as a string: parse with Long.parseLong and multiply by 1000L before building a
	 * Date. A null or non-numeric value makes parseLong throw.
	 */
	private String create_time; // 秒

	public String getHead_picture() {
		return head_picture;
	}

	public void setHead_picture(String head_picture) {
		this.head_picture = head_picture;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
}
