/*
 * Feeds a list of dishes for reservation, one GoodsVo per row showing the dish picture, the cook's
 * head picture, distance, name, serving time, remaining servings, description, a category icon, a
 * price and sometimes a member price. Which price is shown depends on whether the shared values
 * HRConstants.nowWeekDay and HRConstants.tmpWeekDay are equal. The one clickable view reports its
 * row position to the GoodsCallBack.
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
import com.hr.ufood.constants.HRConstants;
import com.hr.ufood.interfaces.Interface;
import com.zero.hcd.ui.R;

import java.util.List;

public class ReservationFoodAdapter extends BaseAdapter {

	private Context context;
	private List<GoodsVo> list;
	private LayoutInflater inflater;
	private HR_HeadLoader hr_HeadLoader;
	private HR_ImageLoader hr_ImageLoader;
	private Interface.GoodsCallBack callback;

	/**
	 * Replaces the backing list without calling notifyDataSetChanged, so the caller must trigger
	 * the redraw for the new list to appear.
	 */
	public void setList(List<GoodsVo> list) {
		this.list = list;
	}

	public ReservationFoodAdapter(Context context, List<GoodsVo> list, Interface.GoodsCallBack callback) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.dc_food_item, null);
			// The ids map onto holder fields by argument order: R.id.add becomes tvAdd2, the click
			// target, R.id.dc_food_item_tag1 becomes tvPriceTag, the price prefix label, and
			// tvVipPrice_layout becomes llVipPriceLayout.
			viewHolder = new ViewHolder((ImageView) convertView.findViewById(R.id.dc_food_item_img),
					(TextView) convertView.findViewById(R.id.dc_food_item_dis),
					(TextView) convertView.findViewById(R.id.dc_food_item_owname),
					(ImageView) convertView.findViewById(R.id.dc_food_item_owhead),
					(TextView) convertView.findViewById(R.id.tvTime),
					(TextView) convertView.findViewById(R.id.dc_food_item_name),
					(ImageView) convertView.findViewById(R.id.ivWu),
					(ImageView) convertView.findViewById(R.id.ivWan),
					(ImageView) convertView.findViewById(R.id.ivTang),
					(TextView) convertView.findViewById(R.id.dc_food_item_count),
					(TextView) convertView.findViewById(R.id.dc_food_item_detail),
					(RelativeLayout) convertView.findViewById(R.id.dc_food_item_xj),
					(TextView) convertView.findViewById(R.id.dc_food_item_price1),
					(TextView) convertView.findViewById(R.id.tvVipPrice),
					(TextView) convertView.findViewById(R.id.tvMinus),
					(TextView) convertView.findViewById(R.id.tvNumber),
					(TextView) convertView.findViewById(R.id.tvAdd),
					(TextView) convertView.findViewById(R.id.add),
					(TextView) convertView.findViewById(R.id.dc_food_item_tag1),
					(LinearLayout) convertView.findViewById(R.id.tvVipPrice_layout));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		GoodsVo vo = list.get(position);
		// Two loaders are used: the dish picture goes through HR_ImageLoader together with the
		// ic_default_big drawable, the cook's head through HR_HeadLoader.
		hr_ImageLoader.loadImage(vo.getGoods_default_pic(), viewHolder.dc_food_item_img, R.drawable.ic_default_big);
		hr_HeadLoader.loadImage(vo.getHead_picture(), viewHolder.dc_food_item_owhead);
		viewHolder.dc_food_item_dis.setText("距离我" + vo.getDistance() / 1000 + "km");
		viewHolder.dc_food_item_owname.setText(vo.getNick_name());
		viewHolder.tvTime.setText(vo.getGoods_time_name());
		viewHolder.dc_food_item_name.setText(vo.getGoods_name());
		// Remaining servings are stock minus sold; for example a stock of 10 with 3 sold shows 7.
		viewHolder.dc_food_item_count.setText("剩余" + String.valueOf(vo.getStock() - vo.getSold()) + "份");
		viewHolder.dc_food_item_detail.setText("内容：" + vo.getGoods_desc());
		int categoryid = vo.getGoods_category_id();
		// Categories 4, 5 and 6 each show exactly one of the three icons and any other category id
		// hides all three; each icon is set either way because rows are recycled.
		if (categoryid == 4) {
			viewHolder.ivWu.setVisibility(View.VISIBLE);
		} else {
			viewHolder.ivWu.setVisibility(View.GONE);
		}
		if (categoryid == 5) {
			viewHolder.ivWan.setVisibility(View.VISIBLE);
		} else {
			viewHolder.ivWan.setVisibility(View.GONE);
		}
		if (categoryid == 6) {
			viewHolder.ivTang.setVisibility(View.VISIBLE);
		} else {
			viewHolder.ivTang.setVisibility(View.GONE);
		}
		// Only statuses 0 and 1 change this view; any other status leaves its visibility as the
		// recycled row last set it.
		if (vo.getStatus() == 0) {
			viewHolder.dc_food_item_xj.setVisibility(View.GONE);
		} else if (vo.getStatus() == 1) {
			viewHolder.dc_food_item_xj.setVisibility(View.VISIBLE);
		}

		// When the two shared weekday values are equal, the regular price is shown behind a plain
		// ¥ sign; otherwise the next-day price is shown behind a next-day-price label. Both are
		// divided by 100 for display.
		if (HRConstants.nowWeekDay == HRConstants.tmpWeekDay) {
			viewHolder.tvPriceTag.setText("¥");
			viewHolder.dc_food_item_price1.setText(String.valueOf(vo.getGoods_price() / 100));
		} else {
			viewHolder.tvPriceTag.setText("隔日价¥");
			viewHolder.dc_food_item_price1.setText(String.valueOf(vo.getGoods_tomorrow_price() / 100));
		}

		// The member price block is hidden only when the member price equals the regular price,
		// and that comparison uses the regular price even when the next-day price is the one
		// displayed.
		if (vo.getGoods_price() == vo.getGoods_member_price()) {
			viewHolder.llVipPriceLayout.setVisibility(View.GONE);
		} else {
			viewHolder.llVipPriceLayout.setVisibility(View.VISIBLE);
			viewHolder.tvVipPrice.setText(String.valueOf(vo.getGoods_member_price() / 100));
		}

		// The listener is reattached on each call so a recycled row reports its current position;
		// tvAdd2 is the only view given a click handler here.
		viewHolder.tvAdd2.setOnClickListener(new View.OnClickListener() {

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
		private ImageView dc_food_item_img;
		private TextView dc_food_item_dis;
		private TextView dc_food_item_owname;
		private ImageView dc_food_item_owhead;
		private TextView tvTime;
		private TextView dc_food_item_name;
		private ImageView ivWu;
		private ImageView ivWan;
		private ImageView ivTang;
		private TextView dc_food_item_count;
		private TextView dc_food_item_detail;
		private RelativeLayout dc_food_item_xj;
		private TextView dc_food_item_price1;
		private TextView tvVipPrice;
		private TextView tvMinus;
		private TextView tvNumber;
		private TextView tvAdd;
		private TextView tvAdd2;
		private TextView tvPriceTag;
		private LinearLayout llVipPriceLayout;

		public ViewHolder(ImageView dc_food_item_img, TextView dc_food_item_dis, TextView dc_food_item_owname,
				ImageView dc_food_item_owhead, TextView tvTime, TextView dc_food_item_name, ImageView ivWu,
				ImageView ivWan, ImageView ivTang, TextView dc_food_item_count, TextView dc_food_item_detail,
				RelativeLayout dc_food_item_xj, TextView dc_food_item_price1, TextView tvVipPrice, TextView tvMinus,
				TextView tvNumber, TextView tvAdd, TextView tvAdd2, TextView tvPriceTag,
				LinearLayout llVipPriceLayout) {
			super();
			this.dc_food_item_img = dc_food_item_img;
			this.dc_food_item_dis = dc_food_item_dis;
			this.dc_food_item_owname = dc_food_item_owname;
			this.dc_food_item_owhead = dc_food_item_owhead;
			this.tvTime = tvTime;
			this.dc_food_item_name = dc_food_item_name;
			this.ivWu = ivWu;
			this.ivWan = ivWan;
			this.ivTang = ivTang;
			this.dc_food_item_count = dc_food_item_count;
			this.dc_food_item_detail = dc_food_item_detail;
			this.dc_food_item_xj = dc_food_item_xj;
			this.dc_food_item_price1 = dc_food_item_price1;
			this.dc_food_item_price1 = dc_food_item_price1;
			this.tvVipPrice = tvVipPrice;
			this.tvMinus = tvMinus;
			this.tvNumber = tvNumber;
			this.tvAdd = tvAdd;
			this.tvAdd2 = tvAdd2;
			this.tvPriceTag = tvPriceTag;
			this.llVipPriceLayout = llVipPriceLayout;
		}

	}

}
