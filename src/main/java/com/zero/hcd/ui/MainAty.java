/*
 * Shows a Baidu map centred on the device location or the map's current centre, asks the Index
 * request for nearby entries there, and marks each returned entry with a clickable pin whose info
 * window shows the cook's details. A location fix, the end of a pan or zoom, or the dialog's
 * second button sends an index request; onComplete parses the "success" list into listInfo with a
 * "latLng" key added to each entry, and initOverlay draws one marker per entry. onMarkerClick
 * matches the tapped marker back to its listInfo entry and fills the popup from it. The latLng
 * field is the shared centre that overlays, requests and the dialog read. A geocoder turns typed
 * addresses into map moves and the map centre back into the address box, and a sliding left menu
 * gates most screens behind login.
 */
package com.zero.hcd.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import cn.zero.android.common.slidingmenu.lib.SlidingMenu;
import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.util.MapUtils;
import cn.zero.android.common.util.PreferencesUtils;
import cn.zero.android.common.view.FButton;
import cn.zero.android.common.view.linearlistview.LinearListView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.milatec.frame.config.Config;
import com.milatec.frame.config.Settings;
import com.milatec.frame.image.ImageLoader;
import com.milatec.frame.listener.LocationListener;
import com.milatec.frame.tool.AppManager;
import com.milatec.frame.update.UpdateManager;
import com.zero.hcd.R;
import com.zero.hcd.collect.MyCollectAty;
import com.zero.hcd.config.MyConfig;
import com.zero.hcd.http.Index;
import com.zero.hcd.ui.aboutus.AboutsUsAty;
import com.zero.hcd.ui.address.AddressManagerAty;
import com.zero.hcd.ui.card.MyCardAty;
import com.zero.hcd.ui.favorable.FavorableAty;
import com.zero.hcd.ui.member.LoginAty;
import com.zero.hcd.ui.member.MineAty;
import com.zero.hcd.ui.order.MyOrderAty;
import com.zero.hcd.ui.report.HealthReportAty;
import com.zero.hcd.ui.share.ShareAty;
import com.zero.hcd.ui.shop.ShopDetailsAty;
import com.zero.hcd.ui.shop.ShopListAty;

import java.util.ArrayList;
import java.util.Map;

public class MainAty extends BaseAty implements OnClickListener, OnMarkerClickListener,
		LocationListener {

	@ViewInject(R.id.aty_main_imgvLeft)
	private ImageView imgvLeft;
	@ViewInject(R.id.aty_main_edAddress)
	private EditText edAddress;
	@ViewInject(R.id.aty_main_tvCity)
	private TextView tvCity;
	@ViewInject(R.id.bmapView)
	private MapView mMapView;

	private GeoCoder mSearch;
	private Index index;

	private LinearListView listView;
	private ListViewAdapter adapter;
	private ImageLoader imageLoader;
	private ImageView imageView;
	private TextView tvNickName;
	private TextView tvVipType;

	private long firstTime;
	/**
	 * Index into listInfo of the last tapped marker; the popup click handler reads it when tapped,
	 * not when the popup is shown.
	 */
	private int position;
	private String[] sm_list;
	/**
	 * One icon per menu row, read by the same position as sm_list, so sm_list may hold at most
	 * eight entries before getView indexes past this array.
	 */
	private final int[] sm_icon = { R.drawable.sm_order, R.drawable.sm_address, R.drawable.sm_card,
			R.drawable.sm_discount, R.drawable.sm_report, R.drawable.sm_share,
			R.drawable.sm_collect, R.drawable.sm_about, };
	private SlidingMenu mSlidingMenu;
	/**
	 * Shared centre: set by location fixes and by the end of each pan or zoom, then used to
	 * recentre overlays and to fill the dialog's requests.
	 */
	private LatLng latLng;
	private BaiduMap mBaiduMap;

	private ArrayList<LatLng> lists;

	private MapStatusUpdate msu;

	private View popupView;
	private ImageView popup_imageview;
	private TextView puoup_tvEat;
	private TextView puoup_tvHealthCard;
	private TextView puoup_tvIdentityCard;
	private TextView puoup_tvMoney;
	private TextView puoup_tvName;
	private TextView puoup_tvNative;
	private TextView puoup_tvUniqueFeature;

	/**
	 * Entries from the last index response, each holding the response map's keys plus a "latLng"
	 * point added in onComplete.
	 */
	private ArrayList<Map<Object, Object>> listInfo;
	private Marker mMarkerA;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The method relies on mSearch and index, which only initialized() assigns, and on the
		// injected mMapView.
		super.onCreate(savedInstanceState);
		mActionBar.hide();
		PreferencesUtils.putBoolean(MainAty.this, "PREF_KEY_IS_FIRST", false);

		UpdateManager.update();
		application.startBDLocation(this);

		mBaiduMap = mMapView.getMap();
		mBaiduMap.setOnMapClickListener(new OnMapClickListener() {

			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}

			public void onMapClick(LatLng arg0) {
				mBaiduMap.hideInfoWindow();
			}
		});
		mBaiduMap.setOnMapStatusChangeListener(new OnMapStatusChangeListener() {

			public void onMapStatusChangeStart(MapStatus arg0) {
			}

			public void onMapStatusChangeFinish(MapStatus arg0) {
				// The centre of the visible bounds becomes the new shared point, so a pan both
				// refills the address box and reloads nearby entries.
				latLng = mBaiduMap.getMapStatus().bound.getCenter();
				// Latitude and longitude pass through String and Float before the reverse geocode,
				// so the query point carries float precision rather than the full double.
				LatLng ptCenter = new LatLng(Float.valueOf(String.valueOf(latLng.latitude)),
						Float.valueOf(String.valueOf(latLng.longitude)));
				mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
				// Index takes longitude first, then latitude, and "0" as the request type; the
				// dialog's second button sends "1" instead.
				index.index(String.valueOf(latLng.longitude), String.valueOf(latLng.latitude), "0",
						null, MainAty.this);
			}

			public void onMapStatusChange(MapStatus arg0) {
			}
		});

		msu = MapStatusUpdateFactory.zoomTo(14);
		mBaiduMap.setMapStatus(msu);

		// Both must run before the login check below, because initSlidingMenu assigns imageView,
		// tvNickName and tvVipType.
		initPopupView();
		initSlidingMenu();

		if (!Config.isLogin()) {
			imageView.setImageResource(R.drawable.ic_launcher);

			tvVipType.setVisibility(8);
			tvNickName.setText("未登录");
		}

		mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
					edAddress.setText(result.getAddress());
				} else {
					Toast.makeText(MainAty.this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
				}
			}

			public void onGetGeoCodeResult(GeoCodeResult result) {
				if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
					// Clearing removes every overlay, so the search pin, the entry markers and the
					// circle are all added back here.
					mBaiduMap.clear();
					mBaiduMap
							.addOverlay(new MarkerOptions()
									.position(result.getLocation())
									.icon(BitmapDescriptorFactory
											.fromResource(R.drawable.icon_mark)));
					mBaiduMap.setMapStatus(MapStatusUpdateFactory
							.newLatLng(result.getLocation()));
					if (listInfo != null) {
						// initOverlay recentres on the shared latLng, which is why the code sets
						// the map status to the geocoded point again below.
						initOverlay();
					}
					LatLng llCircle = new LatLng(result.getLocation().latitude,
							result.getLocation().longitude);
					OverlayOptions ooCircle = new CircleOptions().fillColor(1427482088)
							.center(llCircle).stroke(new Stroke(1, -1438546737)).radius(1400);
					mBaiduMap.addOverlay(ooCircle);
					LatLng latLng = new LatLng(result.getLocation().latitude, result.getLocation().longitude);
					MapStatus status = new MapStatus.Builder().target(latLng).build();
					MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(status);
					mBaiduMap.setMapStatus(update);
				} else {
					Toast.makeText(MainAty.this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
				}
			}
		});
		edAddress.setOnEditorActionListener(new OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action runs a geocode; any other action returns false
				// so the default handling goes on.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}
					// The address sent is the cached city name joined directly to the typed text,
					// so city "A" and input "B" query "AB" within city "A".
					mSearch.geocode(new GeoCodeOption().city(
							(String) application.getLocationInfo().get("CITY")).address(
							(String) application.getLocationInfo().get("CITY")
									+ edAddress.getText().toString()));
					return true;
				}
				return false;
			}
		});
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_main;
	}

	@Override
	protected void initialized() {

		// The four fixed points below go into lists, which no other method in this class reads.
		index = new Index();
		mSearch = GeoCoder.newInstance();
		imageLoader = new ImageLoader(this);
		sm_list = getResources().getStringArray(R.array.sm_list);

		LatLng llA = new LatLng(39.963175, 116.400244);
		LatLng llB = new LatLng(39.942821, 116.369199);
		LatLng llC = new LatLng(39.939723, 116.425541);
		LatLng llD = new LatLng(39.906965, 116.401394);

		lists = new ArrayList<LatLng>();
		lists.add(llA);
		lists.add(llB);
		lists.add(llC);
		lists.add(llD);

	}

	@Override
	protected void onPause() {
		// The map view is paused before the superclass and resumed first in onResume, so it
		// follows the activity lifecycle.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();

		if (Config.isLogin()) {
			imageLoader.disPlay(imageView, (String) application.getUserInfo().get("m_head"));
			tvVipType.setVisibility(0);
			tvNickName.setText((CharSequence) application.getUserInfo().get("m_nickname"));
			// A card_no of "0" shows a non-member label; any other value is shown as the card
			// number itself.
			if (((String) application.getUserInfo().get("card_no")).equals("0")) {
				tvVipType.setText("非会员");
			} else {
				tvVipType.setText((CharSequence) application.getUserInfo().get("card_no"));
			}
		} else {
			imageView.setImageResource(R.drawable.ic_launcher);

			tvVipType.setVisibility(8);
			tvNickName.setText("未登录");
		}

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The two marker bitmaps are field initialisers, created when the activity is constructed,
		// and are recycled here after the map is destroyed.
		mMapView.onDestroy();
		mSearch.destroy();
		super.onDestroy();
		bitmapMarkerOk.recycle();
		bitmapMarker.recycle();
	}

	@Override
	protected void requestData() {
	}

	/**
	 * The argument is never read; every value comes from the application's cached location map, so
	 * onActivityResult can call this with null.
	 */
	public void onReceiveLocation(BDLocation arg0) {
		// LATITUDE and LONGITUDE are stored as strings, so a missing or non-numeric value throws
		// from parseDouble.
		latLng = new LatLng(Double.parseDouble((String) application.getLocationInfo().get(
				"LATITUDE")), Double.parseDouble((String) application.getLocationInfo().get(
				"LONGITUDE")));

		edAddress.setText((CharSequence) application.getLocationInfo().get("ADDRESS"));
		tvCity.setText((CharSequence) application.getLocationInfo().get("CITY"));
		index.index((String) application.getLocationInfo().get("LONGITUDE"),
				(String) application.getLocationInfo().get("LATITUDE"), "0", null, this);

		LatLng llCircle = new LatLng(Double.parseDouble((String) application.getLocationInfo()
				.get("LATITUDE")), Double.parseDouble((String) application.getLocationInfo().get(
				"LONGITUDE")));
		// The circle and the user's own pin are drawn on top of what is already on the map;
		// onComplete redraws the same pair after it clears the map.
		OverlayOptions ooCircle = new CircleOptions().fillColor(1427482088).center(llCircle)
				.stroke(new Stroke(1, -1438546737)).radius(1400);
		mBaiduMap.addOverlay(ooCircle);

		OverlayOptions ooC = new MarkerOptions().position(llCircle).icon(bitmapMarker).zIndex(5);
		mBaiduMap.addOverlay(ooC);

		MapStatus status = new MapStatus.Builder().target(llCircle).build();
		MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(status);
		mBaiduMap.setMapStatus(update);
	}

	public void onComplete(String requestUrl, String jsonStr) {
		// Only responses whose URL contains "index" are parsed; every other response still gets
		// the circle and pin redraw below.
		if (requestUrl.contains("index")) {
			Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
			if (!MapUtils.isEmpty(map)) {
				try {
					// If the response has no "error" key, get returns null and the
					// NullPointerException is swallowed, so parsing falls through to the "success"
					// list.
					if (map.get("error").contains("未搜索")) {
						if (!MyConfig.isOpen()) {
							getDialog().show();
						}
						// Returning here skips both the circle redraw and super.onComplete for
						// this response.
						return;
					}
				} catch (Exception e) {
				}

				mBaiduMap.clear();
				ArrayList<Map<String, String>> list = JSONUtils.parseKeyAndValueToMapList(map
						.get("success"));
				if (!ListUtils.isEmpty(list)) {
					listInfo = new ArrayList<Map<Object, Object>>();
					// The raw cast lets the String maps be stored as Object maps; addAll copies
					// references, so the "latLng" puts below change the same map objects held in
					// list.
					listInfo.addAll((ArrayList) list);
					for (int i = 0; i < list.size(); i++) {
						// Each entry's "lat" and "lng" strings become a point, e.g. "22.5" and
						// "114.0" give LatLng(22.5, 114.0), which onMarkerClick later compares
						// against.
						LatLng llA = new LatLng(Double.parseDouble(list.get(i).get("lat")),
								Double.parseDouble(list.get(i).get("lng")));
						listInfo.get(i).put("latLng", llA);
					}
					initOverlay();
				}
			}
		}

		LatLng llCircle = new LatLng(Double.parseDouble((String) application.getLocationInfo()
				.get("LATITUDE")), Double.parseDouble((String) application.getLocationInfo().get(
				"LONGITUDE")));
		OverlayOptions ooCircle = new CircleOptions().fillColor(1427482088).center(llCircle)
				.stroke(new Stroke(1, -1438546737)).radius(1400);
		mBaiduMap.addOverlay(ooCircle);

		OverlayOptions ooC = new MarkerOptions().position(llCircle).icon(bitmapMarker).zIndex(5);
		mBaiduMap.addOverlay(ooC);

		super.onComplete(requestUrl, jsonStr);
	}

	private void initPopupView() {
		// The popup is inflated once and reused for every marker; onMarkerClick only rewrites its
		// texts and image.
		popupView = View.inflate(this, R.layout.popup, null);
		popup_imageview = (ImageView) popupView.findViewById(R.id.puoup_imageView);
		puoup_tvEat = (TextView) popupView.findViewById(R.id.puoup_tvEat);
		puoup_tvHealthCard = (TextView) popupView.findViewById(R.id.puoup_tvHealthCard);
		puoup_tvIdentityCard = (TextView) popupView.findViewById(R.id.puoup_tvIdentityCard);
		puoup_tvMoney = (TextView) popupView.findViewById(R.id.puoup_tvMoney);
		puoup_tvName = (TextView) popupView.findViewById(R.id.puoup_tvName);
		puoup_tvNative = (TextView) popupView.findViewById(R.id.puoup_tvNative);
		puoup_tvUniqueFeature = (TextView) popupView.findViewById(R.id.puoup_tvUniqueFeature);
	}

	private void initSlidingMenu() {
		mSlidingMenu = new SlidingMenu(this);
		mSlidingMenu.setMode(SlidingMenu.LEFT);
		mSlidingMenu.setTouchModeAbove(2);

		mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		mSlidingMenu.setShadowDrawable(R.drawable.shadow_right);
		mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		mSlidingMenu.setFadeDegree(0.35f);

		// Once attached, the menu wraps this activity's content; its layout is set next, and the
		// three header views are looked up from it.
		mSlidingMenu.attachToActivity(this, 1);

		mSlidingMenu.setMenu(R.layout.sm_main);
		View menu = mSlidingMenu.getMenu();

		menu.findViewById(R.id.aty_main_sm_linearMember).setOnClickListener(this);

		imageView = (ImageView) menu.findViewById(R.id.aty_main_sm_rounImgvHead);
		tvNickName = (TextView) menu.findViewById(R.id.aty_main_sm_tvNickName);
		tvVipType = (TextView) menu.findViewById(R.id.aty_main_sm_tvVipType);

		listView = (LinearListView) menu.findViewById(android.R.id.list);
		adapter = new ListViewAdapter();
		listView.setAdapter(adapter);
	}

	public boolean onMarkerClick(Marker arg0) {
		// The scan keeps the last listInfo entry whose point equals the marker's position; with no
		// match, position stays 0 and the popup keeps its previous texts.
		position = 0;
		LatLng ll = arg0.getPosition();
		for (int i = 0; i < listInfo.size(); i++) {
			if (ll.equals(listInfo.get(i).get("latLng"))) {
				position = i;
				imageLoader.disPlay(popup_imageview, (String) listInfo.get(i).get("cook_pic"));
				puoup_tvEat.setText((String) listInfo.get(i).get("shop_num") + "人吃过");
				puoup_tvHealthCard
						.setText("健康证:" + (String) listInfo.get(i).get("cook_healthcard"));
				puoup_tvIdentityCard.setText("身份证:" + (String) listInfo.get(i).get("cook_ID"));
				puoup_tvMoney.setText((String) listInfo.get(i).get("reward") + "周赏金");
				puoup_tvName.setText((String) listInfo.get(i).get("cook_name"));
				puoup_tvNative.setText("贯籍:" + (String) listInfo.get(i).get("hometown"));
				puoup_tvUniqueFeature.setText((String) listInfo.get(i).get("characteristic"));
			}
		}
		// A new listener replaces the old one on each marker tap, and it reads shop_id and
		// distance for the current position only when the popup is tapped.
		popupView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (!Config.isLogin()) {
					startActivity(LoginAty.class, null);
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("shop_id", (String) listInfo.get(position).get("shop_id"));
					bundle.putString("distance", (String) listInfo.get(position).get("distance"));
					startActivity(ShopDetailsAty.class, bundle);
				}
			}
		});

		InfoWindow mInfoWindow = new InfoWindow(popupView, ll, -101);
		mBaiduMap.showInfoWindow(mInfoWindow);
		// Returning true marks the tap as handled by this listener.
		return true;
	}

	private class ListViewAdapter extends BaseAdapter {

		/**
		 * The holder is kept in a field and overwritten on each getView call; each row's own
		 * holder stays reachable through its view tag.
		 */
		private ViewHolder viewHolder;

		private class ViewHolder {
			@ViewInject(R.id.listitem_sm_text)
			public TextView textView;
		}

		public int getCount() {
			return sm_list.length;
		}

		public String getItem(int position) {
			return sm_list[position];
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled through the view tag; the click listener captures this call's final
		 * position, so a recycled row is bound to its new row index.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(MainAty.this).inflate(R.layout.listitem_sm,
						parent, false);
				ViewUtils.inject(viewHolder, convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.textView.setText(getItem(position));
			viewHolder.textView.setCompoundDrawablesWithIntrinsicBounds(sm_icon[position], 0, 0, 0);
			viewHolder.textView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					switch (position) {
					// Rows 0 to 6 send a user who is not logged in to the login screen, while row
					// 7 always opens its screen.
					case 0:
						if (!Config.isLogin()) {
							startActivity(LoginAty.class, null);
						} else {
							startActivity(MyOrderAty.class, null);
						}
						break;
					case 1:
						if (!Config.isLogin()) {
							startActivity(LoginAty.class, null);
						} else {
							startActivity(AddressManagerAty.class, null);
						}
						break;
					case 2:
						if (!Config.isLogin()) {
							startActivity(LoginAty.class, null);
						} else {
							startActivity(MyCardAty.class, null);
						}
						break;
					case 3:
						if (!Config.isLogin()) {
							startActivity(LoginAty.class, null);
						} else {
							startActivity(FavorableAty.class, null);
						}
						break;
					case 4:
						if (!Config.isLogin()) {
							startActivity(LoginAty.class, null);
						} else {
							startActivity(HealthReportAty.class, null);
						}
						break;
					case 5:
						if (!Config.isLogin()) {
							startActivity(LoginAty.class, null);
						} else {
							startActivity(ShareAty.class, null);
						}
						break;
					case 6:
						if (!Config.isLogin()) {
							startActivity(LoginAty.class, null);
						} else {
							startActivity(MyCollectAty.class, null);
						}
						break;
					case 7:
						startActivity(AboutsUsAty.class, null);
						break;

					default:
						break;
					}
				}
			});
			return convertView;
		}
	};

	public void onClick(View v) {
		switch (v.getId()) {
		// The menu header opens the profile when logged in; otherwise login is started for a
		// result, which onActivityResult handles.
		case R.id.aty_main_sm_linearMember:
			if (Config.isLogin()) {
				startActivity(MineAty.class, null);
			} else {
				startActivityForResult(LoginAty.class, null, 1638);
			}
			break;
		}
		// The superclass still receives every click after the switch, including ids this method
		// does not match.
		super.onClick(v);
	}

	/**
	 * xUtils binds these four view ids to this method, kept apart from onClick, which the menu
	 * header uses.
	 */
	@OnClick({ R.id.aty_main_tvCustomMade, R.id.aty_main_tvOrder, R.id.aty_main_tvCity,
			R.id.aty_main_imgvLeft, })
	public void onclick(View view) {
		switch (view.getId()) {
		case R.id.aty_main_tvCity:
			showToast("抱歉，目前只开通了深圳市");
			break;
		case R.id.aty_main_tvCustomMade:
			if (!Config.isLogin()) {
				startActivity(LoginAty.class, null);
			} else {
				startActivity(CustomMadeAty.class, null);
			}
			break;
		case R.id.aty_main_tvOrder:
			if (!Config.isLogin()) {
				startActivity(LoginAty.class, null);
			} else {
				startActivity(ShopListAty.class, null);
			}
			break;
		case R.id.aty_main_imgvLeft:
			if (!Config.isLogin()) {
				startActivity(LoginAty.class, null);
			} else {
				mSlidingMenu.toggle();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// Runs for any request code or result; the map is rebuilt from the cached location, which
		// also sends a fresh index request.
		if (!MyConfig.isOpen()) {
			mBaiduMap.clear();
			onReceiveLocation(null);
		}
	}

	/**
	 * Marker bitmaps shared by all overlays: the first for returned entries, the second for the
	 * user's own location and the search pin.
	 */
	BitmapDescriptor bitmapMarkerOk = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_mark_ok);// 大头针图标
	BitmapDescriptor bitmapMarker = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_mark);

	/**
	 * Precondition: listInfo is non-null and every entry holds a LatLng under "latLng", or the
	 * cast or position lookup fails.
	 */
	public void initOverlay() {
		for (int i = 0; i < listInfo.size(); i++) {
			OverlayOptions ooB = new MarkerOptions().position(
					(LatLng) listInfo.get(i).get("latLng")).icon(bitmapMarkerOk).zIndex(5);
			mMarkerA = (Marker) (mBaiduMap.addOverlay(ooB));
		}

		ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
		giflist.add(bitmapMarkerOk);

		MapStatus status = new MapStatus.Builder().target(latLng).build();
		MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(status);
		mBaiduMap.setMapStatus(update);

		// The marker listener is registered only after entry markers exist, so taps reach
		// onMarkerClick only once some entries have been drawn.
		mBaiduMap.setOnMarkerClickListener(this);
	}

	private Dialog getDialog() {

		// A new dialog is built on every call, with its width at 0.8 of Settings.displayWidth,
		// e.g. 1080 pixels gives 864.
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_main);

		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = (int) (Settings.displayWidth * 0.8);
		dialog.getWindow().setAttributes(params);

		FButton fbtnUpShop = (FButton) dialog.findViewById(R.id.dialog_fbtnUpShop);
		FButton fbtnPeep = (FButton) dialog.findViewById(R.id.dialog_fbtnPeep);

		fbtnUpShop.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (!Config.isLogin()) {
					startActivity(LoginAty.class, null);
				} else {
					dialog.dismiss();
					Bundle bundle = new Bundle();
					// The address text and the shared latLng are passed as strings under
					// "address", "lng" and "lat".
					bundle.putString("address", edAddress.getText().toString().trim());
					bundle.putString("lng", String.valueOf(latLng.longitude));
					bundle.putString("lat", String.valueOf(latLng.latitude));
					startActivityForResult(AppointmentupshopAty.class, bundle, 1638);
				}
			}
		});

		fbtnPeep.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (!Config.isLogin()) {
					startActivity(LoginAty.class, null);
				} else {
					dialog.dismiss();
					// Repeats the index request for the same centre with type "1"; onComplete
					// handles the reply like any other index response.
					index.index(String.valueOf(latLng.longitude), String.valueOf(latLng.latitude),
							"1", null, MainAty.this);
				}
			}
		});

		return dialog;
	}

	@Override
	public void onBackPressed() {
		// firstTime starts at 0, so the first press only records the time; a second press within
		// 3000 ms, e.g. at 10,000 then 12,500, closes every activity.
		if (System.currentTimeMillis() - firstTime < 3000) {
			hasAnimiation = false;
			AppManager.getInstance().killAllActivity();
		} else {
			firstTime = System.currentTimeMillis();
			showToast("再按一次返回桌面");
		}
	}

}
