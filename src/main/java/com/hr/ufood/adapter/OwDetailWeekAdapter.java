/*
 * Feeds a list view with weekday rows, each showing WeekVo's week text, and colours orange the row
 * whose day value equals the selected day, leaving the rest black. Checked changes the selected
 * day and redraws the list.
 */
package com.hr.ufood.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hr.ufood.Vo.WeekVo;
import com.zero.hcd.ui.R;

import java.util.List;

public class OwDetailWeekAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context context;
	private List<WeekVo> list;
	/**
	 * Selected day, compared with WeekVo.getDay() rather than with the row position; starting at 1
	 * highlights the row whose day is 1 before Checked is ever called.
	 */
	private int selectday = 1;

	public OwDetailWeekAdapter(Context context, List<WeekVo> list) {
		this.context = context;
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
	}

	public void Checked(int selectday) {
		this.selectday = selectday;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public WeekVo getItem(int position) {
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
			convertView = mInflater.inflate(R.layout.owdetailweek_item, null);
			viewHolder = new ViewHolder((TextView) convertView.findViewById(R.id.owdetailweek_text));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		WeekVo vo = list.get(position);
		viewHolder.tvText.setText(vo.getWeek());
		// Both branches set a colour because a recycled row may still carry the highlight of the
		// row it showed before.
		if (vo.getDay() == selectday) {
			viewHolder.tvText.setTextColor(context.getResources().getColor(R.color.myorange));
		} else {
			viewHolder.tvText.setTextColor(context.getResources().getColor(R.color.myblack));
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView tvText;

		public ViewHolder(TextView tvText) {
			super();
			this.tvText = tvText;
		}

	}

}
