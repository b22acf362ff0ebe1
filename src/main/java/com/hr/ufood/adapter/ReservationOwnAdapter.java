/*
 * Shows a list of ShopInfoVo entries as collectionow_item rows, each with the shop picture, the
 * owner's head picture, names, distance and the surplus count. Rows are inflated once and their
 * child views are cached in a ViewHolder kept as the view's tag. On a recycled row, getView only
 * rebinds the data. setList swaps in a new list for later calls. The shop image loader is given
 * ic_bg as a placeholder, while the head loader takes none.
 */
package com.hr.ufood.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hr.ufood.Vo.ShopInfoVo;
import com.hr.ufood.async.HR_HeadLoader;
import com.hr.ufood.async.HR_ImageLoader;
import com.hr.ufood.utils.TextdescTool;
import com.zero.hcd.ui.R;

import java.util.List;

public class ReservationOwnAdapter extends BaseAdapter {

	private List<ShopInfoVo> list;
	private LayoutInflater inflater;
	@SuppressWarnings("unused")
	private Context context;
	private HR_HeadLoader hr_HeadLoader;
	private HR_ImageLoader hr_ImageLoader;

	/**
	 * The list is held by reference and must not be null, because getCount reads its size
	 * directly.
	 */
	public ReservationOwnAdapter(Context context, List<ShopInfoVo> list) {
		super();
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		hr_HeadLoader = new HR_HeadLoader();
		hr_ImageLoader = new HR_ImageLoader();
	}
	
	/**
	 * Only replaces the reference and refreshes nothing. The caller has to call
	 * notifyDataSetChanged afterwards for the new rows to appear.
	 */
	public void setList(List<ShopInfoVo> list){
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ShopInfoVo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// The first use of a row inflates the layout and looks up its nine child views once.
		// Reused rows fetch the cached holder from the tag instead.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.collectionow_item, null);
			viewHolder = new ViewHolder(
					(ImageView) convertView
							.findViewById(R.id.collectionow_item_img),
					(TextView) convertView
							.findViewById(R.id.collectionow_item_dis),
					(TextView) convertView
							.findViewById(R.id.collectionow_item_owname),
					(ImageView) convertView
							.findViewById(R.id.collectionow_item_owhead),
					(TextView) convertView
							.findViewById(R.id.collectionow_item_name),
					(TextView) convertView
							.findViewById(R.id.collectionow_item_num),
					(TextView) convertView
							.findViewById(R.id.collectionow_item_detail),
					(RelativeLayout) convertView
							.findViewById(R.id.collectionow_item_xj),
					(LinearLayout)convertView
							.findViewById(R.id.llItemLook));

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ShopInfoVo shopInfoVo = list.get(position);

		viewHolder.collectionow_item_dis.setText("距离我"
				+ TextdescTool.getFormatDistance(shopInfoVo.getDistance()));
		viewHolder.collectionow_item_owname.setText(shopInfoVo.getNick_name());
		viewHolder.collectionow_item_name.setText(shopInfoVo.getShop_name());
		// String.valueOf turns the surplus into text, whatever its type, before it is shown.
		viewHolder.collectionow_item_num.setText(String.valueOf(shopInfoVo
				.getSurplus()));
		// The xj layout is hidden on every bind, so this list never shows it, not even on a
		// recycled row.
		viewHolder.collectionow_item_xj.setVisibility(View.GONE);
		// The shop picture is requested with ic_bg as its placeholder resource, and the owner's
		// head picture is requested without one.
		hr_ImageLoader.loadImage(shopInfoVo.getShop_default_pic(),
				viewHolder.collectionow_item_img, R.drawable.ic_bg);
		hr_HeadLoader.loadImage(shopInfoVo.getHead_picture(),
				viewHolder.collectionow_item_owhead);
		return convertView;
	}

	private class ViewHolder {
		private ImageView collectionow_item_img, collectionow_item_owhead;
		private TextView collectionow_item_dis, collectionow_item_owname,
				collectionow_item_name, collectionow_item_num,
				collectionow_item_detail;
		private RelativeLayout collectionow_item_xj;
		private LinearLayout  llItemLook;

		public ViewHolder(ImageView collectionow_item_img,
				TextView collectionow_item_dis,
				TextView collectionow_item_owname,
				ImageView collectionow_item_owhead,
				TextView collectionow_item_name,
				TextView collectionow_item_num,
				TextView collectionow_item_detail,
				RelativeLayout collectionow_item_xj,LinearLayout llItemLook) {
			super();
			this.collectionow_item_img = collectionow_item_img;
			this.collectionow_item_dis = collectionow_item_dis;
			this.collectionow_item_owname = collectionow_item_owname;
			this.collectionow_item_owhead = collectionow_item_owhead;
			this.collectionow_item_name = collectionow_item_name;
			this.collectionow_item_num = collectionow_item_num;
			this.collectionow_item_detail = collectionow_item_detail;
			this.collectionow_item_xj = collectionow_item_xj;
			this.llItemLook = llItemLook;
		}
	}

}
