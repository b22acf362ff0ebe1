/*
 * Shows coupon records as rows with a title, an expiry line and a price. getView reuses row views
 * through a ViewHolder kept in the tag. It takes the coupon name as the title and falls back to
 * the shop name, and shows a permanent-validity label when the end time is zero, otherwise a date
 * formatted by TextdescTool. setList replaces the data without notifying the list view.
 */
package com.hr.ufood.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hr.ufood.Vo.DisCountUnUerVo;
import com.hr.ufood.utils.TextdescTool;
import com.zero.hcd.ui.R;

import java.util.List;

public class DisCountUnUserAdapter extends BaseAdapter {

	private List<DisCountUnUerVo> list;
	private Context context;
	private LayoutInflater mInflater;

	public DisCountUnUserAdapter(Context context, List<DisCountUnUerVo> list) {
		this.list = list;
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	public void setList(List<DisCountUnUerVo> list) {
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public DisCountUnUerVo getItem(int position) {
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
		// Child views are looked up only for newly inflated rows; recycled rows read the cached
		// holder from their tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.discount_unuser_item, null);
			viewHolder = new ViewHolder(
					(TextView) convertView.findViewById(R.id.tvShopName),
					(TextView) convertView.findViewById(R.id.tvTime),
					(TextView) convertView.findViewById(R.id.tvPrice));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		DisCountUnUerVo disCountUnUerVo = list.get(position);
		// An empty or null coupon name falls back to the shop name, so both branches set the title
		// text and a reused row never keeps an old title.
		if (TextUtils.isEmpty(disCountUnUerVo.getCoupon_name())) {
			viewHolder.tvShopName.setText(disCountUnUerVo.getShop_name());
		} else {
			viewHolder.tvShopName.setText(disCountUnUerVo.getCoupon_name());
		}
		// An end time of zero means no expiry; any other value is turned into a string and
		// formatted as year-month-day by TextdescTool, then prefixed with a valid-until label.
		if (list.get(position).getEnd_time() == 0) {
			viewHolder.tvTime.setText("永久有效");
		} else {
			String endTime = TextdescTool.timeStamp2Date(disCountUnUerVo.getEnd_time()+"", "yyyy-MM-dd");
			viewHolder.tvTime.setText("有效期至" + endTime);
		}
		// The price is divided by 100 and shown as a bare number with no currency text, unlike the
		// goods adapter.
		viewHolder.tvPrice.setText((disCountUnUerVo.getPrice() / 100) + "");
		return convertView;
	}

	private class ViewHolder {
		private TextView tvShopName, tvTime, tvPrice;

		public ViewHolder(TextView tvShopName,
				TextView tvTime, TextView tvPrice) {
			super();
			this.tvShopName = tvShopName;
			this.tvTime = tvTime;
			this.tvPrice = tvPrice;
		}

	}
}
