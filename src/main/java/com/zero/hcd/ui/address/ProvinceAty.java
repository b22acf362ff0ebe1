package com.zero.hcd.ui.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.zero.hcd.http.MemberAddress;
import com.zero.hcd.ui.BaseAty;
import com.zero.hcd.ui.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 省
 *
 * First level of the region picker. A pick starts CityAty with "city" {pId, pName}; the map that
 * comes back through CityAty and CountyAty ({pId..dName}) is returned as the "city" extra.
 */
public class ProvinceAty extends BaseAty {

	@ViewInject(android.R.id.list)
	private ListView listView;
	private MyAdapter adapter;
	private List<Map<String, String>> list;
	private MemberAddress mAddress;

	private final int REQUEST_CITY = 8980;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.setTitle("选择省");
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_selectorarea;
	}

	@Override
	protected void initialized() {
		mAddress = new MemberAddress();
	}

	@Override
	protected void requestData() {
		showProgressContent();
		// Without a parent id the server lists the provinces.
		mAddress.district(null, null, this);
	}

	@Override
	@OnItemClick(android.R.id.list)
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pId", list.get(position).get("id"));
		map.put("pName", list.get(position).get("name"));
		Bundle bundle = new Bundle();
		bundle.putSerializable("city", map);
		startActivityForResult(CityAty.class, bundle, REQUEST_CITY);
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		list = JSONUtils.parseKeyAndValueToMapList(jsonStr);
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
		super.onComplete(requestUrl, jsonStr);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CITY:
				if (data != null) {
					HashMap<String, String> map = (HashMap<String, String>) data
							.getSerializableExtra("city");
					Intent intent = getIntent();
					intent.putExtra("city", map);
					setResult(RESULT_OK, intent);
					finish();
				}
				break;
			default:
				break;
			}
		}
	}

	private class MyAdapter extends BaseAdapter {
		private ViewHolder viewHolder;

		@Override
		public int getCount() {
			return ListUtils.getSize(list);
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(ProvinceAty.this,
						R.layout.listitem_aty_selectorarea, null);
				viewHolder = new ViewHolder();
				ViewUtils.inject(viewHolder, convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.textView.setText(list.get(position).get("name"));

			return convertView;
		}

		private class ViewHolder {
			@ViewInject(R.id.listitem_aty_selector_tvArea)
			public TextView textView;
		}
	}

}
