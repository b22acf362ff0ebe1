/*
 * Builds and pays for one food order. It shows the cart passed in by the caller, loads the
 * member's profile, and lets the user pick an address, a delivery slot, a discount code and a
 * payment method. Submitting calls makeOrder1. Its reply in onComplete starts card, WeChat or
 * Alipay payment, using the shared order and toMap fields. Card payment, Alipay completion and the
 * WeChat result broadcast caught by MyReceiver all end in payOrderMoney. Its reply opens
 * MyOrderAty with a pay_status and closes this screen.
 */
package com.zero.hcd.ui.order;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.zero.android.common.util.DigestUtils;
import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.util.MapUtils;
import cn.zero.android.common.util.StringUtils;
import cn.zero.android.common.view.ClearEditText;
import cn.zero.android.common.view.FButton;
import cn.zero.android.common.view.linearlistview.LinearListView;
import cn.zero.android.common.view.wheel.adapters.WheelViewAdapter;
import cn.zero.android.common.view.wheel.widget.WheelView;

import com.hr.ufood.constants.HRConstants;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.milatec.frame.alipay.AliPay;
import com.milatec.frame.config.Settings;
import com.milatec.frame.tool.Commonly;
import com.milatec.frame.tool.DateTool;
import com.milatec.frame.tool.Toolkit;
import com.milatec.frame.wxpay.WxPay;
import com.zero.hcd.http.Order;
import com.zero.hcd.ui.BaseAty;
import com.zero.hcd.ui.R;
import com.zero.hcd.ui.address.AddressManagerAty;
import com.zero.hcd.ui.card.RechargeAty;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonageOrderAty extends BaseAty implements RadioGroup.OnCheckedChangeListener{
	@ViewInject(R.id.aty_dooreatorder_tvName)private TextView tvName;
	@ViewInject(R.id.aty_dooreatorder_tvAddress) private TextView tvAddress;
	@ViewInject(android.R.id.list) private LinearListView listView;
	@ViewInject(R.id.aty_dooreatorder_radgrp) private RadioGroup radgrp;
	@ViewInject(R.id.aty_dooreatorder_radbtnWeChatPay) private RadioButton radbtnWeChatPay;
	@ViewInject(R.id.aty_dooreatorder_cbFavorable) private CheckBox cbFavorable;
	@ViewInject(R.id.aty_dooreatorder_tvTotal) private TextView tvTotal;
	@ViewInject(R.id.aty_dooreatorder_tvFavorableAfter) private TextView tvFavorableAfter;
	@ViewInject(R.id.aty_dooreatorder_tvDate) private TextView tvDate;
	@ViewInject (R.id.aty_dooreatorder_linear) private LinearLayout linear;
	@ViewInject(R.id.aty_dooreatorder_tvSelectorDate) private TextView tvSelectorDate;
	@ViewInject(R.id.aty_dooreatorder_textRemark) private ClearEditText textRemark;
	@ViewInject(R.id.aty_dooreatorder_textCode) private ClearEditText textCode;
	/**
	 * Cart rows from the "list" extra; each row needs g_name, num, and g_price or g_old_price for
	 * MyAdapter.
	 */
	private List<Map<String, String>> list;
	private MyAdapter adapter;
	/**
	 * Undiscounted order total; makeOrder1 always sends this value, even when a discount is
	 * ticked.
	 */
	private double total;
	private Order order;
	/**
	 * SendTime must contain a space, because submitting keeps only the text before the first space
	 * as the delivery date.
	 */
	private String SendTime,OrderType,shop_id;
	private Map<String, String> addressMap;
	/**
	 * Profile reply from myList1; onCheckedChanged reads its card_no, so that reply must arrive
	 * before the user picks card payment.
	 */
	private Map<String, String> map;
	/**
	 * pay_type codes: "1" is card, "2" is WeChat (the default) and "3" is Alipay. onComplete
	 * branches on them once the order is created.
	 */
	private String pay_type="2",orderTime;
	private ArrayList<Map<String, String>> codeList,dateList;
	/**
	 * makeOrder1 reply holding order_id. MyReceiver ignores broadcasts until this is filled.
	 */
	private Map<String, String> toMap;
	private boolean isAddressEmpty;
	private DecimalFormat df;
	private MyReceiver receiver;
	/**
	 * code_id holds the id of the first discount code, and room_time holds the chosen slot title;
	 * both are sent to makeOrder1.
	 */
	private String room_time,code_id = null;

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_personageorder;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initialized() {
		// Every extra is read without a null check, so the caller must supply all six keys.
		list = (List<Map<String, String>>) getIntent().getExtras().getSerializable("list");
		total = getIntent().getExtras().getDouble("total");
		SendTime = getIntent().getExtras().getString("SendTime");
		orderTime = getIntent().getExtras().getString("orderTime");
		OrderType = getIntent().getExtras().getString("OrderType");
		shop_id = getIntent().getExtras().getString("shop_id");
		// onCreate formats total with df, so df has to be created here first.
		df = new DecimalFormat("#.00");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		receiver = new MyReceiver();
		IntentFilter intentFilter = new IntentFilter(HRConstants.MyBroadAction.ACTION_PAY_RESURLT);
		// Listens for the payment-result broadcast handled by MyReceiver; onDestroy unregisters
		// it.
		Toolkit.registerNotExported(this, receiver, intentFilter);
		mActionBar.setTitle("生成订单");
		// "#.00" prints values below 1 with no leading zero, so 0.5 becomes ".50" and the else
		// branch prepends "0". A zero total formats as ".00", so the raw double is shown instead,
		// giving "0.0". 12.5 becomes "12.50".
		if(df.format(total).equals(".00")){
			tvTotal.setText(total+"");
			tvFavorableAfter.setText(total+"");
		}else{
			if(total<1){
				tvTotal.setText("0"+df.format(total));
				tvFavorableAfter.setText("0"+df.format(total));
			}else{
				tvTotal.setText(df.format(total)+"");
				tvFavorableAfter.setText(df.format(total)+"");
			}
		}
		tvDate.setText(SendTime);
		// Default slot, used until the wheel dialog picks a title from dateList.
		tvSelectorDate.setText("12:00-12:30");
		room_time="12:00-12:30";
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
		radgrp.setOnCheckedChangeListener(this);
		cbFavorable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The box does nothing until myList1 has returned at least one code with a price.
				if(ListUtils.isEmpty(codeList) || StringUtils.isEmpty(codeList.get(0).get("price"))){
					return;
				}
				if(isChecked){
					// Only the first code's price is subtracted, with a floor of 0.1. For example,
					// total 5 with price 8 gives -3, which is clamped to 0.1 and shown as "0.10".
					double i=total-Double.parseDouble(codeList.get(0).get("price"));
					if(i<0.1){
						i=0.1;
					}
					if (df.format(i).equals(".00")) {
						tvFavorableAfter.setText("0");
					} else {
						if (i < 1) {
							tvFavorableAfter.setText("0" + df.format(i));
						} else {
							tvFavorableAfter.setText(df.format(i) + "");
						}
					}
				}else{
					// Unticking restores the undiscounted total, using the same leading-zero
					// handling.
					if (df.format(total).equals(".00")) {
						tvFavorableAfter.setText("0");
					} else {
						if (total < 1) {
							tvFavorableAfter.setText("0" + df.format(total));
						} else {
							tvFavorableAfter.setText(df.format(total) + "");
						}
					}
				}
			}
		});
	}
	
	@Override
	protected void onResume(){
		super.onResume();
	}
	@Override
	protected void requestData() {
		showProgressContent();
		order = new Order();
		// Fetches the member profile (card, codes, address, time slots). onComplete handles the
		// reply under the "myList1" URL.
		order.myList1(application.getUserInfo().get("m_id"), this);
	}
	@Override
	public void onError(Map<String, String> error) {
		super.onError(error);
		Bundle bundle = new Bundle();
		bundle.putString("pay_status", "0");
		// Any request error sends the user to the order list with pay_status "0" and closes this
		// screen.
		startActivity(MyOrderAty.class, bundle);
		finish();
	}
	@Override
	public void onComplete(String requestUrl, String jsonStr) {

		// Reply to the card settlement: "success" opens the order list with pay_status "4", and
		// anything else with "0".
		if(requestUrl.contains("payOrderMoney")){
			Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
			if(map.get("flag").equals("success")){
				Bundle bundle = new Bundle();
				bundle.putString("pay_status", "4");
				startActivity(MyOrderAty.class, bundle);
				finish();
			}else{
				Bundle bundle = new Bundle();
				bundle.putString("pay_status", "0");
				startActivity(MyOrderAty.class, bundle);
				finish();
			}
		}
		if(requestUrl.contains("myList1")){
			map = JSONUtils.parseKeyAndValueToMap(jsonStr);
			if(!MapUtils.isEmpty(map)){
				// A card_no containing the membership-card text means the user has no card, so
				// WeChat is preselected. Otherwise the card number is filled in and card payment
				// is chosen. radgrp.check also fires onCheckedChanged.
				if(map.get("card_no").contains("会员卡")){
					radgrp.check(R.id.aty_dooreatorder_radbtnWeChatPay);
				}else{
					pay_type="1";
					textCode.setText(map.get("card_no"));
					radgrp.check(R.id.aty_dooreatorder_radbtnCardPay);
				}
				// Only the first discount code is used, for both the checkbox label and code_id.
				codeList = JSONUtils.parseKeyAndValueToMapList(map.get("code"));
				if(!ListUtils.isEmpty(codeList))
				{
					cbFavorable.setText(codeList.get(0).get("price")+"元");
					code_id = codeList.get(0).get("id");
				}
					
				// isAddressEmpty records whether the profile carried an address. Submitting checks
				// addressMap itself.
				addressMap= JSONUtils.parseKeyAndValueToMap(map.get("address"));
				if(MapUtils.isEmpty(addressMap))
				{
					isAddressEmpty=true;
					tvName.setVisibility(View.GONE);
					tvAddress.setText("暂无地址，请设置地址");
				}else{
					isAddressEmpty=false;
					tvName.setText(addressMap.get("consignee")+"："+addressMap.get("mobile"));
			        tvAddress.setText(addressMap.get("province")+addressMap.get("city")+addressMap.get("district")+"\n"+addressMap.get("address"));
				}
				dateList = JSONUtils.parseKeyAndValueToMapList(map.get("time"));
				// A card number stored in the user info other than "0" overrides the choice above
				// and forces card payment.
				if(!application.getUserInfo().get("card_no").equals("0")){
					textCode.setText(application.getUserInfo().get("card_no"));
					pay_type="1";
					radgrp.check(R.id.aty_dooreatorder_radbtnCardPay);
				}
			}
		}
		// The base handler runs after the profile and settlement replies but before the
		// order-creation reply.
		super.onComplete(requestUrl, jsonStr);
		if (requestUrl.contains("makeOrder1")) {
			toMap = JSONUtils.parseKeyAndValueToMap(jsonStr);
			if (!MapUtils.isEmpty(toMap)) {			
				if(toMap.get("flag").equals("success")){
					// These are separate if statements, so each is tested in turn against
					// pay_type.
					if (pay_type.equals("1")) {
						// 卡支付
						showProgressDialog();
						// Settles with the stored card straight away; the reply comes back under
						// "payOrderMoney".
						order.payOrderMoney(toMap.get("order_id"), DigestUtils.md5("PAY_KEY_PLACEHOLDER"), this);
					} if (pay_type.equals("2")) {
						// 微信支付
						showProgressDialog();
						// The amount charged is the text now shown in tvFavorableAfter, so it
						// includes any discount. The result arrives later as the broadcast handled
						// by MyReceiver.
						final WxPay wxPay = new WxPay("下单", tvFavorableAfter.getText().toString(), toMap.get("order_id"), null);
						wxPay.pay();

					} if (pay_type.equals("3")) {
						// 支付宝支付
						showProgressDialog();
						// Alipay reports back through this callback instead of the broadcast.
						// Failure goes to the order list with status "0", and success settles
						// through payOrderMoney.
						final AliPay aliPay = new AliPay(null, null, tvFavorableAfter.getText().toString(), toMap.get("order_id"), new AliPay.AliPayCallBack() {
							Bundle bundle;

							@Override
							public void onProcessing() {
							}

							@Override
							public void onFailure() {
								removeProgressDialog();
								showToast("支付取消");
								finish();
								bundle=new Bundle();
								bundle.putString("pay_status", "0");
								startActivity(MyOrderAty.class,bundle);
							}

							@Override
							public void onComplete() {
								removeProgressDialog();
								order.payOrderMoney(toMap.get("order_id"), DigestUtils.md5("PAY_KEY_PLACEHOLDER"), PersonageOrderAty.this);
								showToast("支付成功");
							}
						});
						aliPay.pay();
					}
				}
				// The server message is shown whatever the flag.
				showToast(toMap.get("message"));
			}
		}
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.aty_dooreatorder_radbtnCardPay:
				// Relies on map already holding the profile. A user with no card sees the dialog,
				// whose buttons switch back to WeChat; otherwise card payment is kept.
				if(map.get("card_no").contains("会员卡")){
					getDialogVIP().show();
				}else{
					pay_type="1";
				}
			break;
		case R.id.aty_dooreatorder_radbtnWeChatPay:
			//微信支付
			pay_type="2";
			break;
		case R.id.aty_dooreatorder_radbtnAliPay:
			//支付宝支付
			pay_type="3";
			break;
		}
		
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// Result code 1638 matches the request code used when opening AddressManagerAty. The
		// returned JSON is merged into addressMap, so its address_id replaces the previous one.
		if(arg2!=null){
			String string = arg2.getStringExtra("addressMap");
			if (MapUtils.isEmpty(addressMap))
				addressMap = new HashMap<String, String>();
			addressMap.putAll(JSONUtils.parseKeyAndValueToMap(string));
			switch (arg1) {
			case 1638:
				tvName.setVisibility(View.VISIBLE);
				tvName.setText(addressMap.get("consignee")+"："+addressMap.get("mobile"));
		        // The address screen returns names under province_name, city_name and
		        // district_name, unlike the profile's province, city and district keys.
		        tvAddress.setText(addressMap.get("province_name")+addressMap.get("city_name")+addressMap.get("district_name")+"\n"+addressMap.get("address"));
			break;
			}
		}
	}
	@OnClick({R.id.aty_dooreatorder_linear,R.id.aty_dooreatorder_tvSelectorDate,R.id.aty_dooreatorder_tvForVIP,R.id.aty_favorable_fbtnOk})
	public void onclick(View view){
		switch (view.getId()) {
		case R.id.aty_dooreatorder_linear:
			Bundle bundle=new Bundle();
			bundle.putString("type", "order");
			startActivityForResult(AddressManagerAty.class, bundle,1638);
			break;
		case R.id.aty_dooreatorder_tvSelectorDate:
			getDialog(PersonageOrderAty.this);
			break;
		case R.id.aty_dooreatorder_tvForVIP:
			startActivity(RechargeAty.class, null);
			break;
		case R.id.aty_favorable_fbtnOk:
			// The server gets "0" when no remark is typed.
			String remarks="0";
			if(!StringUtils.isEmpty(Commonly.getViewText(textRemark))){
				remarks=Commonly.getViewText(textRemark);
			}
			// An address from the profile or the address screen is required before an order can be
			// created.
			if(MapUtils.isEmpty(addressMap)){
				showToast("请填写收货地址");
				return;
			}
			String[] split = SendTime.split(" ");
			showProgressDialog();
			if (cbFavorable.isChecked()) {
				// The delivery date is the first token of SendTime at midnight. DateTool returns
				// milliseconds, so dividing by 1000 sends seconds.
				order.makeOrder1(Toolkit.getJson(list), application.getUserInfo().get("m_id"), pay_type, addressMap.get("address_id"), code_id, total + "", DateTool.strTimeToTimestamp(split[0] + " 00:00:00") / 1000 + "",orderTime,room_time,shop_id, remarks,"0", OrderType,this);
			} else {
				// Without the discount ticked, an empty code id is sent instead of code_id.
				order.makeOrder1(Toolkit.getJson(list), application.getUserInfo().get("m_id"), pay_type, addressMap.get("address_id"), "", total + "", DateTool.strTimeToTimestamp(split[0] + " 00:00:00") / 1000 + "", orderTime, room_time, shop_id, remarks, "0", OrderType, this);
			}
			break;
		}
	}
	/**
	 * Builds the "not a member" dialog at 80% of the screen width. Both buttons tick WeChat, which
	 * sets pay_type to "2" through onCheckedChanged; the recharge button also opens RechargeAty.
	 */
	private Dialog getDialogVIP() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_main);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = (int) (Settings.displayWidth * 0.8);
		dialog.getWindow().setAttributes(params);
		TextView tvContext = (TextView) dialog.findViewById(R.id.dialog_tvContext);
		FButton fbtnUpShop = (FButton) dialog.findViewById(R.id.dialog_fbtnUpShop);
		FButton fbtnPeep = (FButton) dialog.findViewById(R.id.dialog_fbtnPeep);
		tvContext.setText("您还不是会员哦~");
		fbtnUpShop.setText("其他方式支付");
		fbtnPeep.setText("去充值办卡");
		fbtnPeep.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				startActivity(RechargeAty.class, null);
				radbtnWeChatPay.setChecked(true);
			}
		});
		fbtnUpShop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				radbtnWeChatPay.setChecked(true);
			}
		});

		return dialog;
	}

	@SuppressLint("InflateParams")
	private void getDialog(final Context context) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.wheel_view);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = (int) (Settings.displayWidth * 0.8);
		dialog.getWindow().setAttributes(params);
		TextView tvClose = (TextView) dialog.findViewById(R.id.aty_wheel_view_tvClose);
		TextView tvOk = (TextView) dialog.findViewById(R.id.aty_wheel_view_tvOk);
		linear = (LinearLayout) dialog.findViewById(R.id.linear);
		final WheelView wheelView = (WheelView) dialog.findViewById(R.id.wheel_view_wv);
		wheelView.setVisibleItems(3);
		wheelView.setViewAdapter(new WheelViewAdapter() {

			@Override
			public void unregisterDataSetObserver(DataSetObserver observer) {
			}

			@Override
			public void registerDataSetObserver(DataSetObserver observer) {
			}

			@Override
			public int getItemsCount() {
				// With no slots loaded the count is 0 and the wheel is empty.
				return ListUtils.getSize(dateList);
			}

			private ViewHolder viewHolder;
			@SuppressLint("InflateParams")
			@Override
			public View getItem(int index, View convertView, ViewGroup parent) {
				if (convertView == null) {
					viewHolder = new ViewHolder();
					convertView = View.inflate(context, R.layout.listitem_item, null);
					ViewUtils.inject(viewHolder, convertView);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				viewHolder.textView.setText(dateList.get(index).get("title"));
				return convertView;
			}
			class ViewHolder {
				@ViewInject(R.id.listitem_item_text) public TextView textView;
			}

			@Override
			public View getEmptyItem(View convertView, ViewGroup parent) {
				return null;
			}
		});

		tvClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		tvOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				// The dialog closes even when the list is empty, before any item is read.
				if (ListUtils.isEmpty(dateList)) return;
				tvSelectorDate.setText(dateList.get(wheelView.getCurrentItem()).get("title"));
				room_time=dateList.get(wheelView.getCurrentItem()).get("title");
			}
		});
		dialog.show();
		// 设置宽度为全屏
		Window win = dialog.getWindow();
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// 设置对话框居于屏幕底部
		lp.gravity = Gravity.BOTTOM;
		lp.width = display.getWidth();
		dialog.getWindow().setAttributes(lp);
	}


	/**
	 * Renders the read-only cart rows for the LinearListView.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return ListUtils.getSize(list);

		}

		@Override
		public Map<String, String> getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private ViewHolder viewHolder;
		private LinearLayout.LayoutParams params;
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			Map<String, String> map = getItem(position);
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(PersonageOrderAty.this).inflate(R.layout.item_dooreatorder, parent, false);
				ViewUtils.inject(viewHolder, convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			viewHolder.tvName.setText(map.get("g_name"));
			viewHolder.tvNum.setText("x " + map.get("num"));
			// orderTime "0" shows g_price; any other value shows g_old_price. The value is parsed
			// as a double, so "12.50" displays as "12.5".
			viewHolder.tvPrice.setText("￥"+Double.parseDouble(map.get("0".equals(orderTime)?"g_price":"g_old_price")));

			return convertView;

		}

		private class ViewHolder {
			@ViewInject(R.id.item_dooreat_tvName) public TextView tvName;
			@ViewInject(R.id.item_dooreat_tvNum) public TextView tvNum;
			@ViewInject(R.id.item_dooreat_tvPrice) public TextView tvPrice;
		}

	}
	
	
	/**
	 * 支付广播
	 */
	private class MyReceiver extends BroadcastReceiver{
		private Bundle bundle;
		@Override
		public void onReceive(Context context, Intent intent) {
			// Acts only after makeOrder1 has filled toMap.
			if (intent.getAction().equals(HRConstants.MyBroadAction.ACTION_PAY_RESURLT) && !MapUtils.isEmpty(toMap)) {

				// A missing extra gives -5, which matches no branch, so the broadcast is ignored.
				// 0 settles the order; -1 (error) and -2 (cancelled) both open the order list with
				// pay_status "0".
				int errCode = intent.getIntExtra("ACTION_PAY_RESURLT_TAG", -5);
				if (errCode == 0) {
					showToast("支付成功");
					order.payOrderMoney(toMap.get("order_id"), DigestUtils.md5("PAY_KEY_PLACEHOLDER"), PersonageOrderAty.this);
				} else if (errCode == -1) {
					removeProgressDialog();
					showToast("支付出现错误");
					finish();
					bundle = new Bundle();
					bundle.putString("pay_status", "0");
					startActivity(MyOrderAty.class, bundle);
				} else if (errCode == -2) {
					removeProgressDialog();
					showToast("您已取消支付操作");
					finish();
					bundle = new Bundle();
					bundle.putString("pay_status", "0");
					startActivity(MyOrderAty.class, bundle);
				}
			}
		
		}
		
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
