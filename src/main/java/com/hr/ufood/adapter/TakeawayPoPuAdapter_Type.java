/*
 * Filter pop-up list over takeaway product categories (OpenTypeVo). PoPuAdapter draws the rows and
 * the checked position, and goods_category_name labels each row.
 */
package com.hr.ufood.adapter;

import android.content.Context;

import com.hr.ufood.Vo.OpenTypeVo;

import java.util.List;

/**
 * 外卖筛选弹层：商品类别；第 nSelect 行高亮并打勾。
 */
public class TakeawayPoPuAdapter_Type extends PoPuAdapter<OpenTypeVo> {

	public TakeawayPoPuAdapter_Type(Context context, List<OpenTypeVo> list) {
		super(context, list);
	}

	@Override
	protected String label(OpenTypeVo item) {
		return item.getGoods_category_name();
	}
}
