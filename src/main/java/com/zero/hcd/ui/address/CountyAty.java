/*
 * Last step of region picking: lists the districts under the "cId" of the incoming "city" map. A
 * tap writes that district's id and name into the map as "dId" and "dName" and returns the map
 * with RESULT_OK. CityAty's onActivityResult receives it and forwards it up to its own caller.
 */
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
 * 县
 *
 */
public class CountyAty extends BaseAty {

	@ViewInject(android.R.id.list)
	private ListView listView;
	private MyAdapter adapter;
	private List<Map<String, String>> list;
	private MemberAddress mAddress;

	/**
	 * Arrives already holding the province and city entries, and is completed here and sent back.
	 */
	private HashMap<String, String> map;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.setTitle("选择县");
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_selectorarea;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initialized() {
		mAddress = new MemberAddress();
		map = (HashMap<String, String>) getIntent().getExtras()
				.getSerializable("city");
	}

	@Override
	protected void requestData() {
        showProgressContent();
		// Same district call as in CityAty, but keyed by the chosen city ID.
		mAddress.district(map.get("cId"), null, this);
	}

	@Override
	@OnItemClick(android.R.id.list)
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The result is the starting intent with its "city" extra replaced by the filled map.
		Intent intent = getIntent();
		map.put("dId", list.get(position).get("id"));
		map.put("dName", list.get(position).get("name"));
		intent.putExtra("city", map);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		list = JSONUtils.parseKeyAndValueToMapList(jsonStr);
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
        super.onComplete(requestUrl,jsonStr);
	}

	private class MyAdapter extends BaseAdapter {
		private ViewHolder viewHolder;

		@Override
		public int getCount() {
			return ListUtils.getSize(list);
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(CountyAty.this,
						R.layout.listitem_aty_selectorarea, null);
				viewHolder = new ViewHolder();
				ViewUtils.inject(viewHolder, convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Rows show only the "name" entry; the matching "id" is read on tap.
			viewHolder.textView.setText(list.get(position).get("name"));

			return convertView;
		}

		private class ViewHolder {
			@ViewInject(R.id.listitem_aty_selector_tvArea)
			public TextView textView;
		}
	}

}
