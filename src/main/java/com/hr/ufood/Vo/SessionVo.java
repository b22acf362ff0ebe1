/*
 * Groups a SessionList, a GroupVo and a UserInfoVo in one object stored in the xUtils table
 * SessionVo1. Equality and hashing rest on sessionList alone, so two instances with equal session
 * lists count as the same in sets and maps whatever their group, user or id. clone is shallow, so
 * a copy shares the three referenced objects with the original.
 */
package com.hr.ufood.Vo;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;

@Table(name = "SessionVo1")
public class SessionVo implements Serializable ,Cloneable{
	

	@Transient
	private static final long serialVersionUID = -2737830195991985795L;
	
	
	@Id
	private int id;
	private SessionList sessionList;
	private GroupVo groupVo;
	private UserInfoVo userInfoVo;
	
	
	public SessionList getSessionList() {
		return sessionList;
	}

	public void setSessionList(SessionList sessionList) {
		this.sessionList = sessionList;
	}

	public GroupVo getGroupVo() {
		return groupVo;
	}

	public void setGroupVo(GroupVo groupVo) {
		this.groupVo = groupVo;
	}

	public UserInfoVo getUserInfoVo() {
		return userInfoVo;
	}

	public void setUserInfoVo(UserInfoVo userInfoVo) {
		this.userInfoVo = userInfoVo;
	}

	/**
	 * Gives 31*1+0 = 31 when sessionList is null, and 31 + sessionList.hashCode() otherwise. This
	 * matches equals, which also looks only at sessionList.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((sessionList == null) ? 0 : sessionList.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing getClass rather than using instanceof means an instance of a subclass never
		// equals a plain SessionVo.
		if (getClass() != obj.getClass())
			return false;
		SessionVo other = (SessionVo) obj;
		// Two null lists count as equal; a null and a non-null list do not.
		if (sessionList == null) {
			if (other.sessionList != null)
				return false;
		} else if (!sessionList.equals(other.sessionList))
			return false;
		return true;
	}

	/**
	 * Object.clone copies the references, so changes made through the copy's sessionList, groupVo
	 * or userInfoVo show up in the original too.
	 */
	@Override
	public SessionVo clone() {
		SessionVo stu = null;
        try{
            stu = (SessionVo)super.clone();
        }catch(CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return stu;
	}

	
	


	
}
