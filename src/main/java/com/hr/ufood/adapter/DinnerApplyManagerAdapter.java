/*
 * Lists DinnerDetailUserVo records, showing each person's name, phone and head picture in a
 * dinnermanager_item row. Taps on the row's tvAccept view are forwarded to a callback with the row
 * position. Rows are recycled through a ViewHolder kept in the view tag, and setList swaps in a
 * new backing list.
 */
package com.hr.ufood.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hr.ufood.Vo.DinnerDetailUserVo;
import com.hr.ufood.async.HR_HeadLoader;
import com.hr.ufood.interfaces.Interface;
import com.zero.hcd.ui.R;

import java.util.List;

public class DinnerApplyManagerAdapter extends BaseAdapter {

	private Context context;
	private List<DinnerDetailUserVo> list;
	private LayoutInflater mInflater;

	private HR_HeadLoader hr_HeadLoader;

	/**
	 * May be null; clicks are then ignored.
	 */
	private Interface.DinnerApplyManagerCallBack callback;
	
	public DinnerApplyManagerAdapter(Context context,
			List<DinnerDetailUserVo> list,
			Interface.DinnerApplyManagerCallBack callback) {
		this.context = context;
		this.list = list;
		this.callback = callback;
		this.mInflater = LayoutInflater.from(context);

		this.hr_HeadLoader = new HR_HeadLoader();
	}
	
	/**
	 * Only replaces the reference. getCount and getView read the new list right away, but the list
	 * view redraws only after the caller calls notifyDataSetChanged.
	 */
	public void setList(List<DinnerDetailUserVo> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public DinnerDetailUserVo getItem(int position) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.dinnermanager_item, null);
			viewHolder = new ViewHolder(
					(TextView) convertView.findViewById(R.id.tvUserName),
					(TextView) convertView.findViewById(R.id.tvPhone),
					(TextView) convertView.findViewById(R.id.tvAccept),
					(ImageView) convertView.findViewById(R.id.ivHead));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final DinnerDetailUserVo dinnerDetailUserVo=list.get(position);
		viewHolder.tvUserName.setText(dinnerDetailUserVo.getUserName());
		viewHolder.tvPhone.setText(dinnerDetailUserVo.getPhone());
		hr_HeadLoader.loadImage(dinnerDetailUserVo.getHead_picture(),
				viewHolder.ivHead);
		
		// A new listener is attached on each bind, so a recycled row reports its current position
		// rather than the one it was first built for.
		viewHolder.tvAccept.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (callback!=null) {
					// Passes the adapter position, not an id. The receiver must look it up in a
					// list that still matches what this adapter shows.
					callback.ActionItemClink(position);
				}
			}
		});
		return convertView;
	}

	private class ViewHolder {
		private TextView tvUserName;
		private TextView tvPhone;
		private TextView tvAccept;
		private ImageView ivHead;

		public ViewHolder(TextView tvUserName, TextView tvPhone,
				TextView tvAccept, ImageView ivHead) {
			this.tvUserName = tvUserName;
			this.tvPhone = tvPhone;
			this.tvAccept = tvAccept;
			this.ivHead = ivHead;
		}
	}
}
