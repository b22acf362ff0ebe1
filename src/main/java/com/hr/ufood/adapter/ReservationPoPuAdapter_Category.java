/*
 * Filter pop-up list over PopuCategoryVo entries. PoPuAdapter handles the rows and the
 * position-based check mark; this class labels each row with cuisine_name.
 */
package com.hr.ufood.adapter;

import android.content.Context;

import com.hr.ufood.Vo.PopuCategoryVo;

import java.util.List;

/**
 * 订餐筛选弹层：菜系；第 nSelect 行高亮并打勾。
 */
public class ReservationPoPuAdapter_Category extends PoPuAdapter<PopuCategoryVo> {

	public ReservationPoPuAdapter_Category(Context context, List<PopuCategoryVo> list) {
		super(context, list);
	}

	@Override
	protected String label(PopuCategoryVo item) {
		return item.getCuisine_name();
	}
}
