/*
 * Feeds a list of orders, where each OrderVo carries its shop information and its goods as JSON
 * strings that getView parses to fill in the shop name, a computed total and a nested goods list.
 * The type given at construction decides, for every row alike, which action buttons and tag are
 * visible. Clicks on the row or its buttons go to the callback as an action code plus the row
 * position.
 */
package com.hr.ufood.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hr.ufood.Vo.GoodsVo;
import com.hr.ufood.Vo.OrderInfoVo;
import com.hr.ufood.Vo.OrderVo;
import com.hr.ufood.interfaces.Interface;
import com.hr.ufood.widget.MyScrollList;
import com.zero.hcd.ui.R;

import java.util.List;

public class OwOrderAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context context;
	private List<OrderVo> list;
	/**
	 * Order tab fixed at construction and applied to all rows: 1, 2, 3 and 9 have their own button
	 * sets, and any other value falls to the default case, which hides all of them.
	 */
	private int type = -1;
	private Interface.OrderItemActionCallBack callback;

	public OwOrderAdapter(Context context, List<OrderVo> list, int type, Interface.OrderItemActionCallBack callback) {
		this.context = context;
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
		this.callback = callback;
		this.type = type;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public OrderVo getItem(int position) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.oworder_item, null);
			viewHolder = new ViewHolder((LinearLayout) convertView.findViewById(R.id.oreder_item_layout),
					(TextView) convertView.findViewById(R.id.order_item_name),
					(TextView) convertView.findViewById(R.id.order_item_total),
					(MyScrollList) convertView.findViewById(R.id.order_item_list),
					(TextView) convertView.findViewById(R.id.order_item_time),
					(TextView) convertView.findViewById(R.id.order_item_addr),
					(TextView) convertView.findViewById(R.id.order_item_action1),
					(TextView) convertView.findViewById(R.id.order_item_action2),
					(TextView) convertView.findViewById(R.id.order_item_tag1),
					(TextView) convertView.findViewById(R.id.order_item_tag2),
					(TextView) convertView.findViewById(R.id.order_item_sns));

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		OrderVo vo = list.get(position);
		// Name, total and nested list are cleared first so that, if the JSON parsing below throws,
		// a recycled row shows blanks instead of the previous order's data.
		viewHolder.tvName.setText("");
		viewHolder.tvTotal.setText("");
		viewHolder.lvList.setAdapter(null);
		try {
			OrderInfoVo orderInfoVo = JSON.parseObject(vo.getOrder_infor(), OrderInfoVo.class);
			List<GoodsVo> goodslist = JSON.parseArray(vo.getOrder_detail(), GoodsVo.class);
			viewHolder.tvName.setText(orderInfoVo.getShop_name());
			int total = 0;
			for (GoodsVo goodsVo : goodslist) {
				// Each goods line adds price times ordered quantity; for example prices 1250 and
				// 800 with quantities 2 and 1 give 1250*2 + 800 = 3300.
				total += goodsVo.getGoods_price() * goodsVo.getOrder_number();
			}
			// The int division drops the remainder, so a total of 3300 shows as 33 and one of 1250
			// would show as 12.
			viewHolder.tvTotal.setText("总价：" + "¥" + (total / 100));
			// The nested adapter gets the same order type and no callback.
			OrderGoodsAdapter adapter = new OrderGoodsAdapter(context, type, goodslist, null);
			viewHolder.lvList.setAdapter(adapter);
		} catch (Exception e) {

		}
		// Every tag and button is set on each call, shown or hidden, since a recycled row may keep
		// another row's visibility.
		switch (type) {
		case 1:
			// 处理中
			setText(viewHolder.tvTag1, null);
			setText(viewHolder.tvAction1, "退单");
			setText(viewHolder.tvAction2, "确认接单");
			setText(viewHolder.tvTag2, null);
			break;
		case 2:
			// 配送中
			setText(viewHolder.tvTag1, null);
			setText(viewHolder.tvAction1, null);
			setText(viewHolder.tvAction2, null);
			setText(viewHolder.tvTag2, null);
			break;
		case 3:
			// 已完成
			setText(viewHolder.tvTag1, null);
			setText(viewHolder.tvAction1, null);
			setText(viewHolder.tvAction2, null);
			setText(viewHolder.tvTag2, "客户已评");
			break;
		case 9:
			// 退单
			setText(viewHolder.tvTag1, null);
			setText(viewHolder.tvAction1, "删除");
			setText(viewHolder.tvAction2, null);
			setText(viewHolder.tvTag2, null);
			break;
		default:
			// 全部订单
			setText(viewHolder.tvTag1, null);
			setText(viewHolder.tvAction1, null);
			setText(viewHolder.tvAction2, null);
			setText(viewHolder.tvTag2, null);
			break;
		}
		// Listeners are attached on every getView so a recycled row reports its current position;
		// action1 sends code 0, action2 code 1, the SNS view 1000 and the whole row 999.
		viewHolder.tvAction1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.ActionClink(0, position);
				}
			}
		});
		viewHolder.tvAction2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.ActionClink(1, position);
				}
			}
		});
		viewHolder.tvSNS.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.ActionClink(1000, position);
				}
			}
		});
		viewHolder.llRoot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.ActionClink(999, position);
				}
			}
		});
		return convertView;
	}

	/**
	 * A null or empty string hides the view; any other text is set and the view made visible.
	 */
	private void setText(TextView tv, String str) {
		if (TextUtils.isEmpty(str)) {
			tv.setVisibility(View.GONE);
		} else {
			tv.setText(str);
			tv.setVisibility(View.VISIBLE);
		}
	}

	private class ViewHolder {
		private LinearLayout llRoot;
		private TextView tvName;
		private TextView tvTotal;
		private MyScrollList lvList;
		private TextView tvTime;
		private TextView tvAddr;
		private TextView tvTag1;
		private TextView tvTag2;
		private TextView tvAction1;
		private TextView tvAction2;
		private TextView tvSNS;

		/**
		 * After tvAddr the parameters take the two action views and then the two tags, the same
		 * order as the ids passed in getView, which differs from the field order.
		 */
		public ViewHolder(LinearLayout llRoot, TextView tvName, TextView tvTotal, MyScrollList lvList, TextView tvTime,
				TextView tvAddr, TextView tvAction1, TextView tvAction2, TextView tvtag1, TextView tvtag2,
				TextView tvSNS) {
			super();
			this.llRoot = llRoot;
			this.tvName = tvName;
			this.tvTotal = tvTotal;
			this.lvList = lvList;
			this.tvTime = tvTime;
			this.tvAddr = tvAddr;
			this.tvAction1 = tvAction1;
			this.tvAction2 = tvAction2;
			this.tvTag1 = tvtag1;
			this.tvTag2 = tvtag2;
			this.tvSNS = tvSNS;
		}

	}

}
