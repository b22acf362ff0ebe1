/*
 * Shows a shop's menu as item_shopmanager_menu rows with a picture, name, time name, price, stock
 * and up to three marker icons chosen from the goods category ids. Each row caches its views in a
 * ViewHolder set as the tag. getView rebinds every field on each call, first resetting the markers
 * and then turning on those whose id appears. setList replaces the backing list and leaves
 * refreshing to the caller.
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

public class ShopManagerMenuAdapter extends BaseAdapter {

	private List<GoodsVo> list;
	private LayoutInflater mInflater;
	private HR_HeadLoader hr_HeadLoader;

	public ShopManagerMenuAdapter(Context context, List<GoodsVo> list) {
		super();
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
		hr_HeadLoader = new HR_HeadLoader();
	}

	
	/**
	 * Only the reference changes here. The caller must call notifyDataSetChanged so the rows are
	 * rebuilt from the new list.
	 */
	public void setList(List<GoodsVo> listData){
		this.list = listData;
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
	public int getItemViewType(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_shopmanager_menu, null);
			// The four images and four texts are passed in the holder constructor's order, so the
			// argument order here must match it.
			viewHolder = new ViewHolder(
					(ImageView) convertView.findViewById(R.id.ivMenuPicture),
					(ImageView) convertView.findViewById(R.id.ivWu),
					(ImageView) convertView.findViewById(R.id.ivWan),
					(ImageView) convertView.findViewById(R.id.ivTang),
					(TextView) convertView.findViewById(R.id.tvFoodName),
					(TextView) convertView.findViewById(R.id.tvDate),
					(TextView) convertView.findViewById(R.id.tvPrice),
					(TextView) convertView.findViewById(R.id.tvCount));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		GoodsVo shopManagerVo = list.get(position);
		hr_HeadLoader.loadImage(shopManagerVo.getGoods_default_pic(), viewHolder.ivMenuPicture);
		viewHolder.tvFoodName.setText(shopManagerVo.getGoods_name());
		viewHolder.tvDate.setText(shopManagerVo.getGoods_time_name());
		viewHolder.tvPrice.setText(String.valueOf(shopManagerVo.getGoods_price()));
		viewHolder.tvCount.setText(shopManagerVo.getStock());
		// category ids may be a comma-separated list
		String idString = shopManagerVo.getGoods_category_id()+"";
		// "4,6" shows ivWu and ivTang, and a lone "5" shows ivWan. Ids other than 4, 5 and 6 are
		// ignored. All markers are hidden first, so a reused view shows only this row's icons.
		viewHolder.ivWu.setVisibility(View.GONE);
		viewHolder.ivWan.setVisibility(View.GONE);
		viewHolder.ivTang.setVisibility(View.GONE);
		// A comma means several ids. Each piece is compared exactly, without trimming, so "4, 6"
		// shows ivWu but not ivTang, because " 6" does not equal "6".
		if (idString.contains(",")) {
			String[] ids = idString.split(",");
			// Several ids can turn on several markers. A repeated id just sets the same icon
			// visible again.
			for (int i = 0; i < ids.length; i++) {
				if (ids[i].equals("4")) {
					viewHolder.ivWu.setVisibility(View.VISIBLE);
				}
				else if (ids[i].equals("5")) {
					viewHolder.ivWan.setVisibility(View.VISIBLE);
				}
				else if (ids[i].equals("6")) {
					viewHolder.ivTang.setVisibility(View.VISIBLE);
				}
			}
		}
		else {
			// Without a comma, the whole string must equal one id. A null category id becomes
			// "null" through string concatenation and leaves every marker hidden.
			if (idString.equals("4")) {
				viewHolder.ivWu.setVisibility(View.VISIBLE);
			}
			else if (idString.equals("5")) {
				viewHolder.ivWan.setVisibility(View.VISIBLE);
			}
			else if (idString.equals("6")) {
				viewHolder.ivTang.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	private class ViewHolder {
		private ImageView ivMenuPicture,ivWu,ivWan,ivTang;
		private TextView tvFoodName, tvDate, tvPrice, tvCount;

		public ViewHolder(ImageView ivMenuPicture, 
				ImageView ivWu,
				ImageView ivWan,
				ImageView ivTang,
				TextView tvFoodName,
				TextView tvDate,TextView tvPrice,
				TextView tvCount) {
			super();
			this.ivMenuPicture = ivMenuPicture;
			this.ivWu = ivWu;
			this.ivWan = ivWan;
			this.ivTang = ivTang;
			this.tvFoodName = tvFoodName;
			this.tvDate = tvDate;
			this.tvPrice = tvPrice;
			this.tvCount = tvCount;
		}
	}

}
