/*
 * Lets the user type a place keyword, runs a Baidu POI nearby search around the position held in
 * the application's location info, and lists the matches. Picking a match broadcasts its
 * coordinates and name, then closes the screen. Every text change posts CHANGE_INPUT to MyHandler,
 * which calls initData, which calls getData. getData both issues nearbySearch and reads saved
 * search history from the config database. Nearby results arrive in onGetPoiResult, which stores
 * them in allPoiLIst and rebuilds pioAdapter over them, while pressing the search button only
 * saves the typed text as a MapSearchHistoryBean.
 */
package com.hr.ufood.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.PoiOverlay;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.share.ShareUrlSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.hr.ufood.Vo.MapSearchHistoryBean;
import com.hr.ufood.ui.base.HRTitleActivity;
import com.hr.ufood.utils.IBtnCallListener;
import com.hr.ufood.widget.AutoCompleteTextView;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zero.hcd.ui.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 地图地点搜索
 */
public class MapSearchActivity extends HRTitleActivity implements
        OnGetPoiSearchResultListener, OnGetSuggestionResultListener,
        IBtnCallListener {
    @ViewInject(R.id.btnSearch)
    private Button btnSearch;
    @ViewInject(R.id.btnCancel)
    private Button btnCancel;
    @ViewInject(R.id.actvSearch)
    private AutoCompleteTextView actvSearch;
    @ViewInject(R.id.rlSearch)
    private RelativeLayout rlSearch;
    @ViewInject(R.id.ivClose)
    private ImageView ivClose;
    @ViewInject(R.id.ll_search)
    private LinearLayout ll_search;
    @ViewInject(R.id.lsHistory)
    private ListView pioListView;

    @ViewInject(R.id.llHistory)
    private LinearLayout llHistory;

    /**
     * Recreated for each successful POI result; it reads allPoiLIst directly instead of holding
     * its own copy.
     */
    private pioAdapter adapter;
    private Context context;
    private ShareUrlSearch shareUrlSearch;
    private static final int UPDATE_VIEW = 1001;
    /**
     * Message code posted on every text change and once from init; MyHandler answers it by running
     * initData.
     */
    private static final int CHANGE_INPUT = 1002;
    /**
     * Holds either the saved search texts or the names of the current POI results, as chosen in
     * initData.
     */
    private ArrayList<String> historyList;
    /**
     * Starts empty and is replaced in init by the "search_content" extra, which also seeds the
     * search box.
     */
    private String searchContent = "";
    /**
     * Stays null until the first successful POI result; pioAdapter and initData both read it.
     */
    private List<PoiInfo> allPoiLIst;
    /**
     * Centre for nearbySearch, parsed once in init from the LATITUDE and LONGITUDE strings in the
     * application's location info.
     */
    private LatLng LatLng;
    private BaiduMap bdMap;
    private PoiSearch mPoiSearch;

    private MyHandler mHandler = null;
    /**
     * 广播接收者
     */
    private BroadcastReceiver broadcastReceiver;
    private GeoCoder mSearch;
    /**
     * Set from a successful forward geocode result; it is a separate field from LatLng above.
     */
    private LatLng latLng;
    /**
     * Starts at 1 and moves to 2 on the first null or not-found POI result; later misses leave it
     * at 2.
     */
    private int count = 1;
    /**
     * Page total taken from the last result handled by poiSearchListener.
     */
    private int totalPage;

    @Override
    protected void initTitle() {
    }


    /**
     * Page index that getData passes to nearbySearch; nothing in this class assigns it after this
     * initial 1.
     */
    private int page = 1;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_mapsearch;
    }

    @Override
    protected void initialized() {
        mSearch = GeoCoder.newInstance();

        // 注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("ExitarchActivity");
        registerReceiver(broadcastReceiver, filter);

        context = this.getBaseContext();
        init();
        mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                // A null result or any error code leaves every field unchanged.
                if (result == null
                        || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    // 详情地址有误
                } else {

                    CircleOptions mCircle;
                    LatLng point = new LatLng(result.getLocation().latitude,
                            result.getLocation().longitude);
                    // Describes a semi-transparent circle of radius 1400 around the geocoded
                    // point.
                    mCircle = new CircleOptions()
                            .fillColor(0x5515A5E8)
                            .center(point)
                            .stroke(new Stroke(1, 0xAA4184CF))
                            .radius((int) (1400));
                    latLng = new LatLng(result.getLocation().latitude,
                            result.getLocation().longitude);
                }
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

                // On success the address replaces the search box text, which fires the text
                // watcher and so starts another CHANGE_INPUT round.
                if (result == null
                        || result.error != SearchResult.ERRORNO.NO_ERROR) {

                } else {
                    /**
                     * 将反地理编码得到的地址填入搜索框
                     */
                    actvSearch.setText(result.getAddress());
                }
            }
        });
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {
        // Only reads the error code; detail results change nothing on screen.
        SearchResult.ERRORNO error = result.error;
    }

    /**
     * Searches around LatLng for whatever the search box holds now, one page at a time; a radius
     * of 100000 is 100 km. The answer arrives asynchronously at whichever listener mPoiSearch
     * currently holds.
     */
    private void nearbySearch(int page2) {
        PoiNearbySearchOption option = new PoiNearbySearchOption();
        double latf = LatLng.latitude;
        double lngf = LatLng.longitude;
        option.location(new LatLng(latf, lngf));
        option.keyword(actvSearch.getText().toString());
        option.radius(100000); // 检索半径，单位是米
        option.pageNum(page2);
        mPoiSearch.searchNearby(option);// 附近检索
    }

    /**
     * Map-drawing result handler: on success it clears bdMap, draws the POIs through MyPoiOverlay,
     * lets the overlay handle marker taps, zooms to fit them and records the page total.
     */
    OnGetPoiSearchResultListener poiSearchListener = new OnGetPoiSearchResultListener() {
        public void onGetPoiResult(PoiResult result) {
            if (result == null
                    || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                // Null and not-found results only raise count the first time, then return without
                // touching the map.
                if (count == 1) {
                    count++;
                }
                return;
            }
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                bdMap.clear();
                PoiOverlay overlay = new MyPoiOverlay(bdMap);
                overlay.setData(result);
                bdMap.setOnMarkerClickListener(overlay);
                overlay.addToMap();
                overlay.zoomToSpan();
                totalPage = result.getTotalPageNum();
            }
        }

        public void onGetPoiDetailResult(PoiDetailResult result) {
            SearchResult.ERRORNO error = result.error;
        }
    };

    /**
     * Overlay whose marker taps request the tapped POI's details by uid.
     */
    class MyPoiOverlay extends PoiOverlay {

        public MyPoiOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public boolean onPoiClick(int index) {
            super.onPoiClick(index);
            // index is a position within the result passed to setData, so it picks the same
            // PoiInfo the marker was drawn from.
            PoiInfo poi = getPoiResult().getAllPoi().get(index);
            mPoiSearch.searchPoiDetail((new PoiDetailSearchOption())
                    .poiUid(poi.uid));
            // Returning true marks the tap as handled.
            return true;
        }
    }

    @Override
    protected void requestData() {

    }

    private SuggestionSearch mSuggestionSearch = null;

    /**
     * Must run after view injection, since it touches actvSearch and ll_search. It also requires
     * the launching intent to carry a "search_content" string extra.
     */
    private void init() {

        historyList = new ArrayList<String>();

        // 初始化搜索模块
        mPoiSearch = PoiSearch.newInstance();
        mSuggestionSearch = SuggestionSearch.newInstance();

        actvSearch.setFatherLinearLayout(ll_search);// 设置公共父类，下拉框的形式
        actvSearch.setText("");
        mHandler = new MyHandler();
        // The posted message is handled only after init returns, by which time LatLng below has
        // been set for the nearby search it triggers.
        mHandler.sendEmptyMessage(CHANGE_INPUT);

        // Both values are stored as strings and must parse as doubles; otherwise init throws
        // NumberFormatException.
        LatLng = new LatLng(Double.parseDouble((String) application
                .getLocationInfo().get("LATITUDE")), Double
                .parseDouble((String) application.getLocationInfo().get(
                        "LONGITUDE")));

        mPoiSearch
                .setOnGetPoiSearchResultListener(poiSearchListener);

        // 此处的监听会替换上面设置的监听
        mPoiSearch.setOnGetPoiSearchResultListener(this);

        // 设置建议列表监听
        mSuggestionSearch = SuggestionSearch.newInstance();
        // Suggestion results go to onGetSuggestionResult, which does nothing with them.
        mSuggestionSearch.setOnGetSuggestionResultListener(this);

        // Each of the three callbacks posts CHANGE_INPUT, so a single edit queues three
        // search-and-history rounds.
        actvSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                mHandler.sendEmptyMessage(CHANGE_INPUT);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                mHandler.sendEmptyMessage(CHANGE_INPUT);
            }

            @Override
            public void afterTextChanged(Editable s) {
                mHandler.sendEmptyMessage(CHANGE_INPUT);
                // Non-empty text shows the clear icon and search button, while empty text shows
                // only the cancel button.
                if (s.length() > 0) {
                    ivClose.setVisibility(View.VISIBLE);
                    btnCancel.setVisibility(View.GONE);
                    btnSearch.setVisibility(View.VISIBLE);
                } else {
                    ivClose.setVisibility(View.GONE);
                    btnCancel.setVisibility(View.VISIBLE);
                    btnSearch.setVisibility(View.GONE);
                }
            }
        });
        searchContent = getIntent().getExtras().getString("search_content");
        actvSearch.setText(searchContent);
        // Puts the cursor after the seeded text.
        actvSearch.setSelection(searchContent.length());
        shareUrlSearch = ShareUrlSearch.newInstance();
    }

    /**
     * Active POI listener, because it is the one set last in init. On success it swaps allPoiLIst
     * for the new page and binds a fresh pioAdapter, so the list mirrors the latest result; it
     * draws nothing on the map.
     */
    @Override
    public void onGetPoiResult(PoiResult result) {
        if (result == null
                || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            if (count == 1) {
                count++;
            }
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            if (result.getAllPoi() != null) {
                allPoiLIst = result.getAllPoi();
                pioListView.setVisibility(View.VISIBLE);

                if (allPoiLIst != null) {
                    adapter = new pioAdapter();
                    pioListView.setAdapter(adapter);
                    pioListView
                            .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(
                                        AdapterView<?> parent, View view,
                                        int position, long id) {
                                    PoiInfo poiInfo = allPoiLIst.get(position);
                                }
                            });
                }
            }
        }
    }

    /**
     * Searches the city stored under CITY in the location info for the search-box text, asking for
     * 15 results per page.
     */
    private void citySearch(int page) {
        PoiCitySearchOption option = new PoiCitySearchOption();
        if (searchContent.length() < 10) {
            searchContent.indexOf("省");
            searchContent.indexOf("市");
        }
        option.city(((String) application.getLocationInfo().get("CITY")));
        option.keyword(actvSearch.getText().toString());
        option.pageCapacity(15);
        option.pageNum(page);
        mPoiSearch.searchInCity(option);
    }

    private void boundSearch(int page) {
    }

    /**
     * Cancel closes the screen. The clear icon empties the box, which through the text watcher
     * restores the cancel button and posts CHANGE_INPUT.
     */
    @OnClick({R.id.btnSearch, R.id.btnCancel, R.id.ivClose})
    public void onMyClick(View v) {
        switch (v.getId()) {
            case R.id.btnSearch:
                btn_search();
                break;
            case R.id.btnCancel:
                finish();
                break;
            case R.id.ivClose:
                actvSearch.setText("");
                break;
        }
    }

    /**
     * Calls getData first, so every round issues a nearby search. If results are already present,
     * historyList is refilled with their names; otherwise getData runs a second time, issuing
     * another search, and its history list is kept.
     */
    private void initData() {

        historyList = getData();
        if (allPoiLIst != null) {

            historyList.clear();
            for (int i = 0; i < allPoiLIst.size(); i++) {
                historyList.add(allPoiLIst.get(i).name);

            }

        } else {
            historyList = getData();
        }
    }

    /**
     * Issues nearbySearch for page whether or not the database read succeeds. It then returns the
     * saved search texts in reverse of the order findAll gave them, and an empty table or a failed
     * read yields an empty list.
     */
    private ArrayList<String> getData() {
        List<MapSearchHistoryBean> list = new ArrayList<>();
        try {
            nearbySearch(page);
            list = getConfigDB().findAll(MapSearchHistoryBean.class);
        } catch (DbException e) {
            nearbySearch(page);
        }
        ArrayList<String> array = new ArrayList<>();

        if (list != null && list.size() > 0) {
            Collections.reverse(list);
            for (int i = 0; i < list.size(); i++) {
                array.add(list.get(i).getContent());
            }
            return array;
        }
        return array;
    }

    /**
     * Saves non-empty search text with a timestamp in year-month-day hour:minute:second form. A
     * failed save is printed and otherwise ignored, and no search is started here.
     */
    private void btn_search() {
        String msg = actvSearch.getText().toString();
        if (!TextUtils.isEmpty(msg)) {
            SimpleDateFormat formatter = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            MapSearchHistoryBean bean = new MapSearchHistoryBean();
            bean.setContent(msg);
            bean.setSearchtime(formatter.format(new Date()));
            try {
                getConfigDB().save(bean);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onGetSuggestionResult(SuggestionResult res) {
    }

    /**
     * Row adapter over allPoiLIst; it must be created only once allPoiLIst is non-null, because
     * getCount reads its size.
     */
    private class pioAdapter extends BaseAdapter {

        private ViewHolder viewHolder;

        @Override
        public int getCount() {
            return allPoiLIst.size();
        }

        @Override
        public PoiInfo getItem(int position) {
            return allPoiLIst.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final PoiInfo poiInfo = allPoiLIst.get(position);
            // Inflates and caches the row's views only when there is no view to recycle; recycled
            // rows reuse the ViewHolder stored in their tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(MapSearchActivity.this,
                        R.layout.pio_item, null);
                viewHolder = new ViewHolder();
                viewHolder.pio_address = (TextView) convertView
                        .findViewById(R.id.pio_address);
                viewHolder.pio_city = (TextView) convertView
                        .findViewById(R.id.pio_city);
                viewHolder.pioview = (RelativeLayout) convertView
                        .findViewById(R.id.pioview);
                viewHolder.positioning = (ImageView) convertView
                        .findViewById(R.id.positioning);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The POI name goes in the pio_address view and its address in pio_city.
            viewHolder.pio_address.setText(poiInfo.name);
            viewHolder.pio_city.setText(poiInfo.address);
            // The listener is reattached on every bind so that a recycled row reports its current
            // position.
            viewHolder.pioview.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PoiInfo poiInfo = allPoiLIst.get(position);
                    // Hands the chosen place to receivers of this action as lat, lng and addr,
                    // where addr is the POI name, then closes the screen.
                    Intent intent = new Intent(
                            "com.hr.ufood.ACTION_Map_search2");
                    intent.putExtra("lat",
                            poiInfo.location.latitude);
                    intent.putExtra("lng",
                            poiInfo.location.longitude);
                    intent.putExtra("addr",
                            poiInfo.name);
                    sendBroadcast(intent);
                    finish();
                }
            });
            return convertView;
        }

        private class ViewHolder {
            private TextView pio_address, pio_city;
            private RelativeLayout pioview;
            private ImageView positioning;
        }
    }

    @Override
    public void transfermsg() {

    }

    /**
     * Bound to the looper of the thread that created it in init, so initData and the searches it
     * starts run on that thread.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case CHANGE_INPUT:
                    initData();
                    break;
            }
        }
    }

    /**
     * Broadcasts the "Exitac" action before finishing through the superclass.
     */
    protected void myExit() {
        Intent intent = new Intent();
        intent.setAction("Exitac");
        sendBroadcast(intent);
        super.finish();
    }
}
