/*
 * Shows a shop's goods as item_shopmanager_food rows with a picture, name, price and stock. Views
 * are looked up once per inflated row and cached in a ViewHolder on the tag. setList swaps the
 * backing list without redrawing, so callers must refresh the widget themselves.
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

public class ShopManagerFoodDetailAdapter extends BaseAdapter {

	private List<GoodsVo> list;
	private LayoutInflater mInflater;
	private HR_HeadLoader hr_HeadLoader;

	public ShopManagerFoodDetailAdapter(Context context, List<GoodsVo> list) {
		super();
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
		hr_HeadLoader = new HR_HeadLoader();
	}

	
	/**
	 * After replacing the list, the caller needs to call notifyDataSetChanged, because getCount
	 * and getView only read the field on the next layout.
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
		// Without a recycled view, the layout is inflated and its four child views are looked up.
		// Later binds read them from the tag instead.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_shopmanager_food, null);
			viewHolder = new ViewHolder(
					(ImageView) convertView.findViewById(R.id.ivMenuPicture),
					(TextView) convertView.findViewById(R.id.tvFoodName),
					(TextView) convertView.findViewById(R.id.tvPrice),
					(TextView) convertView.findViewById(R.id.tvCount));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		GoodsVo shopManagerVo = list.get(position);
		// The goods picture goes through the head loader, which is given no placeholder.
		hr_HeadLoader.loadImage(shopManagerVo.getGoods_default_pic(), viewHolder.ivMenuPicture);
		viewHolder.tvFoodName.setText(shopManagerVo.getGoods_name());
		// The price is shown as the raw value from GoodsVo, with no currency sign or scaling.
		viewHolder.tvPrice.setText(String.valueOf(shopManagerVo.getGoods_price()));
		viewHolder.tvCount.setText(shopManagerVo.getStock());
		return convertView;
	}

	private class ViewHolder {
		private ImageView ivMenuPicture;
		private TextView tvFoodName, tvPrice, tvCount;

		public ViewHolder(ImageView ivMenuPicture, TextView tvFoodName,TextView tvPrice, TextView tvCount) {
			super();
			this.ivMenuPicture = ivMenuPicture;
			this.tvFoodName = tvFoodName;
			this.tvPrice = tvPrice;
			this.tvCount = tvCount;
		}
	}

}
