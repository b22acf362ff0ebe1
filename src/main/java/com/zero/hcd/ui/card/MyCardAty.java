/*
 * Shows the member card and its record list. onCreate selects the 全部 tab, binds the tab listener
 * and covers the layout with progress content. requestData asks CardPackage.carPackageList for the
 * current type, with this screen as listener. onComplete fills the card number, balance and list,
 * then calls the base onComplete. A tab change or a return to the screen calls requestData again
 * with the type selected at that moment.
 */
package com.zero.hcd.ui.card;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zero.hcd.http.CardPackage;
import com.zero.hcd.ui.BaseAty;
import com.zero.hcd.ui.R;

import java.util.List;
import java.util.Map;

/**
 * @des 我的卡包
 *
 * The member card (number, balance) and its records, filtered by the tabs: "0" 全部, "1" 收入,
 * "2" 消费, "3" 兑换 (CardPackage/carPackageList). Reloaded when the screen comes back, so a
 * recharge made from here shows.
 */
public class MyCardAty extends BaseAty implements RadioGroup.OnCheckedChangeListener {

	@ViewInject(R.id.aty_mycard_tvCardNo)
	private TextView tvCardNo;
	@ViewInject(R.id.aty_mycard_tvBalance)
	private TextView tvBalance;
	@ViewInject(R.id.aty_mycard_radgrp)
	private RadioGroup radgrp;
	@ViewInject(android.R.id.list)
	private ListView listView;
	@ViewInject(android.R.id.empty)
	private TextView tvEmpty;

	private CardPackage cardPackage;
	private List<Map<String, String>> list;
	private MyAdapter adapter;
	/**
	 * Filter code sent with each request; it starts at "0" to match the tab checked in onCreate.
	 */
	private String type = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.setTitle("我的卡包");
		listView.setEmptyView(tvEmpty);
		// Checking the tab before the listener is set keeps this initial check from firing
		// onCheckedChanged and sending a second request.
		radgrp.check(R.id.aty_mycard_radbtnAll);
		radgrp.setOnCheckedChangeListener(this);
		showProgressContent();
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_mycard;
	}

	@Override
	protected void initialized() {
		cardPackage = new CardPackage();
	}

	@Override
	protected void requestData() {
		cardPackage.carPackageList(application.getUserInfo().get("m_id"), type, this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Runs when the screen comes back from another activity, such as RechargeAty, so the
		// balance and records are fetched again; no progress is shown for this reload.
		requestData();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.aty_mycard_radbtnAll:
			type = "0";
			break;
		case R.id.aty_mycard_radbtnIncome:
			type = "1";
			break;
		case R.id.aty_mycard_radbtnSpend:
			type = "2";
			break;
		case R.id.aty_mycard_radbtnExchange:
			type = "3";
			break;
		// Any other id, such as -1 when nothing is checked, leaves type as it is and sends no
		// request.
		default:
			return;
		}
		// A dialog here, not progress content, leaves the current list visible until the new one
		// arrives.
		showProgressDialog();
		requestData();
	}

	@Override
	@OnClick(R.id.aty_mycard_fbtnRecharge)
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.aty_mycard_fbtnRecharge:
			startActivity(RechargeAty.class, null);
			break;
		default:
			break;
		}
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
		String card_no = map.get("card_no");
		// The card number is also written into the application's user info map.
		application.getUserInfo().put("card_no", card_no);
		// A card_no of "0" means no card, and the screen shows 非会员 instead.
		tvCardNo.setText(card_no.equals("0") ? "非会员" : card_no);
		tvBalance.setText("￥" + map.get("balance"));
		// The adapter reads the list field on every call, so replacing the list and notifying the
		// existing adapter is enough.
		list = JSONUtils.parseKeyAndValueToMapList(map.get("list"));
		if (adapter == null) {
			adapter = new MyAdapter();
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		super.onComplete(requestUrl, jsonStr);
	}

	private class MyAdapter extends BaseAdapter {
		/**
		 * Holder of the row being bound; it is set again in each getView call.
		 */
		private ViewHolder viewHolder;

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
		public View getView(int position, View convertView, ViewGroup parent) {
			Map<String, String> map = getItem(position);
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(MyCardAty.this).inflate(
						R.layout.listitem_mycard, parent, false);
				ViewUtils.inject(viewHolder, convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tvTitle.setText(map.get("title"));
			viewHolder.tvTime.setText(map.get("ctime"));
			// 消费记为支出，其余（充值、兑换）为收入
			viewHolder.tvPrice.setText(("2".equals(map.get("type")) ? "-" : "+") + map.get("price"));
			return convertView;
		}

		private class ViewHolder {
			@ViewInject(R.id.listitem_mycard_tvTitle)
			public TextView tvTitle;
			@ViewInject(R.id.listitem_mycard_tvTime)
			public TextView tvTime;
			@ViewInject(R.id.listitem_mycard_tvPrice)
			public TextView tvPrice;
		}
	}
}
