/*
 * Holds one record as a plain bean that the xUtils database layer maps to the table
 * CollectionFoodVo1, keyed by the String id, and that Java serialization can also carry whole.
 * Every getter returns its field unchanged, so unset strings read back as null and unset ints as
 * 0. clone gives a field-by-field copy in which the img object is shared, not duplicated.
 */
package com.hr.ufood.Vo;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.zero.hcd.ui.R;

import java.io.Serializable;

@Table(name = "CollectionFoodVo1")
public class CollectionFoodVo implements Serializable, Cloneable
{

	@Transient
	private static final long serialVersionUID = -5448723843382911903L;

	private int flg; // 标识

	/**
	 * Primary key column of the mapped table.
	 */
	@Id
	private String id;

	private String name; // 名称

	private String detail; // 详情

	private R.string img; // 图片

	private String owname; // 收藏名称

	private String owid; // 收藏ID

	private String owhead; // 头像

	private String dis; // 距离

	private int pay1;

	private int pay2;

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getOwname()
	{
		return owname;
	}

	public void setOwname(String owname)
	{
		this.owname = owname;
	}

	public String getOwid()
	{
		return owid;
	}

	public void setOwid(String owid)
	{
		this.owid = owid;
	}

	public String getOwhead()
	{
		return owhead;
	}

	public void setOwhead(String owhead)
	{
		this.owhead = owhead;
	}

	public String getDis()
	{
		return dis;
	}

	public void setDis(String dis)
	{
		this.dis = dis;
	}

	public int getPay1()
	{
		return pay1;
	}

	public void setPay1(int pay1)
	{
		this.pay1 = pay1;
	}

	public int getPay2()
	{
		return pay2;
	}

	public void setPay2(int pay2)
	{
		this.pay2 = pay2;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getDetail()
	{
		return detail;
	}

	public void setDetail(String detail)
	{
		this.detail = detail;
	}

	public R.string getImg()
	{
		return img;
	}

	public void setImg(R.string img)
	{
		this.img = img;
	}

	public int getFlg()
	{
		return flg;
	}

	public void setFlg(int flg)
	{
		this.flg = flg;
	}

	@Override
	public CollectionFoodVo clone()
	{
		CollectionFoodVo object = null;
		try
		{
			// Object.clone copies fields shallowly; because the class implements Cloneable the
			// catch is not reached and the result is not null.
			object = (CollectionFoodVo) super.clone();
		} catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
		}
		return object;
	}

}
