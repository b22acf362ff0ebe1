package com.hr.ufood.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hr.ufood.Vo.NutrientVo;
import com.zero.hcd.ui.R;

import java.util.List;

/**
 * 营养成分的单选列表；沿用 openday_item 行，id 等于 selectId 的一行打勾。
 */
public class NutrientAdapter extends BaseAdapter {

	private List<NutrientVo> list;
	private LayoutInflater mInflater;
	private int selectId;

	public NutrientAdapter(Context context, int selectId, List<NutrientVo> list) {
		this.selectId = selectId;
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public NutrientVo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.openday_item, null);
			viewHolder = new ViewHolder((TextView) convertView.findViewById(R.id.openday_item_txt),
					(TextView) convertView.findViewById(R.id.openday_item_checked));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		NutrientVo vo = list.get(position);
		viewHolder.tvText.setText(vo.getNutrient_goods_name());
		if (vo.getNutrient_goods_id() == selectId) {
			viewHolder.tvChecked.setBackgroundResource(R.drawable.checked_icon);
		} else {
			viewHolder.tvChecked.setBackgroundResource(R.drawable.check_icon);
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView tvText;
		private TextView tvChecked;

		public ViewHolder(TextView tvText, TextView tvChecked) {
			this.tvText = tvText;
			this.tvChecked = tvChecked;
		}
	}
}
