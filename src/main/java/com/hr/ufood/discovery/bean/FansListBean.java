/*
 * Plain holder for one fan-list row: a head image address and a user name, set through either
 * constructor or the setters.
 */
package com.hr.ufood.discovery.bean;

/**
 * 粉丝列表条目。
 */
public class FansListBean {
	private String userHead;
	private String userName;

	public FansListBean() {
	}

	public FansListBean(String userHead, String userName) {
		this.userHead = userHead;
		this.userName = userName;
	}

	public void setuserHead(String userHead) {
		this.userHead = userHead;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
