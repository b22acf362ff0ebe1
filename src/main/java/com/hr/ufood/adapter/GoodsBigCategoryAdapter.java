/*
 * List adapter for the main goods categories offered when creating a product. Each row shows an
 * OpenTypeVo's icon, loaded through HR_ImageLoader, and its category name. It reuses the row
 * layout owdetailgoodstype_item and recycles rows through a tag holder, inflating a row only when
 * no convert view is supplied.
 */
package com.hr.ufood.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hr.ufood.Vo.OpenTypeVo;
import com.hr.ufood.async.HR_ImageLoader;
import com.zero.hcd.ui.R;

import java.util.List;

/**
 * 新建商品时的商品大类（图标、名称）；沿用 owdetailgoodstype_item 行。
 */
public class GoodsBigCategoryAdapter extends BaseAdapter {

	private List<OpenTypeVo> list;
	private LayoutInflater mInflater;
	private HR_ImageLoader hr_ImageLoader;

	public GoodsBigCategoryAdapter(Context context, List<OpenTypeVo> list) {
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
		this.hr_ImageLoader = new HR_ImageLoader();
	}

	/**
	 * No setter exists, so the list is fixed at construction; to change the rows, mutate that same
	 * list object and call notifyDataSetChanged.
	 */
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public OpenTypeVo getItem(int position) {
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
			// With a null parent, the layout parameters from the row XML are not applied.
			convertView = mInflater.inflate(R.layout.owdetailgoodstype_item, null);
			viewHolder = new ViewHolder((ImageView) convertView.findViewById(R.id.owdetailgoodstype_item_icon),
					(TextView) convertView.findViewById(R.id.owdetailgoodstype_item_text));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		OpenTypeVo vo = list.get(position);
		// Called on every bind, so a recycled row is given the current item's icon and name.
		hr_ImageLoader.loadImage(vo.getIcon(), viewHolder.ivIcon);
		viewHolder.tvText.setText(vo.getGoods_category_name());
		return convertView;
	}

	private class ViewHolder {
		private ImageView ivIcon;
		private TextView tvText;

		public ViewHolder(ImageView ivIcon, TextView tvText) {
			this.ivIcon = ivIcon;
			this.tvText = tvText;
		}
	}
}
