package com.zero.hcd.ui.address;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.zero.hcd.http.MemberAddress;

import java.util.HashMap;

/**
 * 省
 *
 * First level of the region picker: CityAty's list, reply and result hand-back, with the provinces
 * requested instead. A pick starts CityAty with "city" {pId, pName}; the map that comes back
 * through CityAty and CountyAty ({pId..dName}) is returned as the "city" extra.
 */
public class ProvinceAty extends CityAty {

	private MemberAddress mAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.setTitle("选择省");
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
		// CityAty's onActivityResult hands the map back up for this request code.
		startActivityForResult(CityAty.class, bundle, REQUEST_COUNTY);
	}
}
