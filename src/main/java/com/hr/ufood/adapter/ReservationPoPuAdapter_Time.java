package com.hr.ufood.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hr.ufood.Vo.PopuTimeVo;
import com.zero.hcd.ui.R;

import java.util.List;

/**
 * 订餐筛选弹层：供餐时间；第 nSelect 行高亮并打勾。
 */
public class ReservationPoPuAdapter_Time extends BaseAdapter {

	private Context context;
	private List<PopuTimeVo> list;
	private LayoutInflater mInflater;
	private int nSelect = 0;

	public ReservationPoPuAdapter_Time(Context context, List<PopuTimeVo> list) {
		this.context = context;
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
	}

	public void setList(List<PopuTimeVo> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public void setnSelect(int nSelect) {
		this.nSelect = nSelect;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public PopuTimeVo getItem(int position) {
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
			convertView = mInflater.inflate(R.layout.reservation_popu_item, null);
			viewHolder = new ViewHolder((TextView) convertView.findViewById(R.id.reservation_popu_item_text),
					(TextView) convertView.findViewById(R.id.reservation_popu_item_checked));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tvText.setText(list.get(position).getGoods_time_name());
		if (position == nSelect) {
			viewHolder.tvText.setTextColor(context.getResources().getColor(R.color.myorange));
			viewHolder.tvChecked.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tvText.setTextColor(context.getResources().getColor(R.color.myblack));
			viewHolder.tvChecked.setVisibility(View.INVISIBLE);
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
