/*
 * Holds one record as a plain bean that the xUtils database layer maps to the table
 * CollectionOwVo1 with the String id as key, and that Java serialization can carry whole. It has
 * the same shape as CollectionFoodVo except that a single num count replaces pay1 and pay2.
 * Getters return fields unchanged, so unset values read as null or 0, and clone makes a shallow
 * copy.
 */
package com.hr.ufood.Vo;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.zero.hcd.ui.R;

import java.io.Serializable;

@Table(name = "CollectionOwVo1")
public class CollectionOwVo implements Serializable, Cloneable
{

	@Transient
	private static final long serialVersionUID = -8623231615364007214L;

	private int flg; // 标识

	/**
	 * Primary key column of CollectionOwVo1.
	 */
	@Id
	private String id;

	private String name; // 名称

	private String detail; // 详情

	private R.string img; // 图片

	private String owname; // 名称

	private String owid; // id

	private String owhead; // 头像

	private String dis; // 距离

	private int num; // 数量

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



	public int getNum()
	{
		return num;
	}

	public void setNum(int num)
	{
		this.num = num;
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
	public CollectionOwVo clone()
	{
		CollectionOwVo object = null;
		try
		{
			// Shallow copy: the img reference is shared with the source, and the catch cannot fire
			// because the class implements Cloneable.
			object = (CollectionOwVo) super.clone();
		} catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
		}
		return object;
	}

}
