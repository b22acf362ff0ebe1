package com.hr.ufood.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.zero.hcd.ui.R;
import com.zero.hcd.ui.shop.DoorEatAty;

/**
 * 位置/导航: the customer program's DoorEatAty (map, route from the device position, Baidu Map app
 * navigation to the typed address, share menu) for a ufood place. The ufood callers give lat/lng
 * as doubles and the address in parts (province, city, district, address); DoorEatAty reads
 * lat/lng as strings, so they are handed on as strings, the address box is filled with the whole
 * address, and the route from the device position to the place is planned.
 */
public class NavigationActivity extends DoorEatAty {

	private RoutePlanSearch routeSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Bundle extras = getIntent().getExtras();
		double lat = extras.get("lat") instanceof String ? Double.parseDouble(extras.getString("lat")) : extras.getDouble("lat");
		double lng = extras.get("lng") instanceof String ? Double.parseDouble(extras.getString("lng")) : extras.getDouble("lng");
		getIntent().putExtra("lat", String.valueOf(lat));
		getIntent().putExtra("lng", String.valueOf(lng));
		super.onCreate(savedInstanceState);

		String address = text(extras.getString("province")) + text(extras.getString("city"))
				+ text(extras.getString("district")) + text(extras.getString("address"));
		((TextView) findViewById(R.id.aty_map_textAddress)).setText(address);

		LatLng start = null;
		try {
			start = new LatLng(Double.parseDouble((String) application.getLocationInfo().get("LATITUDE")),
					Double.parseDouble((String) application.getLocationInfo().get("LONGITUDE")));
		} catch (Exception e) {
		}
		if (start != null) {
			routeSearch = RoutePlanSearch.newInstance();
			routeSearch.setOnGetRoutePlanResultListener(this);
			routeSearch.drivingSearch(new DrivingRoutePlanOption().from(PlanNode.withLocation(start))
					.to(PlanNode.withLocation(new LatLng(lat, lng))));
		}
	}

	private static String text(String s) {
		return TextUtils.isEmpty(s) ? "" : s;
	}

	@Override
	protected void onDestroy() {
		if (routeSearch != null) {
			routeSearch.destroy();
		}
		super.onDestroy();
	}
}
