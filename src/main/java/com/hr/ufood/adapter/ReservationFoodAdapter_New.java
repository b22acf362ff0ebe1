/*
 * Binds a list of GoodsVo items to rows built from the dc_food_item_new layout. getView inflates a
 * row once and caches its child views in a ViewHolder stored as the view's tag. When a row is
 * reused, getView only reads the tag back and then refills the row from the item at that position.
 * The goods picture and the head picture each go through their own loader, created once in the
 * constructor. Taps on the add view go to the supplied GoodsCallBack with the row's position, so
 * the caller decides what a tap does.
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

import com.hr.ufood.Vo.GoodsVo;
import com.hr.ufood.async.HR_HeadLoader;
import com.hr.ufood.async.HR_ImageLoader;
import com.hr.ufood.interfaces.Interface;
import com.hr.ufood.utils.TextdescTool;
import com.zero.hcd.ui.R;

import java.util.List;

public class ReservationFoodAdapter_New extends BaseAdapter {

	private List<GoodsVo> list;
	private LayoutInflater inflater;
	private HR_HeadLoader hr_HeadLoader;
	private HR_ImageLoader hr_ImageLoader;
	private Interface.GoodsCallBack callback;
	@SuppressWarnings("unused")
	private Context context;

	/**
	 * Keeps the caller's list by reference, so changes to it show up on the next getCount and
	 * getView. The callback may be null, in which case taps are ignored.
	 */
	public ReservationFoodAdapter_New(Context context, List<GoodsVo> list,
			Interface.GoodsCallBack callback) {
		super();
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		hr_HeadLoader = new HR_HeadLoader();
		hr_ImageLoader = new HR_ImageLoader();
		this.callback = callback;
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
		// The row id is just the position, so an id does not stay with an item when the list
		// changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// views are looked up once. Otherwise the holder set as the tag on first inflation is
		// reused, which avoids repeated findViewById calls.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.dc_food_item_new, null);
			viewHolder = new ViewHolder(
					(ImageView) convertView.findViewById(R.id.dc_food_item_img),
					(TextView) convertView.findViewById(R.id.dc_food_item_dis),
					(ImageView) convertView
							.findViewById(R.id.dc_food_item_owhead),
					(RelativeLayout) convertView
							.findViewById(R.id.dc_food_item_xj),
					(TextView) convertView
							.findViewById(R.id.dc_food_item_price1),
					(TextView) convertView
							.findViewById(R.id.tvVipPrice),
					(TextView) convertView
					.findViewById(R.id.add),
					(TextView) convertView
							.findViewById(R.id.tvFoodName),
					(TextView) convertView
							.findViewById(R.id.tvEatNum),
					(TextView) convertView.findViewById(R.id.tvFitEat),(LinearLayout)convertView.findViewById(R.id.tvVipPrice_layout));

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		GoodsVo goodsHomeVo = list.get(position);
		hr_ImageLoader.loadImage(goodsHomeVo.getGoods_default_pic(),
				viewHolder.dc_food_item_img, R.drawable.ic_bg);
		hr_HeadLoader.loadImage(goodsHomeVo.getHead_picture(),
				viewHolder.dc_food_item_owhead);
		viewHolder.dc_food_item_dis.setText("距离我"
				+ TextdescTool.getFormatDistance(goodsHomeVo.getDistance()));
		// Status 0 hides the dc_food_item_xj layout and status 1 shows it. Any other value leaves
		// whatever visibility the recycled row last had.
		if (goodsHomeVo.getStatus() == 0) {
			viewHolder.dc_food_item_xj.setVisibility(View.GONE);
		} else if (goodsHomeVo.getStatus() == 1) {
			viewHolder.dc_food_item_xj.setVisibility(View.VISIBLE);
		}
		// Both the price and the member price are divided by 100 before being joined to the
		// currency sign.
		viewHolder.dc_food_item_price1.setText("¥"+goodsHomeVo.getGoods_price()/100);
		viewHolder.tvVipPrice.setText("  会员价 ¥" + goodsHomeVo.getGoods_member_price()/100);
		viewHolder.tvFoodName.setText(goodsHomeVo.getGoods_name().toString().trim());
		viewHolder.tvEatNum.setText(goodsHomeVo.getFavourite_counts()+"");
		viewHolder.tvFitEat.setText("可供"+goodsHomeVo.getStock()+"人同时享用");
		// A new listener is attached on each bind and captures the final position. A recycled row
		// therefore reports the position it shows now, not the one it was first created for.
		viewHolder.tvAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.ActionItemClink(position);
				}
			}
		});

		return convertView;
	}

	private class ViewHolder {
		private ImageView dc_food_item_img,dc_food_item_owhead;
		private TextView dc_food_item_dis,dc_food_item_price1,tvVipPrice,
		tvAdd,tvEatNum,tvFoodName,tvFitEat;
		private LinearLayout llVipPriceLayout;
		private RelativeLayout dc_food_item_xj;

		public ViewHolder(ImageView dc_food_item_img, TextView dc_food_item_dis,
				ImageView dc_food_item_owhead, RelativeLayout dc_food_item_xj,
				TextView dc_food_item_price1, TextView tvVipPrice,TextView tvAdd,
				TextView tvFoodName,TextView tvEatNum,TextView tvFitEat,
				LinearLayout llVipPriceLayout) {
			super();
			this.dc_food_item_img = dc_food_item_img;
			this.dc_food_item_dis = dc_food_item_dis;
			this.dc_food_item_owhead = dc_food_item_owhead;
			this.dc_food_item_xj = dc_food_item_xj;
			this.dc_food_item_price1 = dc_food_item_price1;
			this.dc_food_item_price1 = dc_food_item_price1;
			this.tvVipPrice = tvVipPrice;
			this.tvAdd = tvAdd;
			this.tvFoodName = tvFoodName;
			this.tvEatNum =tvEatNum;
			this.tvFitEat =tvFitEat;
			this.llVipPriceLayout = llVipPriceLayout;
		}
	}

}
