/*
 * Second step of region picking: lists the cities under the province ID "pId" of the incoming
 * "city" map. Tapping a city writes its id and name into that same map as "cId" and "cName" and
 * passes the map to CountyAty. When CountyAty returns OK, the completed map is put back on this
 * activity's own intent and returned with RESULT_OK, so the caller gets one map with all three
 * levels.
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
 * 市
 *
 */
public class CityAty extends BaseAty {

	@ViewInject(android.R.id.list)
	private ListView listView;
	private MyAdapter adapter;
	List<Map<String, String>> list;
	private MemberAddress mAddress;

	/**
	 * initialized reads this from the "city" extra, so the starting intent must carry a map with a
	 * "pId" entry before requestData runs.
	 */
	private HashMap<String, String> map;

	final int REQUEST_COUNTY = 8982;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.setTitle("选择市");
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
		// Asks district for the children of the province ID; the second argument is null here and
		// in CountyAty.
		mAddress.district(map.get("pId"), null, this);
	}

	@Override
	@OnItemClick(android.R.id.list)
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		// Writes into the shared map, so tapping another city after coming back overwrites cId and
		// cName rather than adding entries.
		map.put("cId", list.get(position).get("id"));
		map.put("cName", list.get(position).get("name"));
		bundle.putSerializable("city", map);
		startActivityForResult(CountyAty.class, bundle, REQUEST_COUNTY);
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {

		list = JSONUtils.parseKeyAndValueToMapList(jsonStr);

		// A fresh adapter is made for each reply.
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
        super.onComplete(requestUrl,jsonStr);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// If the county step is cancelled, this screen stays open for another choice.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_COUNTY:
				if (data != null) {
					map = (HashMap<String, String>) data
							.getSerializableExtra("city");
					// Reuses the starting intent as the result, so any other extras it carried
					// also go back to the caller.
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

			return null;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(CityAty.this,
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
