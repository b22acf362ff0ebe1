/*
 * Stores one opening-time option, a goods_time_id with its goods_time_name text, as a row of the
 * xUtils table OpenTimeVo1 keyed by an int id. It copies itself through clone.
 */
package com.hr.ufood.Vo;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;

/**
 * 营业时间对象
 */
@Table(name = "OpenTimeVo1")
public class OpenTimeVo implements Serializable,Cloneable {
	@Transient
	private static final long serialVersionUID = -5005146958590372005L;
	@Id
	private int id;
    /**
     * goods_time_id and goods_time_name form the same pair that PopuTimeVo carries, so values can
     * be moved between the two through their getters and setters.
     */
    private int goods_time_id;
	private String goods_time_name;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getGoods_time_id() {
		return goods_time_id;
	}
	public void setGoods_time_id(int goods_time_id) {
		this.goods_time_id = goods_time_id;
	}
	public String getGoods_time_name() {
		return goods_time_name;
	}
	public void setGoods_time_name(String goods_time_name) {
		this.goods_time_name = goods_time_name;
	}
	
	/**
	 * Shallow copy via Object.clone. The catch would print a stack trace and return null, but
	 * Object.clone does not throw while the class implements Cloneable.
	 */
	@Override
	public OpenTimeVo clone() {
		OpenTimeVo stu = null;
        try{
            stu = (OpenTimeVo)super.clone();
        }catch(CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return stu;
	}
}
