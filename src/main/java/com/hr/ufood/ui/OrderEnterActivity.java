/*
 * Shows the checkout page for a cart of goods from one shop, works out the amount to pay and hands
 * the order to a payment manager. Intent extras supply the shop id, the shop name and the goods
 * list. initialized() closes the page on an empty cart; otherwise it totals the prices, chooses
 * delivery or pickup, and starts requests for an address and the user's coupons. A coupon and a
 * per-item delivery time are chosen in two bottom pop-ups that share one click listener and write
 * into fields that enter() reads later. enter() checks the contact fields, serializes the goods
 * and submits; a pay-result broadcast closes the page on success.
 */
package com.hr.ufood.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hr.ufood.Vo.AddressVo;
import com.hr.ufood.Vo.DeliveryTimeVo;
import com.hr.ufood.Vo.DisCountVo;
import com.hr.ufood.Vo.GoodsVo;
import com.hr.ufood.Vo.ShopInfoVo;
import com.hr.ufood.adapter.OrderGoodsAdapter;
import com.hr.ufood.api.ErrorCode;
import com.hr.ufood.api.PanLvApi;
import com.hr.ufood.api.ShopApi;
import com.hr.ufood.api.UserInfoApi;
import com.hr.ufood.constants.HRConstants;
import com.hr.ufood.interfaces.Interface;
import com.hr.ufood.manager.DeliveryTimeManager;
import com.hr.ufood.manager.PayManager;
import com.hr.ufood.ui.base.HRTitleActivity;
import com.hr.ufood.widget.ClearEditText;
import com.hr.ufood.widget.MyPopuWindow;
import com.hr.ufood.widget.MyScrollList;
import com.hr.ufood.widget.SelectPicker;
import com.hr.ufood.widget.sweetalert.SweetAlertDialog;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.milatec.frame.tool.Toolkit;
import com.zero.hcd.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderEnterActivity extends HRTitleActivity {
	private BroadcastReceiver receiver;
	/**
	 * Request code for SelectAddrActivity; onActivityResult reads an address only when this code
	 * comes back with RESULT_OK.
	 */
	private static final int ADDR = 1001;
	@ViewInject(R.id.orederenter_goodslayout)
	private LinearLayout llGoodsLayout;// 商品层
	@ViewInject(R.id.car_showall_layout)
	private LinearLayout llShowAll;// 显示所有商品的层
	@ViewInject(R.id.car_showall_txt)
	private TextView tvShowAll;// 显示商品文字
	@ViewInject(R.id.orderenter_list)
	private MyScrollList lvList;
	private List<GoodsVo> list = new ArrayList<GoodsVo>();
	private OrderGoodsAdapter adapter;
	private SelectPicker mSelectPicker1, mSelectPicker2;
	/**
	 * Set by onItemActionCallBack before the time pop-up opens and read again when it is
	 * confirmed, so the chosen time lands on the row that was tapped.
	 */
	private int tmpPosition;// 暂时记录集合中的位置
	@ViewInject(R.id.orderenter_layout)
	private LinearLayout llRoot;
	@ViewInject(R.id.orderenter_addr)
	private LinearLayout llAddr;// 外卖的地址框
	@ViewInject(R.id.orderenter_addr_text)
	private TextView tvAddr;
	@ViewInject(R.id.orderenter_addr2)
	private LinearLayout llAddr2;// 自提的地址框
	@ViewInject(R.id.orderenter_addr2_text)
	private TextView tvAddr2;

	@ViewInject(R.id.orderenter_name)
	private ClearEditText edName;
	@ViewInject(R.id.orderenter_phone)
	private ClearEditText edPhone;
	@ViewInject(R.id.orderenter_discount_text)
	private TextView tvDisCount;// 优惠劵
	@ViewInject(R.id.orderenter_total)
	private TextView tvTotal;// 合计 消费
	
	@ViewInject(R.id.orderenter_shopname)
	private TextView tvShopName;// 店铺名称
	List<AddressVo> list_addr = new ArrayList<AddressVo>();

	@ViewInject(R.id.orderenter_delivery)
	private TextView tvDelivery;
	/**
	 * Decides which address box is shown and whether enter() reads the typed contact fields or the
	 * account's own nick name and username.
	 */
	private int delivery;// 0-外卖 ； 1-自提

	// 优惠券选择器

	private MyPopuWindow mPopuWindow1;
	private TextView tvPopuEnter1;
	private TextView tvPopuCancer1;
	/**
	 * Price times quantity in cents, summed with += in initData, so that method must run only once
	 * per page.
	 */
	private int goodstotal = 0; // 商品总价
	/**
	 * Whole yuan, clamped at zero; enter() multiplies it by 100 to send the amount in cents.
	 */
	private int total = 0; // 消费的总价
	/**
	 * Whole yuan: the coupon price divided by 100.
	 */
	private int discount = 0;// 优惠的价格
	/**
	 * A value of -1 means the "none" entry was picked; enter() sends that as 0.
	 */
	private int discount_id = 0;// 选中的优惠券id
	// 配送时间选择器
	private MyPopuWindow timePopuWindow;
	private TextView tvPopuEnter2;
	private TextView tvPopuCancer2;
	private int shop_id;
	private String shop_name;
	/**
	 * Serves both pop-ups and tells their buttons apart by object identity, because both pop-ups
	 * inflate the same layout with the same view ids.
	 */
	private View.OnClickListener popuClickListener;
	private List<DisCountVo> list_disCountVo = new ArrayList<DisCountVo>();
	/**
	 * Picker labels kept parallel to list_disCountVo, so a picker index selects the matching
	 * coupon; null until the coupon request succeeds.
	 */
	private String[] discounts = null;
	private PayManager payManager;
	/**
	 * Kept at index 0 of list_disCountVo, both at start and after each coupon reply.
	 */
	private DisCountVo noDisCountVo;// 代表不使用优惠的选项，id为-1
	private int index;

	@Override
	protected void initTitle() {
		setBtnBack();
		setTitleContent("订单详情");
	}

	/**
	 * Built with a comma before each id, as in ",12,15"; enter() drops the first character before
	 * sending.
	 */
	private String goods_buycart_ids = "";// 商品的购物车ids
	private String goods_infor = "";// 商品信息 goods_class, goods_id, goods_category_id,
									// goods_category_name, order_delivery_time,
									// order_number, delivery_seg;

	@Override
	protected int getLayoutResId() {
		return R.layout.orderenter_activity;
	}

	@Override
	protected void initialized() {
		// A missing extra or a failed cast is swallowed here, which leaves the list empty so the
		// check below closes the page.
		try {
			Bundle bundle = getIntent().getExtras();
			shop_id = bundle.getInt("shop_id", -1);
			shop_name = bundle.getString("shop_name", "");
			List<GoodsVo> list = (List<GoodsVo>) bundle.getSerializable("data");
			this.list.addAll(list);
		} catch (Exception e) {

		}
		// An order needs a shop and at least one item; otherwise the page closes before any data
		// or receiver is set up.
		if (shop_id == -1 || list.size() == 0) {
			finish();
		} else {
			baseInit();
			popuClickListener = new onClickListener();
			payManager = new PayManager(OrderEnterActivity.this);
			initData();
			// Until the reply arrives, list_disCountVo holds only the "none" entry added below and
			// discounts stays null, so the coupon pop-up reports that there are no coupons.
			pullDisCount();
			noDisCountVo = new DisCountVo();
			noDisCountVo.setCode_id(-1);
			noDisCountVo.setCoupon_name("无");
			list_disCountVo.add(noDisCountVo);
			receiver = new MyBroadcast();
			registerReceiver();
		}
	}



	/**
	 * 注册广播接收器
	 */
	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(HRConstants.MyBroadAction.ACTION_PAY_RESURLT); // 只有持有相同的action的接受者才能接收此广播
		// Listens only for the pay-result action; onDestroy unregisters it.
		Toolkit.registerNotExported(this, receiver, filter);
	}

	/**
	 * 解绑广播接收器
	 */
	private void unregisterRecevier() {
		try {
			// Wrapped in try because the receiver is registered only when the cart was valid, and
			// an early finish() still reaches onDestroy.
			unregisterReceiver(receiver);
		} catch (Exception e) {
		}
	}

	private class MyBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (HRConstants.MyBroadAction.ACTION_PAY_RESURLT.equals(action)) {
				// A missing code reads as -1 and counts as failure; only 0 closes the page.
				int code = intent.getIntExtra("ACTION_PAY_RESURLT_TAG", -1);
				if (code == 0)// 支付成功
				{
					showToast_HR("支付成功！");
					finish();
				} else {
					showToast_HR("支付失败！");
				}
			}
		}
	}

	@Override
	protected void requestData() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ADDR && resultCode == Activity.RESULT_OK && data != null) {
			try {
				AddressVo vo = (AddressVo) data.getSerializableExtra("data");
				// The four address parts are joined without separators, in the same format
				// pullMyaddr uses.
				String addr = vo.getProvince_name() + vo.getCity_name() + vo.getDistrict_name() + vo.getAddress();
				tvAddr.setText(addr);
				edPhone.setText(vo.getMobile());
				edName.setText(vo.getConsignee_name());
				// Kept in a static shared field; the order map that enter() builds does not
				// include it.
				HRConstants.tmpAddrId = vo.getAddress_id();
			} catch (Exception e) {

			}
		}
	}

	@Override
	protected void onDestroy() {
		unregisterRecevier();
		super.onDestroy();
	}

	private void initData() {
		int isvip = getUserInfoVo().getVip();
		// One item with delivery_type 0 switches the whole order to delivery.
		delivery = 1;// 先假定都为自提
		for (GoodsVo vo : list) {
			if (vo.getDelivery_type() == 0) {
				delivery = 0;// 如果其中有外卖的就转换为外卖
			}
			if (isvip == 1) {
				// Example: a member price of 1250 cents with order_number 2 adds 2500 cents.
				goodstotal += vo.getGoods_member_price() * vo.getOrder_number();
			} else {
				goodstotal += vo.getGoods_price() * vo.getOrder_number();
			}
			if (!TextUtils.isEmpty(vo.getGoods_buycart_id())) {
				goods_buycart_ids += "," + vo.getGoods_buycart_id();
			}
		}
		tvShopName.setText(shop_name);
		tvDelivery.setText(delivery == 0 ? "配送" : "自提");
		edPhone.setText(getUserInfoVo().getUsername());
		edName.setText(getUserInfoVo().getNick_name());
		if (delivery == 0)// 外卖
		{
			llAddr.setVisibility(View.VISIBLE);
			llAddr2.setVisibility(View.GONE);
			pullMyaddr();// 获取收货地址
		} else {
			llAddr.setVisibility(View.GONE);
			llAddr2.setVisibility(View.VISIBLE);
			pullOWaddr();// 获取店铺的地址
		}
		// Row actions in the adapter call onItemActionCallBack, which opens the time picker for
		// that row.
		adapter = new OrderGoodsAdapter(getBaseContext(), 0, list, new onItemActionCallBack());
		lvList.setAdapter(adapter);
		setTotal();
	}

	private void setTotal() {
		// Cents become yuan by integer division before the coupon is taken off: 2590 cents gives
		// 25, minus a 5 yuan coupon gives 20, and enter() later sends 2000 cents.
		total = goodstotal / 100 - discount;
		// A coupon larger than the goods total gives 0 instead of a negative amount.
		total = total < 0 ? 0 : total;
		tvTotal.setText("合计：￥" + total);
	}

	/***
	 * 获取自提的地址
	 */
	private void pullOWaddr() {
		new ShopApi().getShopInfo(shop_id + "", new PanLvApi.ApiCallBack() {
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				super.onSuccess(response);
				String data = ErrorCode.getData(response.result);
				if (!TextUtils.isEmpty(data)) {
					try {
						ShopInfoVo vo = JSON.parseObject(data, ShopInfoVo.class);
						// With no delivery address set, the shop's own address is built from its
						// parts.
						if (TextUtils.isEmpty(vo.getDelivery_address())) {
							String addr = vo.getProvince_name() + vo.getCity_name() + vo.getDistrict_name()
									+ vo.getShop_address();
							tvAddr2.setText(addr);
						} else {
							tvAddr2.setText(vo.getDelivery_address());
						}
					} catch (Exception e) {

					}
				}
			}
		});
	}

	/***
	 * 获取我的收货地址
	 */
	private void pullMyaddr() {
		// Fills the address box and the contact fields from the first address returned, replacing
		// the account name and phone set in initData.
		new UserInfoApi().getMyAddr(getUserInfoVo().getUid(), new PanLvApi.ApiCallBack() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				super.onSuccess(arg0);
				String data = ErrorCode.getData(arg0.result);
				if (!TextUtils.isEmpty(data)) {
					try {
						List<AddressVo> list = JSON.parseArray(data, AddressVo.class);
						// An empty array throws here; the exception is swallowed and the fields
						// keep their earlier values.
						AddressVo vo = list.get(0);
						String addr = vo.getProvince_name() + vo.getCity_name() + vo.getDistrict_name()
								+ vo.getAddress();
						tvAddr.setText(addr);
						edPhone.setText(vo.getMobile());
						edName.setText(vo.getConsignee_name());
						HRConstants.tmpAddrId = vo.getAddress_id();
					} catch (Exception e) {
					}
				}
			}
		});
	}

	private void showPopu1() {
		// Needs at least one real coupon besides the "none" entry.
		if (discounts != null && discounts.length >= 2) {
			// Built once on first use and reused, so its buttons keep the shared listener.
			if (mPopuWindow1 == null) {
				mPopuWindow1 = new MyPopuWindow(getBaseContext(), R.layout.myselect_popu, -1, -1,
						R.style.PopupAnimation, getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
				mSelectPicker1 = (SelectPicker) mPopuWindow1.getPopuRootView()
						.findViewById(R.id.myselect_popu_selectpicker);
				tvPopuEnter1 = (TextView) mPopuWindow1.getPopuRootView().findViewById(R.id.myselect_popu_enter);
				tvPopuCancer1 = (TextView) mPopuWindow1.getPopuRootView().findViewById(R.id.myselect_popu_cancer);
				tvPopuEnter1.setOnClickListener(popuClickListener);
				tvPopuCancer1.setOnClickListener(popuClickListener);
			}
			mSelectPicker1.setAdapter(discounts);
			mPopuWindow1.show();
		} else {
			showToast_HR("你没有优惠劵！");
		}
	}

	private void pullDisCount() {
		new UserInfoApi().readDisCount(getUserInfoVo().getUid(), "0", shop_id + "", new PanLvApi.ApiCallBack() {

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				super.onSuccess(response);
				String data = ErrorCode.getData(response.result);
				if (!TextUtils.isEmpty(data)) {
					try {
						List<DisCountVo> disCountVos = JSON.parseArray(data, DisCountVo.class);
						if (disCountVos != null) {
							if (disCountVos.size() > 0) {
								// The first coupon is applied as soon as it arrives, before the
								// user opens the picker.
								discount_id = disCountVos.get(0).getCode_id();
								discount = disCountVos.get(0).getPrice() / 100;
								setTotal();
								tvDisCount.setText(disCountVos.get(0).Coupon_name() + "  "
										+ disCountVos.get(0).getPrice() / 100 + "元");
							}
							// Rebuilt with "none" at index 0 so picker positions match this list.
							list_disCountVo.clear();
							list_disCountVo.add(noDisCountVo);
							list_disCountVo.addAll(disCountVos);
							int size = list_disCountVo.size();
							discounts = new String[size];
							for (int i = 0; i < size; i++) {
								DisCountVo vo = list_disCountVo.get(i);
								if (vo != null) {
									// The "none" entry is labelled without a price.
									if (vo.getCode_id() == -1) {
										discounts[i] = vo.getCoupon_name();
									} else {
										discounts[i] = vo.getCoupon_name() + "  " + vo.getPrice() / 100 + "元";
									}
								}
							}
						}
					} catch (Exception e) {

					}
				}
			}
		});
	}

	private String name;
	private String addr;
	private String phone;

	private void enter() {
		// For delivery, name and phone must be typed and the address is taken as shown; pickup
		// uses the shop address and the account's own name and username.
		if (delivery == 0) {
			name = edName.getText().toString();
			addr = tvAddr.getText().toString();
			phone = edPhone.getText().toString();
			if (TextUtils.isEmpty(name)) {
				new SweetAlertDialog(this).setTitleText("请输联系人名称！").show();
				return;
			}
			if (TextUtils.isEmpty(phone)) {
				new SweetAlertDialog(this).setTitleText("请输入手机号！").show();
				return;
			}
		} else {
			addr = tvAddr2.getText().toString();
			name = getUserInfoVo().getNick_name();
			phone = getUserInfoVo().getUsername();
		}
		// Reset on every tap so pressing submit again does not append the goods twice.
		goods_infor = "";
		// Each item adds seven comma-separated fields ending in "|"; reading adapter.list picks up
		// any delivery_seg set in the time pop-up.
		for (GoodsVo vo : adapter.list) {
			goods_infor += vo.getGoods_class() + "," + vo.getGoods_id() + "," + vo.getGoods_category_id() + ","
					+ vo.getGoods_category_name() + "," + vo.getOrder_delivery_time() + "," + vo.getOrder_number() + ","
					+ vo.getDelivery_seg() + "|";
		}
		// total is in yuan, so this converts it back to cents for the server and the payment.
		int order_amount = total * 100;
		Map<String, String> map = new HashMap<String, String>();
		if (!TextUtils.isEmpty(goods_buycart_ids)) {
			// Skipped when no item has a cart id; substring drops the leading comma.
			map.put("goods_buycart_ids", goods_buycart_ids.substring(1));
		}
		map.put("uid", getUserInfoVo().getUid());
		map.put("goods_infor", goods_infor);
		map.put("shop_id", shop_id + "");
		map.put("phone", phone);// 号码
		map.put("user_name", name);// 联系人
		map.put("vip", getUserInfoVo().getVip() + "");
		map.put("user_address", addr);// 用户收货地址
		map.put("code_id", (discount_id == -1 ? 0 : discount_id) + "");// 优惠券id，不使用时为0
		map.put("order_amount", order_amount + "");// 价格 按分算
		// The payment result comes back through MyBroadcast, not as a return value.
		payManager.pay(shop_name, order_amount, 1, map);
	}

	/**
	 * xUtils routes clicks on these four views to this method.
	 */
	@OnClick({ R.id.orderenter_addr, R.id.orderenter_enter, R.id.car_showall_layout, R.id.orderenter_discount })
	private void myclink(View v) {
		switch (v.getId()) {
		case R.id.orderenter_addr: {
			Intent intent = new Intent(getBaseContext(), SelectAddrActivity.class);
			startActivityForResult(intent, ADDR);
		}
			break;
		case R.id.orderenter_enter:
			enter();
			break;
		case R.id.car_showall_layout:
			// Toggles the goods list and switches the label to match.
			if (llGoodsLayout.getVisibility() == View.VISIBLE) {
				llGoodsLayout.setVisibility(View.GONE);
				tvShowAll.setText("显示商品");
			} else {
				llGoodsLayout.setVisibility(View.VISIBLE);
				tvShowAll.setText("隐藏商品");
			}
			break;
		case R.id.orderenter_discount:
			showPopu1();
			break;
		default:
			break;
		}
	}

	private class onClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (tvPopuCancer1 == v) {
				mPopuWindow1.dismiss();
			} else if (tvPopuEnter1 == v) {
				mPopuWindow1.dismiss();
				try {
					// The picker index fits list_disCountVo because discounts was built from it in
					// the same order.
					index = mSelectPicker1.getSelectIndex();
					// discount is updated before setTotal so the total shows the new coupon, and
					// "none" replaces any coupon applied earlier.
					discount = list_disCountVo.get(index).getPrice() / 100;
					setTotal();
					discount_id = list_disCountVo.get(index).getCode_id();// 选择对应的id
					if (discount_id == -1) {
						tvDisCount.setText(list_disCountVo.get(index).getCoupon_name());// 显示名称
					} else {
						tvDisCount.setText(list_disCountVo.get(index).getCoupon_name() + "  "
								+ list_disCountVo.get(index).getPrice() / 100 + "元");// 显示名称
					}
				} catch (Exception e) {
				}
			} else if (tvPopuCancer2 == v) {
				timePopuWindow.dismiss();
			} else if (tvPopuEnter2 == v) {
				timePopuWindow.dismiss();
				// Stores the chosen label on the tapped row; enter() later sends it as
				// delivery_seg.
				adapter.getItem(tmpPosition).setDelivery_seg(mSelectPicker2.getSelectValue());
				adapter.notifyDataSetChanged();
			}
		}
	}

	private class onItemActionCallBack implements Interface.OnItemActionCallBack {

		@Override
		public void ActionClink(int position) {
			tmpPosition = position;
			showTimePopu();
		}
	}

	private void showTimePopu() {
		// Built once on first use, anchored to llRoot, and reused for every row.
		if (timePopuWindow == null) {
			timePopuWindow = new MyPopuWindow(getBaseContext(), R.layout.myselect_popu, -1, -1,
					R.style.PopupAnimation, llRoot, Gravity.BOTTOM, 0, 0);
			mSelectPicker2 = (SelectPicker) timePopuWindow.getPopuRootView()
					.findViewById(R.id.myselect_popu_selectpicker);
			tvPopuEnter2 = (TextView) timePopuWindow.getPopuRootView().findViewById(R.id.myselect_popu_enter);
			tvPopuCancer2 = (TextView) timePopuWindow.getPopuRootView().findViewById(R.id.myselect_popu_cancer);
			tvPopuEnter2.setOnClickListener(popuClickListener);
			tvPopuCancer2.setOnClickListener(popuClickListener);
		}
		// The options depend on the goods category of the tapped row.
		List<DeliveryTimeVo> list = DeliveryTimeManager
				.getDeliveryTimeFromType(adapter.getItem(tmpPosition).getGoods_category_id());
		int size = list.size();
		String[] data = new String[size];
		for (int i = 0; i < size; i++) {
			// Each entry is guarded on its own; an entry that fails leaves a null label in data.
			try {
				data[i] = list.get(i).getTitle();
			} catch (Exception e) {
			}
		}
		mSelectPicker2.setAdapter(data);
		timePopuWindow.show();
	}
}
