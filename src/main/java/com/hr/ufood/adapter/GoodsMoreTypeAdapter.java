/*
 * List adapter that shows one line of text per GoodsMoreTypeVo: the config_name of each
 * extra-introduction section of a product.
 */
package com.hr.ufood.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hr.ufood.Vo.GoodsMoreTypeVo;
import com.zero.hcd.ui.R;

import java.util.List;

/**
 * 商品更多介绍的栏目列表。
 */
public class GoodsMoreTypeAdapter extends BaseAdapter {

	private List<GoodsMoreTypeVo> list;
	private LayoutInflater mInflater;

	public GoodsMoreTypeAdapter(Context context, List<GoodsMoreTypeVo> list) {
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public GoodsMoreTypeVo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tvText;
		// The row holds a single TextView, so that view itself is stored as the tag in place of a
		// holder class, and a recycled row gets it back by casting the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.goodsmoretype_item, null);
			tvText = (TextView) convertView.findViewById(R.id.goodsmoretype_item_text);
			convertView.setTag(tvText);
		} else {
			tvText = (TextView) convertView.getTag();
		}
		// The text is set on every bind, overwriting whatever a recycled row showed.
		tvText.setText(list.get(position).getConfig_name());
		return convertView;
	}
}
