/*
 * Filter pop-up list over PopuTimeVo entries. PoPuAdapter draws the rows and the checked position,
 * and each row's label is goods_time_name.
 */
package com.hr.ufood.adapter;

import android.content.Context;

import com.hr.ufood.Vo.PopuTimeVo;

import java.util.List;

/**
 * 订餐筛选弹层：供餐时间；第 nSelect 行高亮并打勾。
 */
public class ReservationPoPuAdapter_Time extends PoPuAdapter<PopuTimeVo> {

	public ReservationPoPuAdapter_Time(Context context, List<PopuTimeVo> list) {
		super(context, list);
	}

	@Override
	protected String label(PopuTimeVo item) {
		return item.getGoods_time_name();
	}
}
