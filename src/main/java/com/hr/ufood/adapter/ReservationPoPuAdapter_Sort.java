/*
 * Filter pop-up list over PopuSortVo entries. PoPuAdapter draws the rows and the checked position,
 * and each row's label is sort_name.
 */
package com.hr.ufood.adapter;

import android.content.Context;

import com.hr.ufood.Vo.PopuSortVo;

import java.util.List;

/**
 * 订餐筛选弹层：排序；第 nSelect 行高亮并打勾。
 */
public class ReservationPoPuAdapter_Sort extends PoPuAdapter<PopuSortVo> {

	public ReservationPoPuAdapter_Sort(Context context, List<PopuSortVo> list) {
		super(context, list);
	}

	@Override
	protected String label(PopuSortVo item) {
		return item.getSort_name();
	}
}
