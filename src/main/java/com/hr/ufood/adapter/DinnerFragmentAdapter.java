/*
 * Shows GoodsVo records as dinner_item rows with distance, name, time, full address, description
 * and picture. Each row also has an apply button whose label and style follow the record's order
 * flag. Taps on that button pass the row position to a DinnerCallBack. Rows reuse a ViewHolder
 * cached in the view tag, and setList replaces the list that getCount and getView read.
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
import com.hr.ufood.async.HR_ImageLoader;
import com.hr.ufood.interfaces.Interface;
import com.zero.hcd.ui.R;

import java.util.List;

public class DinnerFragmentAdapter extends BaseAdapter {

	private Context context;
	private List<GoodsVo> list;
	private LayoutInflater inflater;
	private HR_ImageLoader hr_ImageLoader;
	private Interface.DinnerCallBack callback;

	public DinnerFragmentAdapter(Context context, List<GoodsVo> list,
			Interface.DinnerCallBack callback) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.hr_ImageLoader = new HR_ImageLoader();
		this.callback = callback;
	}

	/**
	 * Swaps the reference only. Call notifyDataSetChanged afterwards so the list redraws with the
	 * new contents and size.
	 */
	public void setList(List<GoodsVo> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public GoodsVo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.dinner_item, null);
			// The image view is looked up by the id collectionow_item_img, which must exist in
			// dinner_item or the holder gets null.
			viewHolder = new ViewHolder(
					(ImageView) convertView.findViewById(R.id.collectionow_item_img),
					(TextView) convertView.findViewById(R.id.tvDistance),
					(TextView) convertView.findViewById(R.id.tvDinnerName),
					(TextView) convertView.findViewById(R.id.tvTime),
					(TextView) convertView.findViewById(R.id.tvDinnerAddress),
					(TextView) convertView.findViewById(R.id.tvRequest),
					(TextView) convertView.findViewById(R.id.tvApply));
			convertView.setTag(viewHolder);
		} else {

			viewHolder = (ViewHolder) convertView.getTag();
		}

		final GoodsVo goodsVo = list.get(position);
		// Divides the stored distance by 1000 and appends km. If getDistance returns an integral
		// type, the fraction is dropped, so 1500 shows as 1km.
		viewHolder.tvDistance.setText("距离我" + goodsVo.getDistance() / 1000 + "km");
		viewHolder.tvDinnerName.setText(goodsVo.getGoods_name());
		viewHolder.tvTime.setText(goodsVo.getGoods_time_name());
		// Joins province, city, district and street with no separator, and a null part shows as
		// the text "null".
		viewHolder.tvDinnerAddress.setText(goodsVo.getProvince_name()
				+ goodsVo.getCity_name() + goodsVo.getDistrict_name()
				+ goodsVo.getAddress());
		viewHolder.tvRequest.setText(goodsVo.getGoods_desc());
		hr_ImageLoader.loadImage(goodsVo.getGoods_default_pic(),
				viewHolder.collectionow_item_img);
		
		// An is_order of 0 shows the apply label with white text on the ask background. Any other
		// value, such as 1, shows the applied label in blue on the dinner background. Both
		// branches set all three properties so recycled rows do not keep the other state.
		if (goodsVo.getIs_order()==0) {
			viewHolder.tvApply.setText("申请");
			viewHolder.tvApply.setTextColor(context.getResources().getColor(R.color.white));
			viewHolder.tvApply.setBackgroundResource(R.drawable.goods_item_ask_bg);
		}else {
			viewHolder.tvApply.setText("已申请");
			viewHolder.tvApply.setTextColor(context.getResources().getColor(R.color.myblue));
			viewHolder.tvApply.setBackgroundResource(R.drawable.dinner_item_ask_bg);
		}
		// The button stays clickable in both states, so the callback receives taps for items
		// already applied for as well.
		viewHolder.tvApply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (callback != null) {
					callback.ActionItemClink(position);
				}
			}
		});
		return convertView;

	}

	/**
	 * Caches the seven child views of a dinner_item row, found once when the row is inflated.
	 */
	private class ViewHolder {
		private ImageView collectionow_item_img;
		private TextView tvDistance;
		private TextView tvDinnerName;
		private TextView tvTime;
		private TextView tvDinnerAddress;
		private TextView tvRequest;
		private TextView tvApply;

		public ViewHolder(ImageView collectionow_item_img, TextView tvDistance,
				TextView tvDinnerName, TextView tvTime,
				TextView tvDinnerAddress, TextView tvRequest, TextView tvApply) {
			this.collectionow_item_img = collectionow_item_img;
			this.tvDistance = tvDistance;
			this.tvDinnerName = tvDinnerName;
			this.tvTime = tvTime;
			this.tvDinnerAddress = tvDinnerAddress;
			this.tvRequest = tvRequest;
			this.tvApply = tvApply;
		}
	}
}
