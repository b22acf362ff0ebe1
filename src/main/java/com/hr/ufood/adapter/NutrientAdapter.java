/*
 * Single-choice list over NutrientVo items built on SingleCheckAdapter. It gives
 * nutrient_goods_name as the row text and nutrient_goods_id as the id compared with selectId to
 * pick the checked row.
 */
package com.hr.ufood.adapter;

import android.content.Context;

import com.hr.ufood.Vo.NutrientVo;

import java.util.List;

/**
 * 营养成分的单选列表；沿用 openday_item 行，id 等于 selectId 的一行打勾。
 */
public class NutrientAdapter extends SingleCheckAdapter<NutrientVo> {

	public NutrientAdapter(Context context, int selectId, List<NutrientVo> list) {
		super(context, selectId, list);
	}

	@Override
	protected String name(NutrientVo vo) {
		return vo.getNutrient_goods_name();
	}

	@Override
	protected int id(NutrientVo vo) {
		return vo.getNutrient_goods_id();
	}
}
