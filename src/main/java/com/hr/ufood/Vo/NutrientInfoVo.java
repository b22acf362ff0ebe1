/*
 * Holds one nutrient entry of a goods item as a row of the xUtils table NutrientInfoVo, with an
 * int id as primary key. The row carries the goods id and nutrient id, plus the nutrient's name,
 * unit and value as text. Instances are copied field by field through clone.
 */
package com.hr.ufood.Vo;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;

/**
 * 营养元素对象
 */
@Table(name = "NutrientInfoVo")
public class NutrientInfoVo implements Serializable,Cloneable {
	@Transient
	private static final long serialVersionUID = -786182514021830158L;
	@Id
	private int id;
	private int nutrient_goods_id;               //营养元素id
	private int nutrient_id; //营养元素Id
    private String nutrient_name;	  //营养元素名称
	private String nutrient_unit_name; //营养元素单位
	/**
	 * The nutrient value is kept as a String, so any numeric use needs parsing by the caller.
	 */
	private String nutrient_value;	   //营养元素值名称
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getNutrient_id() {
		return nutrient_id;
	}
	public void setNutrient_id(int nutrient_id) {
		this.nutrient_id = nutrient_id;
	}
	public String getNutrient_name() {
		return nutrient_name;
	}
	public void setNutrient_name(String nutrient_name) {
		this.nutrient_name = nutrient_name;
	}
	public String getNutrient_unit_name() {
		return nutrient_unit_name;
	}
	public void setNutrient_unit_name(String nutrient_unit_name) {
		this.nutrient_unit_name = nutrient_unit_name;
	}
	public String getNutrient_value() {
		return nutrient_value;
	}
	public void setNutrient_value(String nutrient_value) {
		this.nutrient_value = nutrient_value;
	}
	
	public int getNutrient_goods_id() {
		return nutrient_goods_id;
	}
	public void setNutrient_goods_id(int nutrient_goods_id) {
		this.nutrient_goods_id = nutrient_goods_id;
	}
	/**
	 * The class implements Cloneable, so Object.clone does not throw here and the catch branch is
	 * not reached. The result is a shallow copy of every field, including the same id.
	 */
	@Override
	public NutrientInfoVo clone() {
		NutrientInfoVo stu = null;
        try{
            stu = (NutrientInfoVo)super.clone();
        }catch(CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return stu;
	}

	
}
