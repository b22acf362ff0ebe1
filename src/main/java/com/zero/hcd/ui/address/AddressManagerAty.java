/*
 * Lists the member's saved addresses and works both as a manager and as a picker. onResume reloads
 * the list through MemberAddress each time the screen returns, so changes made in AddAddressAty or
 * EditAddressAty show up. A non-empty "type" extra selects picker mode, where tapping a row hands
 * that row back to the caller. Otherwise a tap opens EditAddressAty with the row's address_id. The
 * adapter reads the shared list field directly, so storing a new list in onComplete and notifying
 * is enough to refresh it.
 */
package com.zero.hcd.ui.address;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.util.StringUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.zero.hcd.http.MemberAddress;
import com.zero.hcd.ui.BaseAty;
import com.zero.hcd.ui.R;

import java.util.List;
import java.util.Map;

/**
 * 地址管理
 *
 */
public class AddressManagerAty extends BaseAty {
	@ViewInject(android.R.id.list)
	private ListView listView;
	private MyAdapter adapter;

	private List<Map<String, String>> list;

	private MemberAddress mAddress;

	/**
	 * Set only from the "type" extra; empty or missing means manager mode.
	 */
	private String type;
	private String string;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.setTitle("地址管理");
	}

	@Override
	protected void onResume() {
		super.onResume();
        showProgressContent();
		mAddress.memberAddressList(application.getUserInfo().get("m_id"), this);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_address_manager;
	}

	@Override
	protected void initialized() {
		mAddress = new MemberAddress();
		// If the intent has no extras, the exception is swallowed, so type stays null and the
		// screen runs in manager mode.
		try {
			type = getIntent().getExtras().getString("type");
		} catch (Exception e) {
		}
	}

	@Override
	protected void requestData() {

	}

	@Override
	@OnClick(R.id.address_manager_btn_addaddress)
	public void onClick(View v) {
		startActivity(AddAddressAty.class, null);
	}

	@Override
	@OnItemClick(android.R.id.list)
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (!StringUtils.isEmpty(type)) {
			Intent intent = new Intent();
			// The address goes back as JSON text. The caller must match result code 1638, not
			// RESULT_OK.
			intent.putExtra("addressMap", new org.json.JSONObject(list.get(position)).toString());
			setResult(1638, intent);// 返回此地址
			finish();
		} else {
			Bundle bundle = new Bundle();
			// 编辑
			bundle.putString("address_id", list.get(position).get("address_id"));
			startActivity(EditAddressAty.class, bundle);
		}
	}

	@Override
	public void onError(Map<String, String> map) {
		super.onError(map);
		// Hides the list after a failed load; onComplete shows it again only when a later reply
		// brings a non-empty list.
		listView.setVisibility(View.GONE);
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		// Replaces the list the adapter reads. The first reply creates the adapter, and later
		// replies (one per onResume) only notify it.
		list = JSONUtils.parseKeyAndValueToMapList(jsonStr);
		if (!ListUtils.isEmpty(list)) {
			listView.setVisibility(View.VISIBLE);
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}else{
			adapter = new MyAdapter();
			listView.setAdapter(adapter);
		}
		super.onComplete(requestUrl,jsonStr);
	}

	private class MyAdapter extends BaseAdapter {
		private ViewHolder viewHolder;

		@Override
		public int getCount() {
			// Counts the shared list, so the row count follows whatever onComplete stored last.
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
				convertView = View.inflate(AddressManagerAty.this,
						R.layout.listitem_address_manager, null);
				ViewUtils.inject(viewHolder, convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// The first row gets a dark background with light text. Every other row explicitly
			// resets to a white background, so a recycled first-row view does not keep its
			// highlight.
			switch (position) {
			case 0:
				viewHolder.layout.setBackgroundColor(Color.parseColor("#707070"));
				viewHolder.tvName.setTextColor(Color.parseColor("#E8E8E8"));
				viewHolder.tvAddress.setTextColor(Color.parseColor("#E8E8E8"));
				break;

			default:
				viewHolder.layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
				viewHolder.tvName.setTextColor(Color.parseColor("#555555"));
				viewHolder.tvAddress.setTextColor(Color.parseColor("#A0A0A0"));
				break;
			}

			// For consignee X and mobile 123 the name line reads "X   123"; the address reads
			// province，city，district, then a newline and the street address.
			viewHolder.tvName.setText(map.get("consignee") + "   "
					+ map.get("mobile"));
			viewHolder.tvAddress.setText(map.get("province_name") + "，"
					+ map.get("city_name") + "，" + map.get("district_name")
					+ "\n" + map.get("address"));
			return convertView;
		}

		private class ViewHolder {
			@ViewInject(R.id.listitem_address_manager_linlay)
			public LinearLayout layout;
			@ViewInject(R.id.listitem_address_manager_tv_name)
			public TextView tvName;
			@ViewInject(R.id.listitem_address_manager_tv_address)
			public TextView tvAddress;
		}
	}
}
