/*
 * Filter pop-up list over PopuTypeVo entries. PoPuAdapter draws the rows and the checked position,
 * and each row is labelled with the goods_persons string.
 */
package com.hr.ufood.adapter;

import android.content.Context;

import com.hr.ufood.Vo.PopuTypeVo;

import java.util.List;

/**
 * 订餐筛选弹层：就餐人数；第 nSelect 行高亮并打勾。
 */
public class ReservationPoPuAdapter_Type extends PoPuAdapter<PopuTypeVo> {

	public ReservationPoPuAdapter_Type(Context context, List<PopuTypeVo> list) {
		super(context, list);
	}

	@Override
	protected String label(PopuTypeVo item) {
		return item.getGoods_persons();
	}
}
