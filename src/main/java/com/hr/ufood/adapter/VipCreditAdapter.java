/*
 * Shows CreditVo items in an Android list, each row with its memo text and a check mark only on
 * the row at position nSelect, which starts at 0. getView reads nSelect every time a row is bound,
 * so after setnSelect or setList the list must be redrawn before the change shows. Rows reuse
 * recycled views, and each view keeps its two TextViews in a ViewHolder stored in its tag.
 */
package com.hr.ufood.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hr.ufood.Vo.CreditVo;
import com.zero.hcd.ui.R;

import java.util.List;

public class VipCreditAdapter extends BaseAdapter {

	private List<CreditVo> list;
	private LayoutInflater mInflater;
	/**
	 * Position of the checked row; a value outside 0..count-1 leaves every row unchecked.
	 */
	private int nSelect;
	
	public VipCreditAdapter(Context contenxt, List<CreditVo> data) {
		super();
		this.list = data;
		this.mInflater = LayoutInflater.from(contenxt);
		nSelect = 0;
	}
	
	
	public int getnSelect() {
		return nSelect;
	}


	public void setList(List<CreditVo> list) {
		this.list = list;
	}


	public void setnSelect(int nSelect) {
		this.nSelect = nSelect;
	}


	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CreditVo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public int getItemViewType(int position) {
		return position;
	}
	
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.creditlist_item, null);
			viewHolder = new ViewHolder((TextView)convertView.findViewById(R.id.creditlist_item),
					(TextView)convertView.findViewById(R.id.creditlist_item_checked));
			convertView.setTag(viewHolder);
		}
		else {
			// A recycled view still carries the holder that was set on it when it was first
			// inflated.
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		// only the selected row shows its check mark
		if(position == nSelect) {
			viewHolder.tvChecked.setVisibility(View.VISIBLE);
		}
		else {
			// Both branches are needed because a recycled view may still show the mark from the
			// row it held before.
			viewHolder.tvChecked.setVisibility(View.GONE);
		}
		viewHolder.name.setText(list.get(position).getMemo());
		
		return convertView;
	}

	private class ViewHolder {
		private TextView name;
		private TextView tvChecked;
		
		public ViewHolder(TextView name, TextView tvChecked)
		{
			this.name = name;
			this.tvChecked = tvChecked;
		}
	}
}
