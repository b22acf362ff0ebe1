/*
 * Plans and draws a driving route on an embedded Baidu map, and can hand navigation off to the
 * Baidu Maps app. initialized reads the start point from the application's location info, and the
 * end point from the "lat" and "lng" extras, along with a "key" extra. onCreate sets up
 * RoutePlanSearch with this activity as its listener and requests a route between those points.
 * The result arrives in onGetDrivingRouteResult, which draws it with MyDrivingRouteOverlay. The OK
 * button instead builds an intent URI from the typed address and starts the external app if its
 * package is present. mapView and mSearch are tied to onPause, onResume and onDestroy.
 */
package com.zero.hcd.ui.shop;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import cn.zero.android.common.util.StringUtils;
import cn.zero.android.common.view.ClearEditText;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.milatec.frame.tool.Commonly;
import com.zero.hcd.ui.BaseAty;
import com.zero.hcd.ui.R;
import com.zero.hcd.ui.share.ShareAty;

import java.net.URISyntaxException;

/**
 * 上门吃
 * 
 * @NameSpace com.zero.hcd.ui.shop.DoorEatAty
 * @FileName DoorEatAty.java
 */
public class DoorEatAty extends BaseAty implements OnGetRoutePlanResultListener {
	@ViewInject(R.id.aty_map_textAddress)
	private ClearEditText textAddress;
	@ViewInject(R.id.aty_map_fbtnOk)
	private TextView fbtnOk;
	// 地图相关
	@ViewInject(R.id.map)
	private MapView mapView;
	/**
	 * Taken from mapView in onCreate; the route overlay is drawn onto it.
	 */
	private BaiduMap mBaidumap;
	/**
	 * Created in onCreate and released in onDestroy.
	 */
	private RoutePlanSearch mSearch;
	private String ad_name;
	/**
	 * All four coordinates stay 0.0 unless parsing in initialized reaches them.
	 */
	private double sLatitude;
	private double sLongitude;
	private double eLatitude;
	private double eLongitude;
	/**
	 * "yes" makes the route's end marker icon_st, any other value icon_en; the OK button sets it
	 * to "no".
	 */
	private String key;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_routeplan;
	}

	@Override
	protected void initialized() {
		// Read before the try block, so a failure here is not caught.
		key = getIntent().getExtras().getString("key");
		// Parsing stops at the first failure, for example a missing "lat" extra, since
		// Double.parseDouble(null) throws; the start point keeps its parsed values and the end
		// point stays 0.0.
		try {
			sLatitude = Double
					.parseDouble((String) application.getLocationInfo().get(
							"LATITUDE"));
			sLongitude = Double
					.parseDouble((String) application.getLocationInfo().get(
							"LONGITUDE"));
			eLatitude = Double.parseDouble(getIntent().getExtras().getString(
					"lat"));
			eLongitude = Double.parseDouble(getIntent().getExtras().getString(
					"lng"));
		} catch (Exception e) {
		}

	}

	@Override
	protected void requestData() {

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds the share menu; choosing it opens ShareAty with no extras.
		getMenuInflater().inflate(R.menu.menu_share, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_shares:
			startActivity(ShareAty.class, null);
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@OnClick({ R.id.aty_map_fbtnOk })
	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.aty_map_fbtnOk:
			key = "no";
			PlanNode stNode = PlanNode.withLocation(new LatLng(sLatitude,
					sLongitude));
			PlanNode enNode = PlanNode.withCityNameAndPlaceName(
					(String) application.getLocationInfo().get("CITY"),
					Commonly.getViewText(textAddress));
			// Only a non-empty typed address leads on to building the navigation intent.
			if (StringUtils.isEmpty(Commonly.getViewText(textAddress))) {
				showToast("地址不能为空");
			} else {

				Intent intent;
				try {
					// Builds an intent: URI for the external map app. With LATITUDE "39.1" and
					// LONGITUDE "117.2", the origin becomes latlng:39.1,117.2|name:我的位置, and the
					// destination is the typed text, URI-encoded. A malformed URI throws
					// URISyntaxException, which is caught below.
					intent = Intent
							.getIntent("intent://map/direction?origin=latlng:"
									+ (String) application.getLocationInfo()
											.get("LATITUDE")
									+ ","
									+ (String) application.getLocationInfo()
											.get("LONGITUDE")
									+ "|name:我的位置&destination="
									+ Uri.encode(textAddress.getText().toString())
									+ "&mode=driving&region=天津&src=yourCompanyName|yourAppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
					// Starts the intent only when the package manager knows the Baidu Maps
					// package; otherwise a toast asks the user to install it.
					if (isInstallByread("com.baidu.BaiduMap")) {
						startActivity(intent); // 启动调用
					} else {
						showToast("没有安装百度地图客户端,请安装后进行导航");
					}
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
			}
			break;

		default:
			break;

		}
	}

	private boolean isInstallByread(String packageName) {
		// Treats a package as installed exactly when the package manager knows it.
		try {
			// Flags of 0 ask for no extra package details; only the presence of the package
			// matters here.
			getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.setTitle("位置");
		// 初始化地图设置
		mBaidumap = mapView.getMap();
		mSearch = RoutePlanSearch.newInstance();
		// The listener is set before drivingSearch so that the asynchronous result reaches
		// onGetDrivingRouteResult.
		mSearch.setOnGetRoutePlanResultListener(this);
		// 初始化路线规划设置
		PlanNode stNode = PlanNode.withLocation(new LatLng(sLatitude,
				sLongitude));
		PlanNode enNode = PlanNode.withLocation(new LatLng(eLatitude,
				eLongitude));
		// Uses the start and end coordinates from initialized; if they were never parsed, both
		// points are 0.0,0.0.
		mSearch.drivingSearch((new DrivingRoutePlanOption()).from(stNode).to(
				enNode));
	}

	/**
	 * 驾车
	 */
	private class MyDrivingRouteOverlay extends DrivingRouteOverlay {

		public MyDrivingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {

			return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);

		}

		@Override
		public BitmapDescriptor getTerminalMarker() {

			// Compared with "yes" only; every other value falls through to icon_en.
			if (key.equals("yes")) {
				return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
			} else {
				return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
			}

		}

	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {

		// A null result or any error code, including the ambiguous-address case, shows the
		// not-found toast.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			showToast("抱歉，未找到结果");
		}
		// An ambiguous address returns here, before removeProgressDialog is called.
		if (result != null && result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			// 起终点或途经点地址有岐义
			return;
		}
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			MyDrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaidumap);
			// The overlay also serves as the marker click listener for the map.
			mBaidumap.setOnMarkerClickListener(overlay);
			// Only the first route line of the result is drawn.
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			// Moves and zooms the map so the whole route fits in view.
			overlay.zoomToSpan();
		}
		removeProgressDialog();
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {

	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {

	}

	@Override
	protected void onPause() {
		// The MapView receives each lifecycle call before the activity's own.
		mapView.onPause();
		super.onPause();

	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The route search is released first, then the map view, then the activity itself.
		mSearch.destroy();
		mapView.onDestroy();
		super.onDestroy();
	}
}
