/*
 * Base adapter for filter pop-up lists; each row shows the subclass's label for one item. The row
 * whose position equals nSelect gets orange text and a visible check mark, and every other row
 * gets black text with the mark hidden. Selection is by position and starts at 0, so the first row
 * is checked until setnSelect is called. Both setters redraw immediately.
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
 * 筛选弹层列表的共用部分：每行一段文字，第 nSelect 行高亮并打勾；子类给出每行文字。
 */
public abstract class PoPuAdapter<T> extends BaseAdapter {

	private Context context;
	private List<T> list;
	private LayoutInflater mInflater;
	private int nSelect = 0;

	public PoPuAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
	}

	/** 一行显示的文字 */
	protected abstract String label(T item);

	/**
	 * Replaces the list and redraws; nSelect stays a position, so it may now point at a different
	 * item, or past the end, in which case no row is checked.
	 */
	public void setList(List<T> list) {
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
			convertView = mInflater.inflate(R.layout.reservation_popu_item, null);
			viewHolder = new ViewHolder((TextView) convertView.findViewById(R.id.reservation_popu_item_text),
					(TextView) convertView.findViewById(R.id.reservation_popu_item_checked));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tvText.setText(label(list.get(position)));
		// Both branches set the color and the visibility, because a recycled row may still show
		// the previous selection.
		if (position == nSelect) {
			viewHolder.tvText.setTextColor(context.getResources().getColor(R.color.myorange));
			viewHolder.tvChecked.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tvText.setTextColor(context.getResources().getColor(R.color.myblack));
			// INVISIBLE rather than GONE keeps the check mark's space, so the text lines up the
			// same in every row.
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
