/*
 * Chat-session row stored by xUtils DbUtils in table SessionList1, one per conversation partner.
 * It holds the partner's display data, the last message text, an unread count and creation and
 * update times. Identity is the auto-increment id alone, so equality and hashing ignore every
 * other field.
 */
package com.hr.ufood.Vo;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;

/**
 * 会话（每个对方一行）。时间为毫秒。
 */
@Table(name = "SessionList1")
public class SessionList implements Serializable {

	/**
	 * Keeps the serial-version constant out of the table mapping.
	 */
	@Transient
	private static final long serialVersionUID = 704731546603639805L;
	/** 自增主键（saveBindingId 回填）。 */
	@Id
	private int id;
	private String fuid; // 对方 uid
	private String head;
	private String name;
	private String lastContent;
	private int notReadNum;
	private long createTime;
	private long updateTime;
	private int role;
	private String groupId;
	private int pushType;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFuid() {
		return fuid;
	}

	public void setFuid(String fuid) {
		this.fuid = fuid;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLastContent() {
		return lastContent;
	}

	public void setLastContent(String lastContent) {
		this.lastContent = lastContent;
	}

	public int getNotReadNum() {
		return notReadNum;
	}

	public void setNotReadNum(int notReadNum) {
		this.notReadNum = notReadNum;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public int getRole() {
		return role;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public int getPushType() {
		return pushType;
	}

	public void setPushType(int pushType) {
		this.pushType = pushType;
	}

	/**
	 * 同一会话即同一行：按 id 比较。
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Comparing getClass rather than using instanceof keeps equals symmetric if a subclass is
		// ever compared; a null argument returns false here.
		if (obj == null || getClass() != obj.getClass())
			return false;
		// Two rows with the same id are equal even when their content differs, so two unsaved rows
		// still at id 0 compare equal.
		return id == ((SessionList) obj).id;
	}

	@Override
	public int hashCode() {
		// The hash is the id itself, consistent with equals; id must not change while the object
		// sits in a hash-based collection, or lookups will miss it.
		return id;
	}
}
