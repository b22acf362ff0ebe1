/*
 * Multi-select list of opening time slots. The selection is kept in the adapter as two parallel
 * sets: ids in _select and names in _select_str, which callers read directly. checked toggles one
 * row in both sets and redraws, while getView consults only _select to draw each row's mark.
 */
package com.hr.ufood.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hr.ufood.Vo.OpenTimeVo;
import com.zero.hcd.ui.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OpenDayAdapter extends BaseAdapter {

	private Context context;
	private List<OpenTimeVo> list;
	public Set<Integer> _select = new HashSet<Integer>();
	public Set<String> _select_str = new HashSet<String>();
	private LayoutInflater mInflater;
	
	public OpenDayAdapter(Context context, List<OpenTimeVo> list) {
		this.context = context;
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
	}
	
	/**
	 * Toggles a row by its id. The first call on a row with id 5 adds 5 and its name; a second
	 * call removes both again.
	 */
	public void checked(int position){
			int id = list.get(position).getGoods_time_id();
			String str = list.get(position).getGoods_time_name();
			if(_select.contains(id)) {
				// _select is a Set, so remove(id) boxes the int and removes by value, not by
				// index.
				_select.remove(id);
				_select_str.remove(str);
			} else {
				_select.add(id);
				_select_str.add(str);
			}

		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public OpenTimeVo getItem(int position) {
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
					R.layout.openday_item, null);
			viewHolder = new ViewHolder((TextView) convertView
					.findViewById(R.id.openday_item_txt),
					(TextView) convertView
					.findViewById(R.id.openday_item_checked));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		OpenTimeVo openTimeVo = list.get(position);
		viewHolder.tvText.setText(openTimeVo.getGoods_time_name());
		// Selection is matched by id, not by position, so a row stays checked after reordering as
		// long as its id is still in _select.
		if(_select.contains(openTimeVo.getGoods_time_id())) {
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
