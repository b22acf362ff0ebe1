/*
 * Names a nutrient goods entry by its id and name and stores it as a row of the xUtils table
 * NutriendVo1, keyed by an int id. clone yields a field-by-field copy.
 */
package com.hr.ufood.Vo;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;

/**
 * 营养元素对象
 */
@Table(name = "NutriendVo1")
public class NutrientVo implements Serializable,Cloneable {
	@Transient
	private static final long serialVersionUID = -786182514021830158L;
	/**
	 * id, not nutrient_goods_id, is the primary key, so two rows may carry the same
	 * nutrient_goods_id.
	 */
	@Id
	private int id;
	private int nutrient_goods_id;               //营养元素id
	private String nutrient_goods_name;    //营养元素名称
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getNutrient_goods_id() {
		return nutrient_goods_id;
	}
	public void setNutrient_goods_id(int nutrient_goods_id) {
		this.nutrient_goods_id = nutrient_goods_id;
	}
	public String getNutrient_goods_name() {
		return nutrient_goods_name;
	}
	public void setNutrient_goods_name(String nutrient_goods_name) {
		this.nutrient_goods_name = nutrient_goods_name;
	}
	

	/**
	 * Object.clone copies id, nutrient_goods_id and the name reference. The catch cannot run while
	 * the class implements Cloneable.
	 */
	@Override
	public NutrientVo clone() {
		NutrientVo stu = null;
        try{
            stu = (NutrientVo)super.clone();
        }catch(CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return stu;
	}

	
}
