/*
 * Shows the member's coupon list and redeems typed codes, both through the same Discount.discount
 * call. requestData sends an empty code and covers the layout with progress content; a tap on OK
 * sends the typed code and shows a progress dialog. The redeem flag, set just before each send,
 * tells onComplete whether to toast the server's message. Every reply, listing or redeem, replaces
 * the list from its "code" member and ends in the base onComplete.
 */
package com.zero.hcd.ui.favorable;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.view.ClearEditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.milatec.frame.tool.Commonly;
import com.zero.hcd.http.Discount;
import com.zero.hcd.ui.BaseAty;
import com.zero.hcd.ui.R;

import java.util.List;
import java.util.Map;

/**
 * @des 优惠
 *
 * Lists the member's coupons and redeems a friend's share code for one. Both go through
 * Discount/discount: the opening request sends an empty code and only reads the list, a redeem
 * sends the typed code and also shows the server's message.
 */
public class FavorableAty extends BaseAty {

	@ViewInject(R.id.aty_favorable_textCode)
	private ClearEditText textCode;
	@ViewInject(android.R.id.list)
	private ListView listView;
	@ViewInject(android.R.id.empty)
	private TextView tvEmpty;

	private Discount discount;
	private List<Map<String, String>> list;
	/**
	 * Created on the first reply; later replies only notify it.
	 */
	private MyAdapter adapter;
	/** 是否是用户点击兑换发出的请求 */
	private boolean redeem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.setTitle("优惠");
		listView.setEmptyView(tvEmpty);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_favorable;
	}

	@Override
	protected void initialized() {
		discount = new Discount();
	}

	@Override
	protected void requestData() {
		showProgressContent();
		// Reset so that the listing reply shows no message toast.
		redeem = false;
		discount.discount("", application.getUserInfo().get("m_id"), this);
	}

	@Override
	@OnClick(R.id.aty_favorable_fbtnOk)
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.aty_favorable_fbtnOk:
			String code = Commonly.getViewText(textCode);
			// An empty code is refused here, so only requestData ever sends an empty code.
			if (TextUtils.isEmpty(code)) {
				showToast("请输入优惠码");
				return;
			}
			showProgressDialog();
			// Set before the send so that onComplete toasts this reply's message.
			redeem = true;
			discount.discount(code, application.getUserInfo().get("m_id"), this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
		if (redeem) {
			// Only a "success" flag clears the field, but the message is toasted for either
			// outcome.
			if ("success".equals(map.get("flag"))) {
				textCode.setText("");
			}
			showToast(map.get("message"));
		}
		// Read from both kinds of reply, so a redeem also refreshes the list from its "code"
		// member.
		list = JSONUtils.parseKeyAndValueToMapList(map.get("code"));
		if (adapter == null) {
			adapter = new MyAdapter();
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		// Called last, after the message and the list are handled.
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
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(FavorableAty.this).inflate(
						R.layout.listitem_favorable, parent, false);
				ViewUtils.inject(viewHolder, convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Each row shows the coupon's price with a ￥ sign and its title.
			viewHolder.tvPrice.setText("￥" + getItem(position).get("price"));
			viewHolder.tvName.setText(getItem(position).get("title"));
			return convertView;
		}

		private class ViewHolder {
			@ViewInject(R.id.listitem_favorable_tvPrice)
			public TextView tvPrice;
			@ViewInject(R.id.listitem_favorable_tvName)
			public TextView tvName;
		}
	}
}
