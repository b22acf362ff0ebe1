/*
 * Shows the details of one order passed in as a serialized "data" extra, with its order header and
 * item list held as JSON strings that fastjson parses. If either parse yields nothing, or the list
 * is empty, the activity closes. Otherwise initData works out the delivery mode and the goods sum
 * from the items and fills the views. It then shows a total at once and fetches the order's coupon
 * in the background, which lowers that total when it arrives. The "InType" extra picks which
 * delivery-type field and which contact fields are read.
 */
package com.hr.ufood.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hr.ufood.Vo.DisCountVo;
import com.hr.ufood.Vo.GoodsVo;
import com.hr.ufood.Vo.OrderInfoVo;
import com.hr.ufood.Vo.OrderVo;
import com.hr.ufood.adapter.OrderGoodsAdapter;
import com.hr.ufood.api.ErrorCode;
import com.hr.ufood.api.OrderApi;
import com.hr.ufood.api.PanLvApi;
import com.hr.ufood.ui.base.HRTitleActivity;
import com.hr.ufood.widget.MyScrollList;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zero.hcd.ui.R;

import java.util.ArrayList;
import java.util.List;

public class OrderInfoActivity extends HRTitleActivity {

	@Override
	protected void initTitle() {
		setBtnBack();
		setTitleContent("订单详情");
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.orderinfo_activity;
	}

	// 订单信息
	@ViewInject(R.id.orderenter_shopname)
	private TextView tvShopName;
	@ViewInject(R.id.orderenter_delivery)
	private TextView tvDelivery;
	@ViewInject(R.id.orderenter_name)
	private TextView tvName;
	@ViewInject(R.id.orderenter_phone)
	private TextView tvPhone;
	@ViewInject(R.id.orderenter_addr)
	private LinearLayout llAddr;
	@ViewInject(R.id.orderenter_addr2)
	private LinearLayout llAddr2;
	@ViewInject(R.id.orderenter_addr_text)
	private TextView tvAddr;
	@ViewInject(R.id.orderenter_addr2_text)
	private TextView tvAddr2;
	@ViewInject(R.id.orederenter_goodslayout)
	private LinearLayout llGoodsLayout;
	@ViewInject(R.id.orderenter_list)
	private MyScrollList lvList;
	private OrderGoodsAdapter adapter;
	@ViewInject(R.id.orderenter_total)
	private TextView tvTotal;

	@ViewInject(R.id.dinner2orderinfo_orderid)
	private TextView tvOrderId;
	@ViewInject(R.id.dinner2orderinfo_status)
	private TextView tvStatus;
	@ViewInject(R.id.dinner2orderinfo_discount)
	private TextView tvDisCount;

	@ViewInject(R.id.car_showall_layout)
	private LinearLayout llShowAll;
	@ViewInject(R.id.car_showall_txt)
	private TextView tvShowAll;

	/**
	 * Running sum of price times quantity over all items, in the items' own price unit. It is only
	 * ever added to, so initData must run once per instance or the goods would be counted twice.
	 */
	private int goodstotal = 0;
	private int total = 0;
	private int discount = 0;

	private int delivery;
	private OrderVo orderVo;
	private OrderInfoVo orderInfoVo;
	private List<GoodsVo> list = new ArrayList<GoodsVo>();
	/**
	 * 0 by default. At 1, each item's order_delivery_type is read; any other value reads
	 * delivery_type. At 0 the shop phone and nick name are shown; any other value shows the user
	 * phone and name.
	 */
	private int intype = 0;

	@Override
	protected void initialized() {
		baseInit();
		// A missing extras bundle throws here and is swallowed, so orderVo stays null and the
		// check below closes the screen.
		try {
			Bundle bd = getIntent().getExtras();
			orderVo = (OrderVo) bd.getSerializable("data");
			intype = bd.getInt("InType", 0);
		} catch (Exception e) {

		}

		if (orderVo == null) {
			finish();
		} else {
			orderInfoVo = (OrderInfoVo) JSON.parseObject(
					orderVo.getOrder_infor(), OrderInfoVo.class);
			list = JSON.parseArray(orderVo.getOrder_detail(), GoodsVo.class);
			if (orderInfoVo == null || list == null || list.size() == 0) {
				finish();
			} else {
				initData();
			}
		}

	}

	@Override
	protected void requestData() {

	}

	private void initData() {
		// Starts as pickup (1) and drops to delivery (0) as soon as any item has delivery type 0.
		// For example, item types 1, 0, 1 give 0.
		delivery = 1;
		for (GoodsVo item : list) {
			if (intype == 1) {
				if (item.getOrder_delivery_type() == 0) {
					delivery = 0;
				}
			} else {
				if (item.getDelivery_type() == 0) {
					delivery = 0;
				}
			}
			// Price type 1 charges the member price. For example, a member price of 1250 with
			// quantity 2 adds 2500.
			if (item.getOrder_price_type() == 1) {
				goodstotal += item.getGoods_member_price()
						* item.getOrder_number();
			} else {
				goodstotal += item.getGoods_price() * item.getOrder_number();
			}

		}

		tvShopName.setText(orderInfoVo.getShop_name());
		tvDelivery.setText(delivery == 0 ? "配送" : "自提");

		if (intype == 0) {
			tvPhone.setText(orderInfoVo.getShop_phone());
			tvName.setText(orderInfoVo.getNick_name());
		} else {
			tvPhone.setText(orderInfoVo.getPhone());
			tvName.setText(orderInfoVo.getUser_name());
		}
		// The address is shown in the layout that matches the mode, and the other layout is
		// hidden.
		if (delivery == 0) {
			llAddr.setVisibility(View.VISIBLE);
			llAddr2.setVisibility(View.GONE);
			tvAddr.setText(orderInfoVo.getUser_address());
		} else {
			llAddr.setVisibility(View.GONE);
			llAddr2.setVisibility(View.VISIBLE);
			tvAddr2.setText(orderInfoVo.getUser_address());
		}
		adapter = new OrderGoodsAdapter(getBaseContext(), 1, list, null);
		lvList.setAdapter(adapter);

		tvOrderId.setText(orderInfoVo.getGoods_order_id() + "");
		// Status codes other than 1, 2, 3 and 9 leave the status text as the layout set it.
		switch (orderInfoVo.getStatus()) {
		case 1:
			tvStatus.setText("已支付");
			break;
		case 2:
			tvStatus.setText("已接单");
			break;
		case 3:
			tvStatus.setText("已完成");
			break;
		case 9:
			tvStatus.setText("已退单");
			break;

		}
		setTotal();
		// Runs after setTotal, so the total first shows without a discount; the callback
		// recomputes it once the coupon arrives.
		pullDiscount(orderInfoVo.getCode_id() + "");
	}

	private void setTotal() {
		// Both the goods sum and the coupon are divided by 100 with integer division, so
		// remainders are dropped. For example, goodstotal 2599 with discount 5 gives 25 - 5 = 20.
		// A discount larger than the goods sum is clamped to 0.
		total = goodstotal / 100 - discount;
		total = total < 0 ? 0 : total;
		tvTotal.setText("合计：￥" + total);
	}

	@OnClick({ R.id.car_showall_layout })
	private void myclink(View v) {
		switch (v.getId()) {
		case R.id.car_showall_layout:
			// Each tap flips the goods list between shown and hidden and swaps the label to match.
			if (llGoodsLayout.getVisibility() == View.VISIBLE) {
				llGoodsLayout.setVisibility(View.GONE);
				tvShowAll.setText("显示商品");
			} else {
				llGoodsLayout.setVisibility(View.VISIBLE);
				tvShowAll.setText("隐藏商品");
			}
			break;
		}
	}

	private void pullDiscount(String code_id) {
		if (!TextUtils.isEmpty(code_id)) {
			new OrderApi().get_coupon_infor(code_id, new PanLvApi.ApiCallBack() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					super.onSuccess(responseInfo);
					String json = ErrorCode.getData(responseInfo.result);
					// An empty payload or a parse exception leaves discount at 0, so the total
					// already shown stays as it is.
					if (!TextUtils.isEmpty(json)) {
						try {
							DisCountVo item = JSON.parseObject(json,
									DisCountVo.class);
							if (item != null) {
								// Truncated like the goods sum: a coupon price of 550 becomes a
								// discount of 5.
								discount = item.getPrice() / 100;
								setTotal();
								tvDisCount.setText(item.getCoupon_name() + "  "
										+ item.getPrice() / 100 + "元");
							}
						} catch (Exception e) {
						}
					}
				}
			});
		}
	}

}
