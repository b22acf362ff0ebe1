/*
 * Multi-select list of goods categories, drawn with the same row layout as the opening-day list.
 * The selection lives in the adapter as two parallel sets: category ids in _select and names in
 * _select_str, which callers read directly. checked toggles one row in both sets and redraws, and
 * getView consults only _select when drawing a row's mark.
 */
package com.hr.ufood.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hr.ufood.Vo.OpenTypeVo;
import com.zero.hcd.ui.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OpenTypeAdapter extends BaseAdapter {

	private Context context;
	private List<OpenTypeVo> list;
	public Set<Integer> _select = new HashSet<Integer>();
	public Set<String> _select_str = new HashSet<String>();
	private LayoutInflater mInflater;
	
	public OpenTypeAdapter(Context context, List<OpenTypeVo> list) {
		this.context = context;
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
	}
	
	/**
	 * Toggles a row by its category id. Calling it twice on the row with id 3 first adds 3 and its
	 * name, then removes both.
	 */
	public void checked(int position){
			int id = list.get(position).getGoods_category_id();
			String str = list.get(position).getGoods_category_name();
			if(_select.contains(id)) {
				// Because _select is a Set, remove(id) boxes the int and removes that value rather
				// than an index.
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
	public OpenTypeVo getItem(int position) {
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
		OpenTypeVo openRangeVo = list.get(position);
		viewHolder.tvText.setText(openRangeVo.getGoods_category_name());
		// The mark follows the category id rather than the position, so selections survive list
		// reordering while the ids stay in _select.
		if(_select.contains(openRangeVo.getGoods_category_id())) {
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
