/*
 * Holds one row that the xUtils database layer maps to the table DeliveryTimeVo2 and that Java
 * serialization can carry; clone yields an independent copy because every field is an int or a
 * String.
 */
package com.hr.ufood.Vo;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;

/**
 * 配送时间
 */
@Table(name = "DeliveryTimeVo2")
public class DeliveryTimeVo implements Serializable, Cloneable
{

	@Transient
	private static final long serialVersionUID = 598748686716431179L;

	/**
	 * int primary key of the row, stored apart from delivery_time_id, which is an ordinary column.
	 */
	@Id
	private int id;

	private int delivery_time_id;

	private String title;

	private int goods_category_id;

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public int getDelivery_time_id()
	{
		return delivery_time_id;
	}

	public void setDelivery_time_id(int delivery_time_id)
	{
		this.delivery_time_id = delivery_time_id;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public int getGoods_category_id()
	{
		return goods_category_id;
	}

	public void setGoods_category_id(int goods_category_id)
	{
		this.goods_category_id = goods_category_id;
	}

	@Override
	public DeliveryTimeVo clone()
	{
		DeliveryTimeVo object = null;
		try
		{
			// A shallow copy suffices here since ints copy by value and Strings are immutable.
			object = (DeliveryTimeVo) super.clone();
		} catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
		}
		return object;
	}

}
