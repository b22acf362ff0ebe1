/*
 * Keeps two order texts, order_infor and order_detail, as a row of the xUtils table OrderVo1 keyed
 * by an int id. clone gives a field-by-field copy.
 */
package com.hr.ufood.Vo;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;

/**
 * 订单
 */
@Table(name = "OrderVo1")
public class OrderVo implements Serializable,Cloneable {
	@Transient
	private static final long serialVersionUID = -5005146958590372005L;
	@Id
	private int id;
	/**
	 * Both order fields are plain Strings that the getters return unchanged, so an unset field
	 * reads as null.
	 */
	private String order_infor; //默认订单
    private String order_detail;//详情
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getOrder_infor() {
		return order_infor;
	}
	public void setOrder_infor(String order_infor) {
		this.order_infor = order_infor;
	}
	public String getOrder_detail() {
		return order_detail;
	}
	/**
	 * The parameter is named moredetails, but the value is stored into order_detail and read back
	 * by getOrder_detail.
	 */
	public void setOrder_detail(String moredetails) {
		this.order_detail = moredetails;
	}
	/**
	 * Shallow copy through Object.clone. Both fields are Strings, so the copy shares no mutable
	 * state with the original.
	 */
	@Override
	public OrderVo clone() {
		OrderVo stu = null;
        try{
            stu = (OrderVo)super.clone();
        }catch(CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return stu;
	}
}
