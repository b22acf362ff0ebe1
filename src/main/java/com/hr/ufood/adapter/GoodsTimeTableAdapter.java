/*
 * Lists timetable rows, each showing a week, a date and a category name with a check mark. The
 * checked state lives in each GoodsTimeTableVo's check flag rather than in the adapter. checked
 * and checkedAll write that flag and redraw, and getView draws the checked icon only when the flag
 * equals 1. The list field is public, so edits made through it show only after
 * notifyDataSetChanged.
 */
package com.hr.ufood.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hr.ufood.Vo.GoodsTimeTableVo;
import com.zero.hcd.ui.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GoodsTimeTableAdapter extends BaseAdapter {

	private Context context;
	
	public List<GoodsTimeTableVo> list;
	public Set<Integer> _select = new HashSet<Integer>();
	private LayoutInflater mInflater;

	public GoodsTimeTableAdapter(Context context, List<GoodsTimeTableVo> list) {
		this.context = context;
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
	}
	
	/**
	 * Any value other than 1 draws the row unchecked; for example, checked(2, 0) clears the mark
	 * on the third row.
	 */
	public void checked(int position, int checked) {
		list.get(position).setCheck(checked);
		GoodsTimeTableAdapter.this.notifyDataSetChanged();
	}
	
	/**
	 * Sets the flag to 1 on every row. There is no matching clear-all, so unchecking goes row by
	 * row through checked.
	 */
	public void checkedAll () {
		for(int i = 0, len = list.size(); i < len; i++) {
			list.get(i).setCheck(1);
		}
		GoodsTimeTableAdapter.this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public GoodsTimeTableVo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.goodstimetable_item, null);
			viewHolder = new ViewHolder((TextView) convertView
					.findViewById(R.id.goodstimetable_item_tag1),
					(TextView) convertView
					.findViewById(R.id.goodstimetable_item_tag2),
					(TextView) convertView
					.findViewById(R.id.goodstimetable_item_tag3),
					(TextView) convertView
					.findViewById(R.id.goodstimetable_item_checked));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		GoodsTimeTableVo goodsTimeTableVo = list.get(position);
		viewHolder.tvTag1.setText(goodsTimeTableVo.getWeek());
		viewHolder.tvTag2.setText(goodsTimeTableVo.getDate());
		viewHolder.tvTag3.setText(goodsTimeTableVo.getGoods_category_name());
		// Both branches set a background, so a recycled row never keeps the mark of the row it
		// last showed.
		if(goodsTimeTableVo.getCheck() == 1) {
			viewHolder.tvChecked.setBackgroundResource(R.drawable.checked_icon);
		} else {
			viewHolder.tvChecked.setBackgroundResource(R.drawable.check_icon);
		}
		return convertView;
	}

	private class ViewHolder {

		private TextView tvTag1;

		private TextView tvTag2;

		private TextView tvTag3;
		
		private TextView tvChecked;

		public ViewHolder(TextView tvTag1, TextView tvTag2, TextView tvTag3, TextView tvChecked) {
			this.tvTag1 = tvTag1;
			this.tvTag2 = tvTag2;
			this.tvTag3 = tvTag3;
			this.tvChecked = tvChecked;
		}
	}
}
