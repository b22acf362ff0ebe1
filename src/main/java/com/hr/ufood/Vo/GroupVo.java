/*
 * Holds one group record as a plain bean that the afinal SQLite layer, rather than xUtils as in
 * the other beans here, maps to the table group1 with the String group_id as key. All fields are
 * Strings; only getGroup_member_number substitutes a value, and distance is excluded from the
 * table while still travelling through Java serialization. clone gives a shallow copy that shares
 * nothing mutable.
 */
package com.hr.ufood.Vo;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

@Table(name = "group1")
public class GroupVo implements Serializable, Cloneable
{

	@Transient
	private static final long serialVersionUID = 5905174039979410264L;

	/**
	 * Primary key column of group1.
	 */
	@Id
	private String group_id;

	private String group_name;

	private String group_back_photo;

	private String group_member_number;

	private String group_scale_id;

	private String group_scale_number;

	private String group_type_id;

	private String memo;

	private String group_rank;

	private String group_activity;

	private String group_belong_local;

	private String group_detail;

	private String create_time;

	private String uid;

	@Transient
	private String distance;

	public String getGroup_id()
	{
		return group_id;
	}

	public void setGroup_id(String group_id)
	{
		this.group_id = group_id;
	}

	public String getGroup_name()
	{
		return group_name;
	}

	public void setGroup_name(String group_name)
	{
		this.group_name = group_name;
	}

	public String getGroup_back_photo()
	{
		return group_back_photo;
	}

	public void setGroup_back_photo(String group_back_photo)
	{
		this.group_back_photo = group_back_photo;
	}

	public String getGroup_member_number()
	{
		// Checks only for null, so null → "0" but an empty string "" is returned unchanged, unlike
		// the isEmpty-based fallbacks in GoodsVo.
		return group_member_number == null ? "0" : group_member_number;
	}

	public void setGroup_member_number(String group_member_number)
	{
		this.group_member_number = group_member_number;
	}

	public String getGroup_scale_id()
	{
		return group_scale_id;
	}

	public void setGroup_scale_id(String group_scale_id)
	{
		this.group_scale_id = group_scale_id;
	}

	public String getGroup_scale_number()
	{
		return group_scale_number;
	}

	public void setGroup_scale_number(String group_scale_number)
	{
		this.group_scale_number = group_scale_number;
	}

	public String getGroup_type_id()
	{
		return group_type_id;
	}

	public void setGroup_type_id(String group_type_id)
	{
		this.group_type_id = group_type_id;
	}

	public String getMemo()
	{
		return memo;
	}

	public void setMemo(String memo)
	{
		this.memo = memo;
	}

	public String getGroup_rank()
	{
		return group_rank;
	}

	public void setGroup_rank(String group_rank)
	{
		this.group_rank = group_rank;
	}

	public String getGroup_activity()
	{
		return group_activity;
	}

	public void setGroup_activity(String group_activity)
	{
		this.group_activity = group_activity;
	}

	public String getGroup_belong_local()
	{
		return group_belong_local;
	}

	public void setGroup_belong_local(String group_belong_local)
	{
		this.group_belong_local = group_belong_local;
	}

	public String getGroup_detail()
	{
		return group_detail;
	}

	public void setGroup_detail(String group_detail)
	{
		this.group_detail = group_detail;
	}

	public String getCreate_time()
	{
		return create_time;
	}

	public void setCreate_time(String create_time)
	{
		this.create_time = create_time;
	}

	public String getUid()
	{
		return uid;
	}

	public void setUid(String uid)
	{
		this.uid = uid;
	}

	public String getDistance()
	{
		return distance;
	}

	public void setDistance(String distance)
	{
		this.distance = distance;
	}

	@Override
	public GroupVo clone()
	{
		GroupVo object = null;
		try
		{
			// Fields are all Strings, so the shallow copy from Object.clone is independent of the
			// source; the catch is unreachable since GroupVo implements Cloneable.
			object = (GroupVo) super.clone();
		} catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
		}
		return object;
	}

}
