/*
 * Fills coupon rows from DisCountVo records with a title, an expiry line and a price. It follows
 * the same flow as DisCountUnUserAdapter but inflates the discount_item layout. Views are recycled
 * through a tagged ViewHolder, and setList swaps the backing list, leaving the refresh to the
 * caller.
 */
package com.hr.ufood.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hr.ufood.Vo.DisCountVo;
import com.hr.ufood.utils.TextdescTool;
import com.zero.hcd.ui.R;

import java.util.List;

public class DisCountUserAdapter extends BaseAdapter {

	private List<DisCountVo> list;
	private LayoutInflater mInflater;

	public DisCountUserAdapter(Context context, List<DisCountVo> list) {
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}

	public void setList(List<DisCountVo> list) {
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public DisCountVo getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public int getItemViewType(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only newly inflated rows pay for the three findViewById lookups; reused rows take the
		// holder from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.discount_item, null);
			viewHolder = new ViewHolder(
					(TextView) convertView.findViewById(R.id.tvShopName),
					(TextView) convertView.findViewById(R.id.tvTime),
					(TextView) convertView.findViewById(R.id.tvPrice));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		DisCountVo disCountVo = list.get(position);
		if (TextUtils.isEmpty(disCountVo.getCoupon_name())) {
			viewHolder.tvShopName.setText(disCountVo.Coupon_name());
		} else {
			viewHolder.tvShopName.setText(disCountVo.getCoupon_name());
		}
		// An end time of zero shows the permanent-validity label; any other value is formatted as
		// year-month-day by TextdescTool after conversion to a string.
		if (list.get(position).getEnd_time() == 0) {
			viewHolder.tvTime.setText("永久有效");
		} else {
			String endTime = TextdescTool.timeStamp2Date(list.get(position).getEnd_time()+"", "yyyy-MM-dd");
			viewHolder.tvTime.setText("有效期至" + endTime);
		}
		// The item is read again through list.get(position), which is the same element as
		// disCountVo; its price is divided by 100 and shown without a unit.
		viewHolder.tvPrice.setText((list.get(position).getPrice() / 100) + "");
		return convertView;
	}

	private class ViewHolder {
		private TextView tvShopName, tvTime, tvPrice;

		public ViewHolder(TextView tvShopName, TextView tvTime, TextView tvPrice) {
			super();
			this.tvShopName = tvShopName;
			this.tvTime = tvTime;
			this.tvPrice = tvPrice;
		}

	}
}
