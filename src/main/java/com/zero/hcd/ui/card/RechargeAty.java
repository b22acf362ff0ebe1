/*
 * Shows the member's profile and a list of recharge packages, lets the user pick one package and a
 * payment method, and then pays for it. requestData asks the server for rechargeList, and
 * onComplete fills the header and builds MyAdapter from that response. The pay button sends
 * recharge_car, which returns the order id and recharge_sn, and then starts WxPay or AliPay
 * according to type. A payment result comes back either through the AliPay callbacks or through a
 * pay-result broadcast caught by MyReceiver. In both cases payMoney is sent to confirm the payment
 * with the server, and its answer updates card_no and closes the screen.
 */
package com.zero.hcd.ui.card;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.zero.android.common.util.DigestUtils;
import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.view.RoundedImageView;
import cn.zero.android.common.view.linearlistview.LinearListView;

import com.hr.ufood.constants.HRConstants;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.milatec.frame.alipay.AliPay;
import com.milatec.frame.image.ImageLoader;
import com.milatec.frame.tool.Toolkit;
import com.milatec.frame.wxpay.WxPay;
import com.zero.hcd.http.Recharge;
import com.zero.hcd.ui.BaseAty;
import com.zero.hcd.ui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @des 充值
 */
public class RechargeAty extends BaseAty implements
		RadioGroup.OnCheckedChangeListener, AliPay.AliPayCallBack {

	@ViewInject(android.R.id.list)
	private LinearListView listView;
	@ViewInject(R.id.recharge_imgv_head)
	private RoundedImageView imvHead;
	@ViewInject(R.id.recharge_tv_name)
	private TextView tvName;
	@ViewInject(R.id.recharge_tv_Vip)
	private TextView tv_Vip;
	@ViewInject(R.id.recharge_tv_tel)
	private TextView tvTel;
	@ViewInject(R.id.recharge_tv_VipMoney)
	private TextView tv_VipMoney;

	@ViewInject(R.id.recharge_rdogrp)
	private RadioGroup radioGroup;

	private Recharge recharge;
	private ImageLoader imageLoader;

	private MyAdapter adapter;
	
	private String recharge_sn;
	private String r_id;
	private String id;
	private String price;
	
	/**
	 * Payment method chosen in the radio group: -1 means none yet, 0 means WxPay and 1 means
	 * AliPay. It is sent to recharge_car as "0" or "1".
	 */
	private int type = -1;
	private Map<String, String> userinfo;
	private String comp_tel;
	/**
	 * Recharge packages from the rechargeList response; MyAdapter reads this field directly.
	 */
	private List<Map<String, String>> list;
	private MyReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.setTitle("在线充值");
		radioGroup.setOnCheckedChangeListener(this);

		receiver = new MyReceiver();
		IntentFilter intentFilter = new IntentFilter(
				HRConstants.MyBroadAction.ACTION_PAY_RESURLT);
		// The receiver is registered here and unregistered in onDestroy, so pay-result broadcasts
		// are only handled while this screen exists.
		Toolkit.registerNotExported(this, receiver, intentFilter);

		// A card_no of "0" marks a user without a membership card; any other value is shown as the
		// card number.
		if (application.getUserInfo().get("card_no").equals("0")) {
			tv_Vip.setText("非会员");
		} else {
			tv_Vip.setText(application.getUserInfo().get("card_no"));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_recharge;
	}

	@Override
	protected void initialized() {
		imageLoader = new ImageLoader(this);
		recharge = new Recharge();
	}

	@Override
	protected void requestData() {
		showProgressContent();
		recharge.rechargeList(
				(String) application.getUserInfo().get("m_id"), this);
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		// The branches are chosen by the request URL. Note that the rechargeList and payMoney
		// responses both reach super.onComplete through the else branch, but the recharge_car
		// response does not.
		if (requestUrl.contains("rechargeList")) {
			Map<String, String> map = JSONUtils
					.parseKeyAndValueToMap(jsonStr);
			comp_tel = map.get("comp_tel");
			list = JSONUtils
					.parseKeyAndValueToMapList(map.get("recharge"));
			userinfo = JSONUtils.parseKeyAndValueToMap(map
					.get("data"));
			imageLoader.disPlay(imvHead, userinfo.get("m_head"));
			tvName.setText(userinfo.get("m_nickname"));
			tvTel.setText(userinfo.get("m_account"));
			tv_VipMoney.setText("会员费："+ map.get("monthly")+"/月");
			// A new adapter is built on each rechargeList response, so its per-row check flags
			// match the size of the new list.
			adapter = new MyAdapter();
			listView.setAdapter(adapter);
		}
		if (requestUrl.contains("recharge_car")) {
			Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
			// id and recharge_sn identify the created order; payMoney needs both later to confirm
			// the payment.
			id = map.get("id");
			recharge_sn = map.get("recharge_sn");
			
			// type was already checked to be 0 or 1 before recharge_car was sent, and price was
			// set when the package was picked.
			switch (type) {
			case 0:
				
				WxPay wxPay = new WxPay("充值", price, recharge_sn, null);
				wxPay.pay();
				break;
			case 1:
				
				AliPay aliPay = new AliPay(null, null, price,recharge_sn, this);
				aliPay.pay();
				break;
			default:
				break;
			}
			
		}else{
			if(requestUrl.contains("payMoney")){
				Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
				showToast(map.get("message"));
				// On success the new card_no is written into the shared user info, so other
				// screens see the membership, and then the screen closes.
				if (map.get("flag").equals("success")) {
					application.getUserInfo().put("card_no",map.get("card_no"));
					finish();
					
				}
			}
			super.onComplete(requestUrl, jsonStr);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_recharge, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		switch (item.getItemId()) {
		case R.id.menu_phone:
			// comp_tel is taken from the rechargeList response.
			intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ comp_tel));
			startActivity(intent);
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	@OnClick({ R.id.recharge_receipt, R.id.recharge_fbtn_pay })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.recharge_receipt:

			startActivityForResult(ReceiptAty.class, null, 1);

			break;
		case R.id.recharge_fbtn_pay:// 去支付
			
			// r_id stays empty until a package checkbox in the list has been tapped.
			if(TextUtils.isEmpty(r_id)){
				showToast("请选择充值金额");
				return;
			}
			if (type == -1) {
				showToast("请选择支付方式");
				return;
			}
			// The progress dialog stays open through the payment. It is removed on failure or
			// cancel, and otherwise presumably when the payMoney response reaches the base class.
			showProgressDialog();
			recharge.recharge_car(
					(String) application.getUserInfo().get("m_id"), r_id, String
							.valueOf(type), this);

			break;

		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.recharge_rdobtn_wxpay:
			type = 0;
			break;
		case R.id.recharge_rdobtn_alipay:
			type = 1;
			break;

		default:
			break;
		}

	}

	private class MyAdapter extends BaseAdapter {
		private ViewHolder viewHolder;

		/**
		 * One selection flag per package row, filled with false for the current list size when the
		 * adapter is built.
		 */
		private List<Boolean> isCheckes = new ArrayList<Boolean>();

		public MyAdapter() {
			for (int i = 0; i < getCount(); i++) {
				isCheckes.add(false);
			}
		}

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

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final Map<String, String> map = getItem(position);
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(RechargeAty.this).inflate(
						R.layout.listitem_recharge, parent, false);
				ViewUtils.inject(viewHolder, convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.checkBox.setText("充值"+ map.get("price") + "元（返"
					+ map.get("return_price") + "元）");
			// The row shows the stored flag rather than its own checkbox state, because recycled
			// views would otherwise carry over another row's check.
			viewHolder.checkBox.setChecked(isCheckes.get(position));
			viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// Any change on a row, checked or unchecked, selects that row's package. For
					// example, with three rows, tapping the third sets the flags to [false, false,
					// true] and stores that package's id and price.
					r_id = map.get("id");
					price = map.get("price");
					for (int i = 0; i < ListUtils.getSize(isCheckes); i++) {
						isCheckes.set(i, false);
					}
					isCheckes.set(position, true);
					// Redraws all rows so that only the selected checkbox appears checked.
					notifyDataSetChanged();
				}
			});
			return convertView;
		}

		private class ViewHolder {
			@ViewInject(R.id.listitem_recharge_cbox)
			public CheckBox checkBox;
		}

	}

	@Override
	public void onComplete() {
		// AliPay reported success; the order is then confirmed with the server through payMoney,
		// the same way as for a successful broadcast.
		recharge.payMoney(id,recharge_sn,DigestUtils.md5("YOUR_PAY_KEY"), this);
		
	}

	@Override
	public void onFailure() {
		showToast("支付失败");
		removeProgressDialog();
	}

	@Override
	public void onProcessing() {
		
		
	}
	
	
	private class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					HRConstants.MyBroadAction.ACTION_PAY_RESURLT)) {
				// A missing extra yields -5, which falls through to the generic failure message.
				int errCode = intent.getIntExtra("ACTION_PAY_RESURLT_TAG", -5);
				// 0 means the payment succeeded and must be confirmed with the server, -1 means it
				// failed and -2 means the user cancelled.
				if (errCode == 0) {// 支付成功后进行验证，是否支付成功
					recharge.payMoney(id,recharge_sn,DigestUtils.md5("YOUR_PAY_KEY"), RechargeAty.this);
				} else if (errCode == -1) {
					showToast("支付失败");
					removeProgressDialog();
				} else if (errCode == -2) {
					showToast("您已取消支付操作");
					removeProgressDialog();
				} else {
					showToast("支付失败");
					removeProgressDialog();
				}
			}
		}
		
	}
	
}
