/*
 * Binds a list of goods records to list-view rows that show a picture, a name, a time label, a
 * price and two counts. The list comes in through the constructor or setList. getView inflates a
 * row only when no recycled view is offered, keeps its child views in a ViewHolder stored as the
 * row's tag, and refills every field from the item at that position. One HR_HeadLoader, created
 * with the adapter, loads the pictures for all rows.
 */
package com.hr.ufood.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hr.ufood.Vo.GoodsVo;
import com.hr.ufood.async.HR_HeadLoader;
import com.zero.hcd.ui.R;

import java.util.List;

public class DinnerManagerAdapter extends BaseAdapter {

	private List<GoodsVo> list;
	private LayoutInflater mInflater;
	private HR_HeadLoader hr_HeadLoader;

	public DinnerManagerAdapter(Context context, List<GoodsVo> list) {
		this.list = list;
		mInflater = LayoutInflater.from(context);
		hr_HeadLoader = new HR_HeadLoader();
	}

	/**
	 * Only the reference is swapped, so the list view redraws with the new data only after
	 * notifyDataSetChanged is called on this adapter.
	 */
	public void setList(List<GoodsVo> list) {
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public GoodsVo getItem(int position) {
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
		// A fresh row is inflated and its six child views are looked up once; a recycled row gets
		// its holder back from the tag, so every field below is rewritten for each position and
		// nothing from the previous item stays visible.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_dinnermannager, null);
			viewHolder = new ViewHolder(
					(ImageView) convertView.findViewById(R.id.ivMenuPicture),
					(TextView) convertView.findViewById(R.id.tvFoodName),
					(TextView) convertView.findViewById(R.id.tvDate),
					(TextView) convertView.findViewById(R.id.tvPrice),
					(TextView) convertView.findViewById(R.id.tvApplyPeople),
					(TextView) convertView.findViewById(R.id.tvJoinPeople));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		GoodsVo dinnerManagerVo = list.get(position);
		hr_HeadLoader
				.loadImage(dinnerManagerVo.getGoods_default_pic(),viewHolder.ivMenuPicture);
		viewHolder.tvFoodName.setText(dinnerManagerVo.getGoods_name());
		viewHolder.tvDate.setText(dinnerManagerVo.getGoods_time_name());
		// The stored price is divided by 100 and then wrapped in a currency sign and a yuan
		// suffix.
		viewHolder.tvPrice.setText("￥"+dinnerManagerVo.getGoods_price()/100+"元");
		// Stock fills the apply-people field and the sold count fills the join-people field, each
		// followed by a people suffix.
		viewHolder.tvApplyPeople.setText(dinnerManagerVo.getStock() + "人");
		viewHolder.tvJoinPeople.setText(dinnerManagerVo.getSold() + "人");
		return convertView;
	}

	private class ViewHolder {
		private ImageView ivMenuPicture;
		private TextView tvFoodName, tvDate, tvPrice, tvApplyPeople,
				tvJoinPeople;

		public ViewHolder(ImageView ivMenuPicture, TextView tvFoodName,
				TextView tvDate, TextView tvPrice, TextView tvApplyPeople,
				TextView tvJoinPeople) {
			super();
			this.ivMenuPicture = ivMenuPicture;
			this.tvFoodName = tvFoodName;
			this.tvDate = tvDate;
			this.tvPrice = tvPrice;
			this.tvApplyPeople = tvApplyPeople;
			this.tvJoinPeople = tvJoinPeople;
		}

	}
}
