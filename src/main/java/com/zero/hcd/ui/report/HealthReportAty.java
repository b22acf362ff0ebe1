/*
 * Shows the signed-in user's health report: a header with avatar, nickname and account from the
 * application's user info, nutrient and order totals, and a list of goods that open a meal detail
 * screen when tapped. A radio group picks the period, and each change stores a type code and calls
 * requestData, which sends the user id and that code through MyReport with this activity as the
 * listener. onComplete parses the reply into the totals and the goods list, and the adapter and
 * the click handler both read that same list field.
 */
package com.zero.hcd.ui.report;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.util.MapUtils;
import cn.zero.android.common.view.RoundedImageView;
import cn.zero.android.common.view.linearlistview.LinearListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.milatec.frame.config.Settings;
import com.milatec.frame.image.ImageLoader;
import com.zero.hcd.http.MyReport;
import com.zero.hcd.ui.BaseAty;
import com.zero.hcd.ui.R;
import com.zero.hcd.ui.shop.MealDetailAty;

import java.util.ArrayList;
import java.util.Map;

/**
 *	健康报告
 */
public class HealthReportAty extends BaseAty implements LinearListView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {

	@ViewInject(R.id.aty_health_report_roundimgvHead)
	private RoundedImageView roundimgvHead;
	@ViewInject(R.id.aty_health_report_tvName)
	private TextView tvName;
	@ViewInject(R.id.aty_health_report_tvPhone)
	private TextView tvPhone;
	@ViewInject(R.id.aty_health_report_tvCarbohydrateNum)
	private TextView tvCarbohydrateNum;
	@ViewInject(R.id.aty_health_report_tvProteinNum)
	private TextView tvProteinNum;
	@ViewInject(R.id.aty_health_report_tvVCNum)
	private TextView tvVCNum;
	@ViewInject(R.id.aty_health_report_tvNum)
	private TextView tvNum;
	@ViewInject(R.id.aty_health_report_tvCopiesNum)
	private TextView tvCopiesNum;
	@ViewInject(R.id.aty_health_report_tvPrice)
	private TextView tvPrice;
	@ViewInject(R.id.aty_health_report_radgrp)
	private RadioGroup radgrp;
	
	@ViewInject(R.id.aty_health_report_tvCarbohydrate)
	private TextView tvCarbohydrate;
	@ViewInject(R.id.aty_health_report_tvProtein)
	private TextView tvProtein;
	@ViewInject(R.id.aty_health_report_tvVC)
	private TextView tvVC;
	
	@ViewInject(android.R.id.list)
	private LinearListView listView;
	
	/**
	 * Rebuilt on every reply, so the list always shows the goods of the latest request.
	 */
	private MyAdapter adapter;
	private ImageLoader imageLoader;
	/**
	 * Period code sent with the report request, set from the checked radio button: "0" for all,
	 * "1" for month, "2" for week; null until the user changes the selection.
	 */
	private String type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.setTitle("健康报告");
		// imageLoader must already be built by initialized() at this point; the user info map
		// supplies the head, nickname and account values, cast from Object.
		imageLoader.disPlay(roundimgvHead, (String) application.getUserInfo().get("m_head"));
		tvName.setText((CharSequence)application.getUserInfo().get("m_nickname"));
		tvPhone.setText((CharSequence)application.getUserInfo().get("m_account"));
		// The default button is checked before the listener is attached, so this check does not
		// call onCheckedChanged and sends no request.
		radgrp.check(R.id.aty_health_report_radbtnAll);
		radgrp.setOnCheckedChangeListener(this);
		listView.setOnItemClickListener(this);
		showProgressContent();
	}
	@Override
	protected int getLayoutResId() {
		return R.layout.aty_health_report;
	}
	
	@Override
	protected void initialized() {
		imageLoader = new ImageLoader(this);
	}

	@Override
	protected void requestData() {
		MyReport myReport = new MyReport();
		myReport.myReport((String) application.getUserInfo().get("m_id"), type, this);
	}
	
	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		// Totals come from the nested "data" object and goods from the top-level "goods" array; an
		// empty top-level map leaves the screen as it was.
		Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
		if (!MapUtils.isEmpty(map)) {
			Map<String, String> map2 = JSONUtils.parseKeyAndValueToMap(map.get("data"));
			if (!MapUtils.isEmpty(map2)) {
				// Values are shown as received with a unit added, e.g. carbohydrate "12" becomes
				// "12g" and goods_price "30" becomes "￥30".
				tvCarbohydrateNum.setText(map2.get("carbohydrate") + "g");
				tvCopiesNum.setText(map2.get("goods_num"));
				tvNum.setText(map2.get("order_num"));
				tvPrice.setText("￥"+map2.get("goods_price"));
				tvProteinNum.setText(map2.get("protein") + "g");
				tvVCNum.setText(map2.get("vc") + "g");
			}
			// Replacing the list field and setting a fresh adapter swaps the whole list;
			// onItemClick reads this same field by position.
			list = JSONUtils.parseKeyAndValueToMapList(map.get("goods"));
			adapter = new MyAdapter();
			listView.setAdapter(adapter);
		}
		super.onComplete(requestUrl, jsonStr);
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The dialog is shown for every checked change, including ids outside the switch, which
		// send no request.
		showProgressDialog();
		switch (checkedId) {
			case R.id.aty_health_report_radbtnAll:
				type = "0";
				requestData();
				break;
			case R.id.aty_health_report_radbtnMonth:
				type = "1";
				requestData();
				break;
			case R.id.aty_health_report_radbtnWeek:
				type = "2";
				requestData();
				break;
	
			default:
				break;
		}
	}

	private ArrayList<Map<String, String>> list;
	/**
	 * Kept as a field between clicks, so a cate_id outside 5, 6, 7 and 8 sends whatever value the
	 * previous click left, or null on the first click.
	 */
	private String OrderType;
	
	@Override
	public void onItemClick(LinearListView parent, View view, int position, long id) {
		// Every item must carry cate_id, since equals is called on it directly. Example: cate_id
		// "8" sends its address and OrderType "3", while "6" sends an empty address and "2".
		Bundle bundle = new Bundle();
		bundle.putString("goods_id", list.get(position).get("goods_id"));
		bundle.putString("shop_id", list.get(position).get("shop_id"));
		bundle.putString("distance","");
		bundle.putString("cate_id",list.get(position).get("cate_id"));
		if (list.get(position).get("cate_id").equals("8")) {
			bundle.putString("address",list.get(position).get("address"));
		}else {
			bundle.putString("address","");
		}
			if (list.get(position).get("cate_id").equals("7")||list.get(position).get("cate_id").equals("5")) {
				OrderType = "1";
			}
			if (list.get(position).get("cate_id").equals("6")) {
				OrderType = "2";
			}
			if (list.get(position).get("cate_id").equals("8")) {
				OrderType = "3";
			}
		bundle.putString("OrderType", OrderType);
		startActivity(MealDetailAty.class, bundle);
	}
	
	private class MyAdapter extends BaseAdapter {
		private ViewHolder viewHolder;
		private LinearLayout.LayoutParams params;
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
				convertView = LayoutInflater.from(HealthReportAty.this).inflate(R.layout.listitem_collect, parent, false);
				ViewUtils.inject(viewHolder, convertView);
				params = (LinearLayout.LayoutParams) viewHolder.imageView.getLayoutParams();
				// Only newly inflated rows are resized; reused rows keep the width set here, half
				// the screen, e.g. 540 px on a 1080 px wide display.
				params.width = (int) (Settings.displayWidth / 2);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			imageLoader.disPlay(viewHolder.imageView, map.get("g_pic"));
			viewHolder.tvName.setText(map.get("g_name"));
			viewHolder.tvNowPrice.setText(map.get("g_price"));
			// Two lines in one view: the old price after a fixed label, then the remaining count
			// after another label.
			viewHolder.tvOldPrice.setText("隔天定" + map.get("g_old_price") + "\n剩余" + map.get("surplus"));
	
			return convertView;
		}
		
		/**
		 * Filled by ViewUtils.inject from the annotated ids and stored as the row's tag so reused
		 * rows skip the lookups.
		 */
		private class ViewHolder {
			
			@ViewInject(R.id.listitem_collect_image)
			public ImageView imageView;
			
			@ViewInject(R.id.listitem_collect_tvName)
			public TextView tvName;
			
			@ViewInject(R.id.listitem_collect_tvOldPrice)
			public TextView tvOldPrice;
			
			@ViewInject(R.id.listitem_collect_tvNowPrice)
			public TextView tvNowPrice;
		}
		
	}
	
}
