/*
 * Shows a Baidu map of nearby cooks around a chosen point and lets the user open a cook's shop
 * from a marker popup. A location fix or the end of a map pan stores the point in
 * HRConstants.tmplatLng and calls search, which sends it with cuisine_id to UserInfoApi.getmap. A
 * successful reply replaces list and schedules initoverlay_runnable through initOverlay, which
 * clears the map and redraws one marker per point plus a circle and marker at the device position.
 * Each cook marker's title carries its point as JSON, which onMarkerClick parses back into
 * tmpMyPointVo for showinfo. Broadcasts from other screens change cuisine_id or recenter the map.
 */
package com.hr.ufood.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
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
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.hr.ufood.Vo.MyPointVo;
import com.hr.ufood.api.ErrorCode;
import com.hr.ufood.api.PanLvApi;
import com.hr.ufood.api.UserInfoApi;
import com.hr.ufood.application.MyApplication;
import com.hr.ufood.async.HR_HeadLoader;
import com.hr.ufood.constants.HRConstants;
import com.hr.ufood.ui.HomeActivity;
import com.hr.ufood.ui.LoginActivity;
import com.hr.ufood.ui.MapSearchActivity;
import com.hr.ufood.ui.OWDetailActivity;
import com.hr.ufood.ui.base.HRTitleFragment;
import com.hr.ufood.utils.IBtnCallListener;
import com.hr.ufood.utils.TextdescTool;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.milatec.frame.listener.LocationListener;
import com.zero.hcd.ui.R;

import java.util.ArrayList;
import java.util.List;

public class MapFragment extends HRTitleFragment implements IBtnCallListener {
    @ViewInject(R.id.location_back)
    private ImageView location_back; // 定位
    @ViewInject(R.id.aty_main_edAddress)
    private TextView tvSearch;
    @ViewInject(R.id.bmapView)
    private MapView mMapView;
    /**
     * Taken from mMapView in init; every overlay, listener and map status call in this class goes
     * through it, so it must not be used before init runs.
     */
    private BaiduMap mBaiduMap;
    /**
     * Created with the fragment; bdMen, bdWoman and bdB are recycled in onDestroy.
     */
    BitmapDescriptor bdMen = BitmapDescriptorFactory.fromResource(R.drawable.ic_m_cook2);
    BitmapDescriptor bdWoman = BitmapDescriptorFactory.fromResource(R.drawable.ic_w_cook2);
    BitmapDescriptor bdB = BitmapDescriptorFactory.fromResource(R.drawable.icon_mark);
    /**
     * Created in initialized and destroyed in onDestroy; its result listener is set in initMap,
     * and the only request this class issues is reverseGeoCode after each pan.
     */
    private GeoCoder mSearch; // 地理编码

    private MapStatusUpdate msu;
    private int moveType = 0;
    /**
     * Cuisine filter sent by search; it stays -1 until an ACTION_Map_search broadcast supplies a
     * value.
     */
    public int cuisine_id = -1;
    public String location;
    /**
     * Last map center or device position, written by onMapStatusChangeFinish and by the location
     * listener, each of which also copies it into HRConstants.tmplatLng.
     */
    private LatLng latLng;
    private LatLng location_latLng;
    private BroadcastReceiver receiver;

    /**
     * Point whose popup is showing, set only on marker click; the popup click handler reads it at
     * click time, so it opens the shop of the most recently clicked marker.
     */
    private MyPointVo tmpMyPointVo;
    /**
     * One popup view inflated in initPopupView and reused for every info window; showinfo
     * overwrites its text and image each time.
     */
    private View popupView;
    private ImageView ivHead;
    private TextView tvShopName;
    private TextView tvDis;
    private TextView tvName;
    private TextView tvOrderNum;
    private TextView tvVistorNum;

    private UserInfoApi _userInfoApi;
    private HR_HeadLoader hr_HeadLoader;

    @Override
    protected int getLayoutResId() {
        return R.layout.map_fragment;
    }

    @Override
    protected void initialized() {
        hr_HeadLoader = new HR_HeadLoader();
        _userInfoApi = new UserInfoApi();
        mSearch = GeoCoder.newInstance();
    }

    private String getString(String string) {
        return null;

    }

    @Override
    protected void requestData() {

    }

    @Override
    protected void init(View v) {
        baseInit(v);
        // Requests a location fix; the listener fills the address box, centers the map and runs
        // the first search.
        application.startBDLocation(new locationListener());

        mBaiduMap = mMapView.getMap(); // mapView 初始化在前
        initMap();

        // Lets other screens set the cuisine filter or move the map; onDestroy unregisters it.
        receiver = new MyBroadcast();
        registerReceiver();
    }

    @Override
    protected void initTitle() {
        setTitleImg(R.drawable.map_title_icon);
        setTitleAdd(0);
        getTitleAdd().setBackgroundResource(R.drawable.map_user_icon);
    }

    @Override
    protected void titleAdd() {
        super.titleAdd();
        // Logged-out users are sent to the login screen with the animation flag set; logged-in
        // users go to HomeActivity.
        if (!MyApplication.getInstance().isLogin()) {
            hasAnimiation = true;
            startActivity(LoginActivity.class, null, 1);
        } else {
            startActivity(HomeActivity.class, null, 1);
        }
    }

    @Override
    public void onPause() {
        // Baidu's MapView has to receive the host's lifecycle calls to pause and resume its
        // rendering.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        unregisterRecevier();
        // The flag is set and any queued redraw removed before the map view is destroyed, so
        // neither initOverlay nor a pending runnable draws on a destroyed map.
        destroyed = true;
        try {
            mHandler.removeCallbacks(initoverlay_runnable);
        } catch (Exception ex) {

        }
        mMapView.onDestroy();
        mSearch.destroy();
        super.onDestroy();
        // The shared icons are recycled only after the map view that displays them has been
        // destroyed.
        bdMen.recycle();
        bdWoman.recycle();
        bdB.recycle();
    }

    /*
     * 注册广播接收器
     */
    private void registerReceiver() {
        // Both actions are handled in MyBroadcast: the first carries a cuisine id, the second a
        // position and address.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.hr.ufood.ACTION_Map_search");
        filter.addAction("com.hr.ufood.ACTION_Map_search2");
        getActivity().registerReceiver(receiver, filter);
    }

    /*
     * 注销广播接收器
     */
    private void unregisterRecevier() {
        try {
            // Android throws when unregistering a receiver that is not registered; the catch
            // absorbs it so a repeat call does no harm.
            getActivity().unregisterReceiver(receiver);
        } catch (Exception ex) {

        }
    }

    /**
     * Points from the last successful search; replaced only in onSuccess and read by
     * initoverlay_runnable when mHandler runs it.
     */
    private List<MyPointVo> list = new ArrayList<MyPointVo>();
    private Handler mHandler = new Handler();
    /**
     * Set in onDestroy; initOverlay checks it so no redraw is scheduled afterwards.
     */
    private boolean destroyed = false;
    /**
     * Full redraw: clears all overlays, then adds one marker per point in list and the circle and
     * marker at the device position.
     */
    private Runnable initoverlay_runnable = new Runnable() {

        @Override
        public void run() {
            try {

                mBaiduMap.clear();
                for (int i = 0; i < list.size(); i++) {
                    // Per-point try, so a point with bad data is skipped without stopping the
                    // rest.
                    try {
                        // Sex 1 uses the men's icon and 0 the women's; any other value gets no
                        // marker. The JSON title is what onMarkerClick parses back.
                        if (list.get(i).getSex() == 1) {
                            OverlayOptions ooB = new MarkerOptions()
                                    .position(
                                            new LatLng(list.get(i).getLat(),
                                                    list.get(i).getLng()))
                                    .icon(bdMen)
                                    .title(JSON.toJSONString(list.get(i)))
                                    .zIndex(5);
                            mBaiduMap.addOverlay(ooB);
                        }
                        if (list.get(i).getSex() == 0) {
                            OverlayOptions ooB = new MarkerOptions()
                                    .position(
                                            new LatLng(list.get(i).getLat(),
                                                    list.get(i).getLng()))
                                    .icon(bdWoman)
                                    .title(JSON.toJSONString(list.get(i)))
                                    .zIndex(5);
                            mBaiduMap.addOverlay(ooB);
                        }
                    } catch (Exception ex1) {
                    }

                }
                // The device position comes from the application's location map as strings; if it
                // is missing or unparsable the outer catch skips the circle while the cook markers
                // already added stay.
                LatLng llCircle = new LatLng(Double.parseDouble((String) application
                        .getLocationInfo().get("LATITUDE")), Double
                        .parseDouble((String) application.getLocationInfo().get(
                                "LONGITUDE")));
                // Circle of radius 1000 m around the device; its marker sits at zIndex 4, so cook
                // markers at 5 draw above it.
                OverlayOptions ooCircle = new CircleOptions().fillColor(
                        0x5515A5E8).center(llCircle).stroke(
                                new Stroke(1, 0xAA4184CF)).radius(1000);
                mBaiduMap.addOverlay(ooCircle);
                OverlayOptions ooC = new MarkerOptions().position(llCircle)
                        .icon(bdB).zIndex(4);
                mBaiduMap.addOverlay(ooC);
            } catch (Exception ex) {

            }
        }
    };

    private class MyBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Cuisine filter change: stores the id, -1 when the extra is absent, and searches with
            // the progress dialog shown.
            if ("com.hr.ufood.ACTION_Map_search".equals(action)) {
                try {
                    cuisine_id = intent.getIntExtra("data", -1);
                    search(true);
                } catch (Exception ex) {

                }
            } else if ("com.hr.ufood.ACTION_Map_search2".equals(action)) {
                double lat = intent.getDoubleExtra("lat", 0.0);
                double lng = intent.getDoubleExtra("lng", 0.0);
                // 0.0 is the default for a missing extra, so a zero latitude or longitude is
                // treated as absent and the map is not moved.
                if (lat != 0.0 && lng != 0.0) {

                    LatLng latLng = new LatLng(lat, lng);
                    // Only the center changes; the zoom level is kept.
                    mBaiduMap.setMapStatus(MapStatusUpdateFactory
                            .newLatLng(latLng));
                    try {
                        String addr = intent.getStringExtra("addr");
                        tvSearch.setText(addr);
                    } catch (Exception ex) {

                    }
                }
            }
        }

    }

    private class onGetGeoCoderResultListener implements
            OnGetGeoCoderResultListener {

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // Runs after each pan's reverse geocode; on success the address of the new center
            // replaces the search box text.
            if (result == null
                    || result.error != SearchResult.ERRORNO.NO_ERROR) {
                showToast_HR("抱歉，未能找到结果");
            } else {
                tvSearch.setText(result.getAddress());
            }
        }

        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
            if (result == null
                    || result.error != SearchResult.ERRORNO.NO_ERROR) {
                showToast_HR("抱歉，未能找到结果");
            } else {
                // Clears the map, marks and centers on the found point, then draws a 1400 m circle
                // there. The runnable scheduled by initOverlay clears the map again 500 ms later
                // and redraws from list and the device position, so this marker and circle last
                // only until then.
                mBaiduMap.clear();
                mBaiduMap.addOverlay(new MarkerOptions().position(
                        result.getLocation()).icon(
                                BitmapDescriptorFactory
                                .fromResource(R.drawable.icon_mark)));
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result
                        .getLocation()));

                initOverlay();

                LatLng llCircle = new LatLng(result.getLocation().latitude,
                        result.getLocation().longitude);
                OverlayOptions ooCircle = new CircleOptions().fillColor(
                        0x5515A5E8).center(llCircle).stroke(
                                new Stroke(1, 0xAA4184CF)).radius(1400);
                mBaiduMap.addOverlay(ooCircle);

                LatLng latLng = new LatLng(result.getLocation().latitude,
                        result.getLocation().longitude);

                MapStatus mMapStatus = new MapStatus.Builder().target(latLng)
                        .build();
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
                        .newMapStatus(mMapStatus);
                mBaiduMap.setMapStatus(mapStatusUpdate);
            }
        }
    }

    private class onMapClickListener implements BaiduMap.OnMapClickListener {

        @Override
        public boolean onMapPoiClick(MapPoi arg0) {
            return false;
        }

        @Override
        public void onMapClick(LatLng LatLng) {
            // Tapping the map outside a marker closes the open popup.
            mBaiduMap.hideInfoWindow();
        }
    }

    private class onMapStatusChangeListener implements
            BaiduMap.OnMapStatusChangeListener {

        @Override
        public void onMapStatusChange(MapStatus arg0) {

        }

        @Override
        public void onMapStatusChangeFinish(MapStatus arg0) {
            // Center of the visible bounds once a pan or zoom has ended.
            latLng = mBaiduMap.getMapStatus().bound.getCenter();
            // Each coordinate passes through Float, so it keeps only float precision before
            // reverse geocoding, e.g. 39.9151234567 becomes about 39.91512.
            LatLng ptCenter = new LatLng(Float.valueOf(String.valueOf(latLng.latitude)),
                    Float.valueOf(String.valueOf(latLng.longitude)));
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
            // Stored before search(false) so the search below queries the new center.
            HRConstants.tmplatLng = latLng;

            // The popup is closed before a search that may replace the points it was built from.
            mBaiduMap.hideInfoWindow();
            search(false);
            // Tells other receivers that the map location changed.
            getActivity().sendBroadcast(
                    new Intent("com.hr.ufood.ACTION_REFRESH_list_location"));
        }

        @Override
        public void onMapStatusChangeStart(MapStatus arg0) {

        }

    }

    private class locationListener implements LocationListener {

        /**
         * Ignores the BDLocation argument and reads the fix from application.getLocationInfo(); a
         * missing or unparsable value ends the method through the catch and skips every later
         * step, including the search.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            try {
                latLng = new LatLng(Double.parseDouble((String) application
                        .getLocationInfo().get("LATITUDE")),
                        Double.parseDouble((String) application.getLocationInfo().get("LONGITUDE")));
                tvSearch.setText((CharSequence) application.getLocationInfo().get("ADDRESS"));
                LatLng llCircle = new LatLng(Double.parseDouble((String) application
                        .getLocationInfo().get("LATITUDE")), Double
                        .parseDouble((String) application.getLocationInfo().get(
                                "LONGITUDE")));
                // Draws the device circle and marker at once; the next run of initoverlay_runnable
                // clears them and draws them again with the marker at zIndex 4.
                OverlayOptions ooCircle = new CircleOptions().fillColor(
                        0x5515A5E8).center(llCircle).stroke(
                                new Stroke(1, 0xAA4184CF)).radius(1000);
                mBaiduMap.addOverlay(ooCircle);
                OverlayOptions ooC = new MarkerOptions().position(llCircle)
                        .icon(bdB).zIndex(5);
                mBaiduMap.addOverlay(ooC);

                MapStatus mMapStatus = new MapStatus.Builder().target(llCircle)
                        .build();
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
                        .newMapStatus(mMapStatus);
                mBaiduMap.setMapStatus(mapStatusUpdate);

                // Stored before search(false) so the query uses this fix.
                HRConstants.tmplatLng = latLng;

                search(false);
            } catch (Exception ex) {

            }
        }

    }

    private class onMarkerClickListener implements
            BaiduMap.OnMarkerClickListener {

        @Override
        public boolean onMarkerClick(Marker arg0) {
            // Only cook markers carry a title; the device marker and the geocode marker have none
            // and are ignored. true is returned for every marker tap.
            if (!TextUtils.isEmpty(arg0.getTitle())) {
                try {
                    MyPointVo myPointVo = JSON.parseObject(arg0
                            .getTitle(), MyPointVo.class);
                    if (myPointVo != null) {
                        tmpMyPointVo = myPointVo;
                        showinfo(arg0.getPosition());
                    }
                } catch (Exception e) {

                }
            }
            return true;
        }
    }

    private void initMap() {
        // Finds the MapView's ZoomControls child so it can be hidden.
        int childCount = mMapView.getChildCount();
        ZoomControls zoom = null;
        for (int i = 0; i < childCount; i++) {
            View zoomView = mMapView.getChildAt(i);
            if (zoomView instanceof ZoomControls) {
                zoom = (ZoomControls) zoomView;
                break;
            }
        }

        zoom.setVisibility(View.GONE);
        mMapView.removeViewAt(1);
        // Initial zoom level 15, applied after the listeners are registered.
        msu = MapStatusUpdateFactory.zoomTo(15);

        mSearch.setOnGetGeoCodeResultListener(new onGetGeoCoderResultListener());
        mBaiduMap.setOnMapClickListener(new onMapClickListener());
        mBaiduMap
                .setOnMapStatusChangeListener(new onMapStatusChangeListener());
        mBaiduMap.setMapStatus(msu);
        mBaiduMap.setOnMarkerClickListener(new onMarkerClickListener());

        initPopupView();
    }

    private void initPopupView() {
        popupView = View.inflate(getActivity(), R.layout.map_popup, null);
        ivHead = (ImageView) popupView.findViewById(R.id.mappopu_head);
        tvShopName = (TextView) popupView.findViewById(R.id.mappopu_shopname);
        tvDis = (TextView) popupView.findViewById(R.id.mappopu_dis);
        tvOrderNum = (TextView) popupView.findViewById(R.id.mappopu_ordernum);
        tvName = (TextView) popupView.findViewById(R.id.mappopu_name);
        tvVistorNum = (TextView) popupView.findViewById(R.id.mappopu_vistornum);
    }

    /**
     * Debounce: each call cancels the pending redraw and schedules a new one 500 ms later, so a
     * burst of calls within that time yields one redraw. Does nothing after onDestroy.
     */
    private void initOverlay() {
        if (destroyed) {
            return;
        }
        try {
            mHandler.removeCallbacks(initoverlay_runnable);
        } catch (Exception ex) {

        }
        try {
            mHandler.postDelayed(initoverlay_runnable, 500);
        } catch (Exception ex) {

        }
    }

    /**
     * Does nothing until a position is known in HRConstants.tmplatLng. synchronized covers only
     * issuing the request; the reply arrives later through the callback. ishowdialog controls both
     * the progress dialog and the failure toast.
     */
    public synchronized void search(final boolean ishowdialog) {
        if (HRConstants.tmplatLng != null) {
            // Each StringBuilder only wraps String.valueOf, so the values go out as their decimal
            // strings, e.g. the default cuisine_id as "-1".
            _userInfoApi.getmap(new StringBuilder(String.valueOf(cuisine_id))
                    .toString(),
                    new StringBuilder(
                            String.valueOf(HRConstants.tmplatLng.latitude))
                    .toString(),
                    new StringBuilder(
                            String.valueOf(HRConstants.tmplatLng.longitude))
                    .toString(), new PanLvApi.ApiCallBack() {

                        @Override
                        public void onStart() {
                            super.onStart();
                            if (ishowdialog)
                                showProgressDialog();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            super.onSuccess(responseInfo);
                            // The dialog is removed whether or not it was shown.
                            removeProgressDialog();
                            String data = ErrorCode.getData(getActivity(),
                                    responseInfo.result);
                            // Empty data leaves list and the drawn markers as they are.
                            if (!TextUtils.isEmpty(data)) {
                                try {
                                    // Parsing happens before clear, so a reply that fails to parse
                                    // keeps the previous points.
                                    List<MyPointVo> myPointVos = JSON
                                            .parseArray(data,
                                                    MyPointVo.class);

                                    list.clear();
                                    list.addAll(myPointVos);
                                    initOverlay();
                                } catch (Exception ex) {

                                }
                            }
                        }

                        @Override
                        public void onFailure(HttpException error,
                                String msg) {
                            super.onFailure(error, msg);
                            removeProgressDialog();
                            if (ishowdialog)
                                showToast_HR("搜索失败！");
                        }

                    });
        }
    }

    private void showinfo(LatLng latLng) {
        // Needs both a clicked point and its marker position; otherwise no popup is shown.
        if (tmpMyPointVo != null && latLng != null) {
            tvShopName.setText(tmpMyPointVo.getShop_name());
            tvDis.setText(TextdescTool.getFormatDistance(tmpMyPointVo
                    .getDistance()));
            hr_HeadLoader.loadImage(tmpMyPointVo.getHead_picture(), ivHead);
            tvName.setText(tmpMyPointVo.getReal_name());
            tvOrderNum.setText("下单总数：" + tmpMyPointVo.getOrder_success_counts());
            tvVistorNum.setText("访问人数：" + tmpMyPointVo.getVistor_counts());

            // A new listener replaces the previous one on the shared popup view each time a popup
            // is shown.
            popupView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (tmpMyPointVo != null) {
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("shop_id",
                                    new StringBuilder(String.valueOf(
                                            tmpMyPointVo.getShop_id()))
                                    .toString());
                            // The shop id is passed to the detail screen as a string under
                            // "shop_id".
                            startActivity(OWDetailActivity.class, bundle, 0);
                        } catch (Exception ex) {

                        }
                    }
                }
            });
            // The window is anchored at the marker's position with a y offset of -101.
            InfoWindow mInfoWindow = new InfoWindow(popupView, latLng, -101);
            mBaiduMap.showInfoWindow(mInfoWindow);
        }
    }

    @OnClick(value = {2131362298, R.id.location_back })
    public void myclink(View v) {
        // The address box opens MapSearchActivity with its current text; the locate button
        // requests a fresh fix through a new listener, which recenters the map and searches again.
        switch (v.getId()) {
        case R.id.aty_main_edAddress:
            Bundle bundle = new Bundle();
            bundle.putString("search_content", tvSearch.getText().toString());
            startActivity(MapSearchActivity.class, bundle);
            break;

        case R.id.location_back:
            application.startBDLocation(new locationListener());
            break;
        }
    }

    @Override
    public void onComplete(String requestUrl, String jsonStr) {

    }

    @Override
    public void transfermsg() {

    }

}
