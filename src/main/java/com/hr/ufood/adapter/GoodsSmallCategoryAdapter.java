/*
 * Single-choice list over OpenTypeVo items built on SingleCheckAdapter. It supplies the category
 * name as row text and goods_category_id as the id matched against selectId to draw the check
 * mark.
 */
package com.hr.ufood.adapter;

import android.content.Context;

import com.hr.ufood.Vo.OpenTypeVo;

import java.util.List;

/**
 * 商品小类的单选列表；沿用 openday_item 行，id 等于 selectId 的一行打勾。
 */
public class GoodsSmallCategoryAdapter extends SingleCheckAdapter<OpenTypeVo> {

	public GoodsSmallCategoryAdapter(Context context, int selectId, List<OpenTypeVo> list) {
		super(context, selectId, list);
	}

	@Override
	protected String name(OpenTypeVo vo) {
		return vo.getGoods_category_name();
	}

	@Override
	protected int id(OpenTypeVo vo) {
		return vo.getGoods_category_id();
	}
}
