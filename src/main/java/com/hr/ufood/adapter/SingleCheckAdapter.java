/*
 * Base adapter for single-choice lists; each row shows the subclass's name for one item. The row
 * whose id equals the selectId given at construction shows the checked drawable, and every other
 * row shows the unchecked one. Selection is by item id, not position, and cannot change after
 * construction, since no setter exists.
 */
package com.hr.ufood.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zero.hcd.ui.R;

import java.util.List;

/**
 * 单选列表的共用部分：沿用 openday_item 行，id 等于 selectId 的一行打勾；子类给出每行的文字与 id。
 */
public abstract class SingleCheckAdapter<T> extends BaseAdapter {

	private List<T> list;
	private LayoutInflater mInflater;
	private int selectId;

	public SingleCheckAdapter(Context context, int selectId, List<T> list) {
		this.selectId = selectId;
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
	}

	protected abstract String name(T vo);

	protected abstract int id(T vo);

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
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
		T vo = list.get(position);
		viewHolder.tvText.setText(name(vo));
		// Compared on every bind, so a recycled row drops an earlier check. If several items share
		// selectId, all of them are checked; if none match, no row is.
		if (id(vo) == selectId) {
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
