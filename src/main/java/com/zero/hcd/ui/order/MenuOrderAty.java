/*
 * Turns a cart passed in the launching intent into an order. It lists the items, then loads the
 * member's card number, first coupon and saved address through myList3. The user picks a payment
 * channel and a delivery mode, and the order is submitted with makeOrder1. All server replies come
 * back through onComplete, which branches on the request URL. After a successful submit, pay_type
 * picks the payment path: card (payOrderMoney at once), WeChat (result arrives as a broadcast to
 * MyReceiver) or Alipay (callback). Failures from payOrderMoney, Alipay or the broadcast open
 * MyOrderAty with pay_status "0", while a successful card charge passes "4".
 */
package com.zero.hcd.ui.order;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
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
import cn.zero.android.common.view.ClearEditText;
import cn.zero.android.common.view.FButton;
import cn.zero.android.common.view.linearlistview.LinearListView;

import com.hr.ufood.constants.HRConstants;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.milatec.frame.alipay.AliPay;
import com.milatec.frame.config.Settings;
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

public class MenuOrderAty extends BaseAty implements RadioGroup.OnCheckedChangeListener{

	@ViewInject(android.R.id.list)
	private LinearListView listView;
	private MyAdapter adapter;
	/**
	 * Cart rows from the intent extra "list". Each map needs g_name, num and a price key (see
	 * getView), and the whole list is serialized back to JSON for makeOrder1.
	 */
	private List<Map<String, String>> list;
	/**
	 * Undiscounted order amount from the intent. It is sent unchanged to makeOrder1 even when a
	 * coupon is checked; the discount only changes the text shown in tvFavorableAfter.
	 */
	private double total;
	@ViewInject(R.id.aty_dooreatorder_tvName)
	private TextView tvName;
	@ViewInject(R.id.aty_dooreatorder_tvAddress)
	private TextView tvAddress;
	@ViewInject(R.id.aty_dooreatorder_tvTotal)
	private TextView tvTotal;
	@ViewInject(R.id.aty_dooreatorder_textCode)
	private ClearEditText textCode;
	@ViewInject(R.id.aty_dooreatorder_cbFavorable)
	private CheckBox cbFavorable;
	@ViewInject(R.id.aty_dooreatorder_tvFavorableAfter)
	private TextView tvFavorableAfter;
	@ViewInject(R.id.aty_dooreatorder_radRadgrpPay)
	private RadioGroup radRadgrpPay;
	@ViewInject(R.id.aty_dooreatorder_radbtnWeChatPay)
	private RadioButton radbtnWeChatPay;
	private Order order;
	/**
	 * Payment channel code: "1" member card, "2" WeChat, "3" Alipay. It is set by
	 * onCheckedChanged, onResume and the myList3 reply, and read once makeOrder1 succeeds.
	 */
	private String pay_type;
	private String shop_id;
	private String delivery_type = "0";//配送方式 0快递 1上门取货
	private String orderTime;
	private Map<String, String> map;
	private boolean isAddressEmpty;
	private Map<String, String> addressMap;
	/**
	 * Coupons from the myList3 reply; only the first entry is used, for the label, the discount
	 * and code_id.
	 */
	private ArrayList<Map<String, String>> codeList;
	/**
	 * The pattern "#.00" prints no leading zero, so values below 1 come out like ".50" and zero
	 * comes out as ".00"; the display code below patches both cases.
	 */
	private DecimalFormat df;
	private MyReceiver receiver;
	/**
	 * Reply of makeOrder1. It holds the order_id used by every payment path, and it must be
	 * non-empty before MyReceiver will act.
	 */
	private Map<String, String> toMap;
	private String OrderType;
	/**
	 * Id of the first coupon, or null when the reply had none; it is sent only if the coupon box
	 * is checked.
	 */
	private String code_id;
	@ViewInject(R.id.aty_dooreatorder_radgrp)
	private RadioGroup radgrp;
	@ViewInject(R.id.aty_dooreatorder_linear)
	private LinearLayout linear;
	/**
	 * Registers the payment-result receiver, which onDestroy unregisters, and shows the total. It
	 * also wires both radio groups to this activity and defaults delivery to express.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		receiver=new MyReceiver();
		IntentFilter intentFilter=new IntentFilter(HRConstants.MyBroadAction.ACTION_PAY_RESURLT);
		Toolkit.registerNotExported(this, receiver, intentFilter);
		mActionBar.setTitle("生成订单");
		// Example: total 0 formats to ".00", so the raw double "0.0" is shown; total 0.5 gives
		// ".50" and becomes "0.50"; total 12.5 gives "12.50".
		if(df.format(total).equals(".00")){
			tvTotal.setText(total+"");
			tvFavorableAfter.setText(total+"");
		}else if(total<1){
			tvTotal.setText("0"+df.format(total));
			tvFavorableAfter.setText("0"+df.format(total));
		}else {
			tvTotal.setText(df.format(total)+"");
			tvFavorableAfter.setText(df.format(total)+"");
		}
		adapter =new MyAdapter();
		listView.setAdapter(adapter);
		radgrp.setOnCheckedChangeListener(this);
		radgrp.check(R.id.aty_dooreatorder_radbtnExpress);
		radRadgrpPay.setOnCheckedChangeListener(this);
		// Recomputes only the displayed payable amount, and does nothing until myList3 has
		// returned at least one coupon.
		cbFavorable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				double i;
				if(ListUtils.isEmpty(codeList)) return;
				if(isChecked){
					// The coupon price is subtracted and the result floored at 0.1. For example,
					// total 5 with a 10 coupon gives -5, which is raised to 0.1 and shown as
					// "0.10".
					i=total-Double.parseDouble(codeList.get(0).get("price"));
					if(i<0.1){
						i=0.1;
					}
					if(df.format(i).equals(".00")){
						tvFavorableAfter.setText("0");
					}else if(i<1){
						tvFavorableAfter.setText("0"+df.format(i));
					}else {
						tvFavorableAfter.setText(df.format(i)+"");
					}
				}else {
					// Unchecking restores the plain total, formatted as in onCreate except that
					// zero shows "0".
					if(df.format(total).equals(".00")){
						tvFavorableAfter.setText("0");
					}else if(total<1){
						tvFavorableAfter.setText("0"+df.format(total));
					}else {
						tvFavorableAfter.setText(df.format(total)+"");
					}
				}
			}
		});
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.aty_menuorder;
	}

	/**
	 * Reads the cart, total, shop, order time and order type from the intent extras; getExtras()
	 * must return non-null or these calls throw.
	 */
	@Override
	protected void initialized() {
		list=(List<Map<String, String>>) getIntent().getExtras().getSerializable("list");
		total=getIntent().getExtras().getDouble("total");
		shop_id=getIntent().getExtras().getString("shop_id");
		orderTime=getIntent().getExtras().getString("orderTime");
		OrderType=getIntent().getExtras().getString("OrderType");
		df=new DecimalFormat("#.00");
	}

	/**
	 * Each time the screen returns, for instance from RechargeAty, a cached card_no other than "0"
	 * fills the code field and selects card payment.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(!application.getUserInfo().get("card_no").equals("0")){
			textCode.setText(application.getUserInfo().get("card_no"));
			pay_type = "1";
			radRadgrpPay.check(R.id.aty_dooreatorder_radbtnCardPay);
		}
	}
	/**
	 * Starts the load request; its reply is handled in the myList3 branch of onComplete.
	 */
	@Override
	protected void requestData() {
		showProgressContent();
		order=new Order();
		order.myList3(application.getUserInfo().get("m_id"),shop_id,this);
	}
	
	/**
	 * Any failed request, the initial load included, leaves this screen for the order list on its
	 * unpaid tab.
	 */
	@Override
	public void onError(Map<String, String> error) {
		super.onError(error);
		Bundle bundle=new Bundle();
		bundle.putString("pay_status", "0");
		startActivity(MyOrderAty.class, bundle);
		finish();
	}
	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		// Branches match by URL substring and are independent of each other; super.onComplete runs
		// after whichever branch applied.
		if(requestUrl.contains("payOrderMoney")){
			// "4" makes MyOrderAty open the receive tab; any other flag sends "0", the unpaid tab.
			if(JSONUtils.parseKeyAndValueToMap(jsonStr).get("flag").equals("success")){
				Bundle bundle=new Bundle();
				bundle.putString("pay_status", "4");
				startActivity(MyOrderAty.class, bundle);
				finish();
			}else {
				Bundle bundle=new Bundle();
				bundle.putString("pay_status", "0");
				startActivity(MyOrderAty.class, bundle);
				finish();
			}
		}
		if(requestUrl.contains("myList3")){
			map=JSONUtils.parseKeyAndValueToMap(jsonStr);
			if(!MapUtils.isEmpty(map)){
				// A card_no containing that text means the member has no card, so WeChat is
				// preselected. Otherwise the card number is shown and card payment is chosen.
				// Checking the radio also re-runs onCheckedChanged.
				if(map.get("card_no").contains("会员卡")){
					radRadgrpPay.check(R.id.aty_dooreatorder_radbtnWeChatPay);
				}else {
					pay_type = "1";
					textCode.setText(map.get("card_no"));
					radRadgrpPay.check(R.id.aty_dooreatorder_radbtnCardPay);
				}
				codeList=JSONUtils.parseKeyAndValueToMapList(map.get("code"));
				if(!ListUtils.isEmpty(codeList)){
					cbFavorable.setText(codeList.get(0).get("price")+"元");
					code_id=codeList.get(0).get("id");
				}else {
					code_id=null;
				}
				// An empty address hides the name line and sets isAddressEmpty; submitting is then
				// refused until onActivityResult fills addressMap.
				addressMap=JSONUtils.parseKeyAndValueToMap(map.get("m_address"));
				if(!MapUtils.isEmpty(addressMap)){
					isAddressEmpty=false;
					tvName.setText(addressMap.get("consignee")+"："+addressMap.get("mobile"));
					tvAddress.setText(addressMap.get("province")+addressMap.get("city")+addressMap.get("district"));
				}else {
					isAddressEmpty=true;
					tvName.setVisibility(View.GONE);
					tvAddress.setText("暂无地址，请设置地址");
				}
			}
		}
		if(requestUrl.contains("makeOrder1")){
			toMap=JSONUtils.parseKeyAndValueToMap(jsonStr);
			if(!MapUtils.isEmpty(toMap)){
				// Only a success flag starts payment; the server message is toasted either way.
				if(toMap.get("flag").equals("success")){
					if(pay_type.equals("1")){
						showProgressDialog();
						// Card payment is charged on the server at once, and its reply returns to
						// the payOrderMoney branch above.
						order.payOrderMoney(toMap.get("order_id"), DigestUtils.md5("YOUR_PAY_KEY"),this);
					}
					if(pay_type.equals("2")){
						showProgressDialog();
						// The amount is the displayed, possibly discounted, text rather than
						// total. The outcome comes back as a broadcast to MyReceiver.
						WxPay wxPay=new WxPay("下单", tvFavorableAfter.getText().toString(),toMap.get("order_id"),null);
						wxPay.pay();
					}
					if(pay_type.equals("3")){
						showProgressDialog();
						// Alipay reports through this callback instead of a broadcast;
						// onProcessing does nothing.
						AliPay aliPay=new AliPay(null, null, tvFavorableAfter.getText().toString(), toMap.get("order_id"),new AliPay.AliPayCallBack() {
							private Bundle bundle;

							@Override
							public void onProcessing() {
							}
							
							@Override
							public void onFailure() {
								showToast("支付取消");
								bundle=new Bundle();
								bundle.putString("pay_status", "0");
								startActivity(MyOrderAty.class, bundle);
								finish();
							}
							
							@Override
							public void onComplete() {
								// On success the server is told through payOrderMoney with this
								// activity as listener, and the screen is finished without waiting
								// for that reply.
								order.payOrderMoney(toMap.get("order_id"), DigestUtils.md5("YOUR_PAY_KEY"),MenuOrderAty.this);
								showToast("支付成功");
								finish();
							}
						});
						 aliPay.pay();
					}
				}
				showToast(toMap.get("message"));
			}
		}
		super.onComplete(requestUrl, jsonStr);
	}
	/**
	 * Shared by the payment group and the delivery group; their button ids differ, so one switch
	 * serves both.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.aty_dooreatorder_radbtnCardPay:
			// With card_no "0", pay_type is left unchanged and the membership dialog opens
			// instead. Both of its buttons switch the selection to WeChat.
			if(application.getUserInfo().get("card_no").equals("0")){
				getDialogVIP().show();
			}else {
				pay_type="1";
			}
			break;
		case R.id.aty_dooreatorder_radbtnWeChatPay:
			pay_type="2";
			break;
		case R.id.aty_dooreatorder_radbtnAliPay:
			pay_type="3";
			break;
		case R.id.aty_dooreatorder_radbtnExpress://快递
			delivery_type="0";
			break;
		case R.id.aty_dooreatorder_radbtnAskFor://上门取货
			delivery_type="1";
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Handles the recharge link, the submit button and the address row.
	 */
	@OnClick({R.id.aty_dooreatorder_tvForVIP,R.id.aty_favorable_fbtnOk,R.id.linearlayout_address})
	public void onclick(View v){
		switch (v.getId()) {
		case R.id.aty_dooreatorder_tvForVIP:
			startActivity(RechargeAty.class, null);
			break;
		case R.id.aty_favorable_fbtnOk:
			// Submitting needs an address map, taken either from myList3 or from the address
			// picker.
			if(MapUtils.isEmpty(addressMap)){
				showToast("请填写收货地址");
				return;
			}
			showProgressDialog();
			String remarks="0";
			// The coupon id goes out only when the box is checked; in both calls the amount
			// argument is the undiscounted total.
			if(cbFavorable.isChecked()){
				order.makeOrder1(Toolkit.getJson(list), application.getUserInfo().get("m_id"), pay_type,addressMap.get("address_id"), code_id, total+"", 0+"", orderTime, 0+"", shop_id, remarks, delivery_type,OrderType, this);
			}else {
				order.makeOrder1(Toolkit.getJson(list), application.getUserInfo().get("m_id"), pay_type,addressMap.get("address_id"), "", total+"", 0+"", orderTime, 0+"", shop_id, remarks, delivery_type,OrderType, this);
			}
			break;
		case R.id.linearlayout_address:
			Bundle bundle=new Bundle();
			bundle.putString("type", "order");
			// Request code 1638; onActivityResult below compares the result code, not the request
			// code, with the same number.
			startActivityForResult(AddressManagerAty.class, bundle, 1638);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any non-null result merges its address JSON into addressMap. The labels are refreshed
		// only for result code 1638, and that path reads the *_name keys plus the street address.
		if(data!=null){
			String addressStr= data.getStringExtra("addressMap");
			if(MapUtils.isEmpty(addressMap)){
				addressMap=new HashMap<String, String>();
			}
			addressMap.putAll(JSONUtils.parseKeyAndValueToMap(addressStr));
			switch (resultCode) {
			case 1638:
				tvName.setVisibility(View.VISIBLE);
				tvName.setText(addressMap.get("consignee")+"："+addressMap.get("mobile"));
				tvAddress.setText(addressMap.get("province_name")+addressMap.get("city_name")+addressMap.get("district_name")+"\n"+addressMap.get("address"));
				break;
			default:
				break;
			}
		}
	}
	/**
	 * 提醒会员dialog
	 * 
	 */
	private Dialog getDialogVIP() {
		// A new dialog is built on each call, sized to 80% of the screen width.
		final Dialog dialog = new Dialog(MenuOrderAty.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_main);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = (int) (Settings.displayWidth* 0.8);
		dialog.getWindow().setAttributes(params);
		TextView tvContext = (TextView) dialog.findViewById(R.id.dialog_tvContext);
		FButton fbtnUpShop = (FButton) dialog.findViewById(R.id.dialog_fbtnUpShop);
		FButton fbtnPeep = (FButton) dialog.findViewById(R.id.dialog_fbtnPeep);
		tvContext.setText("您还不是会员哦~");
		fbtnUpShop.setText("其他方式支付");
		fbtnPeep.setText("去充值办卡");
		fbtnPeep.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				startActivity(RechargeAty.class, null);
				radbtnWeChatPay.setChecked(true);
			}
		});
		fbtnUpShop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				radbtnWeChatPay.setChecked(true);
			}
		});
		return dialog;
	}
	

	private class MyAdapter extends BaseAdapter{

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

		/**
		 * The holder field is reused across getView calls and is valid only for the row currently
		 * being bound.
		 */
		private ViewHolder viewHolder;
		private LinearLayout.LayoutParams params;
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Map<String, String> map=getItem(position);
			// Views are inflated once and then recycled through the tag, so injection runs only
			// for new rows.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(MenuOrderAty.this).inflate(R.layout.item_dooreatorder,parent, false);
				ViewUtils.inject(viewHolder, convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tvName.setText(map.get("g_name"));
			viewHolder.tvNum.setText("x "+map.get("num"));
			// When orderTime is "0" the row shows g_price, otherwise g_old_price; the value must
			// parse as a double.
			viewHolder.tvPrice.setText("￥"+Double.parseDouble(map.get("0".equals(orderTime)?"g_price":"g_old_price"))+"");
			return convertView;
		}
		
		private class ViewHolder {
			@ViewInject(R.id.item_dooreat_tvName)
			public TextView tvName;
			@ViewInject(R.id.item_dooreat_tvPrice)
			public TextView tvPrice;
			@ViewInject(R.id.item_dooreat_tvNum)
			public TextView tvNum;
		}
	}
	/**
	 * Receives the WeChat result broadcast registered in onCreate.
	 */
	private class MyReceiver extends BroadcastReceiver{
		private Bundle bundle;
		@Override
		public void onReceive(Context context, Intent intent) {
			// Ignored until makeOrder1 has succeeded and filled toMap.
			if(intent.getAction().equals(HRConstants.MyBroadAction.ACTION_PAY_RESURLT)&&!MapUtils.isEmpty(toMap)){
				// A missing extra yields -5, which matches no branch, so nothing happens; only 0,
				// -1 and -2 are handled.
				int errCode= intent.getIntExtra("ACTION_PAY_RESURLT_TAG", -5);
				if(errCode==0){
					showToast("支付成功");
					order.payOrderMoney(toMap.get("order_id"), DigestUtils.md5("YOUR_PAY_KEY"),MenuOrderAty.this);
					finish();
					removeProgressDialog();
				}else if(errCode==-1){
					showToast("支付出现错误");
					removeProgressDialog();
					bundle=new Bundle();
					bundle.putString("pay_status", "0");
					startActivity(MyOrderAty.class, bundle);
					finish();
				}else if(errCode==-2){
					removeProgressDialog();
					showToast("您已取消支付操作");
					bundle=new Bundle();
					bundle.putString("pay_status", "0");
					startActivity(MyOrderAty.class, bundle);
					finish();
				}
			}
		}
	}

	/**
	 * Pairs with the registration in onCreate.
	 */
	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
