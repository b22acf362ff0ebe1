/*
 * Shows a paged list of shops with a rotating banner, filtered by a cuisine category and a sort
 * option, and reloads it on pull gestures, popup choices, radio buttons and a broadcast. The first
 * time the fragment becomes visible, it builds the views and restores the cached conditions,
 * banners and first page from SharedPreferences. It then asks the server for fresh banners,
 * conditions and page 1. Every search goes through pullSearchShopsOwnMethod, which reads the
 * shared fields type_index, sort_index, currentOwnPage, lat and lng, so callers set those first
 * and then call it.
 */
package com.hr.ufood.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.zero.android.common.view.pulltorefresh.PullToRefreshBase;
import cn.zero.android.common.view.pulltorefresh.PullToRefreshScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hr.ufood.Vo.PopuCategoryVo;
import com.hr.ufood.Vo.PopuSortVo;
import com.hr.ufood.Vo.ReservationBannerVo;
import com.hr.ufood.Vo.ShopInfoVo;
import com.hr.ufood.adapter.ReservationOwnAdapter;
import com.hr.ufood.adapter.ReservationPoPuAdapter_Category;
import com.hr.ufood.adapter.ReservationPoPuAdapter_Sort;
import com.hr.ufood.api.ErrorCode;
import com.hr.ufood.api.OrderApi;
import com.hr.ufood.api.PanLvApi;
import com.hr.ufood.async.HR_ImageLoader;
import com.hr.ufood.constants.HRConstants;
import com.hr.ufood.preferences.ConfigPrefereces;
import com.hr.ufood.ui.OWDetailActivity;
import com.hr.ufood.ui.base.HRBaseFragment;
import com.hr.ufood.utils.LogUtil;
import com.hr.ufood.utils.PreferencesUtil;
import com.hr.ufood.utils.TextdescTool;
import com.hr.ufood.widget.BannerView;
import com.hr.ufood.widget.MyPopuWindow;
import com.hr.ufood.widget.MyScrollList;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zero.hcd.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReservationOwnFragment extends HRBaseFragment {
    @ViewInject(R.id.own_cook)
    private RadioButton cook;
    @ViewInject(R.id.own_brand)
    private RadioButton brand;
    @ViewInject(R.id.own_radgrp)
    private RadioGroup radgrp;
    @ViewInject(R.id.myScrollView)
    private PullToRefreshScrollView myScrollView;
    @ViewInject(R.id.slvOwn)
    private MyScrollList slvOwn;

    @ViewInject(R.id.tvCity)
    private TextView tvCity;
    @ViewInject(R.id.tvTime)
    private TextView tvTime;
    @ViewInject(R.id.tvType)
    private TextView tvType;
    @ViewInject(R.id.tvSort)
    private TextView tvSort;
    @ViewInject(R.id.llTopChoice)
    private LinearLayout llTopChoice;

    private MyPopuWindow typePopuWindow;//类型popu
    private MyPopuWindow timePopuWindow;//时间popu
    private MyPopuWindow sortPopuWindow;//排名popu

    private LinearLayout llTypePopu;
    private LinearLayout llTimePopu;
    private LinearLayout llSortPopu;

    private ListView lvTypePopuList;
    private ListView lvTimePopuList;
    private ListView lvSortPopuList;
    /**
     * Categories shared with typeAdapter. setData refills this same list object in place instead
     * of assigning a new one, so the adapter built in initView keeps seeing current contents.
     */
    private List<PopuCategoryVo> typeList = new ArrayList<>();
    /**
     * Sort options shared with sortAdapter and refilled in place. After setData, index 0 is always
     * the locally added default entry and the server entries follow it.
     */
    private List<PopuSortVo> sortList = new ArrayList<>();
    private ReservationPoPuAdapter_Category typeAdapter;
    private ReservationPoPuAdapter_Sort sortAdapter;

    private List<ShopInfoVo> ownList = new ArrayList<>();//店 列表
    private ReservationOwnAdapter reservationOwnAdapter;//店  列表适配器


    /**
     * One-based page of the shop search. It is stepped back when a later page comes back empty or
     * fails, so the next pull-up asks for the same page again.
     */
    private int currentOwnPage = 1;//当前页数（店）


    /**
     * "0" while no location is known; each search takes the latest one.
     */
    private String lat = "0";
    private String lng = "0";
    private String cuisine_id = "-1";
    private String sort_value = "-1";
    private String sort_codition_id = "-1";
    /**
     * 0 until the one-time setup in setUserVisibleHint has run, then 1, so views, listeners and
     * first requests are set up once per fragment instance.
     */
    private int isRun = 0;
    private BroadcastReceiver receiver;
    /**
     * Position in typeList used for the search and highlighted in the type popup. The radio
     * buttons set it to 0 or 1 and the popup sets any position, so both share one selection.
     */
    private int type_index = 0;
    /**
     * Position in sortList, where 0 is the default entry added by initAllData.
     */
    private int sort_index = 0;

    /**
     * Hold the first two categories, whose names label the two radio buttons.
     */
    private PopuCategoryVo cookVo;
    private PopuCategoryVo brandVo;

    @ViewInject(R.id.bv_banner)
    private BannerView bv_banner;
    private List<ReservationBannerVo> bannerOwnList;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_reservation_own;
    }

    /**
     * The receiver is registered at creation rather than on first visibility, so refresh
     * broadcasts are heard while the page is still hidden. It is released in onDestroy.
     */
    @Override
    protected void init(View v) {
        super.init(v);
        receiver = new MyBroadcast();
        registerReceiver();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {//设置用户可见时
            if (isRun == 0) {//第一次初始化操作
                initView();
                setListener();
                initData();
                getBannerListMethod();//轮播图
                getShopConditionMethod();//店搜索条件
                getDefaultInfo();
                isRun = 1;
            }
            // Formatted to day precision, so the comparison with the cached date differs at most
            // once per calendar day and the conditions are refetched on the first visit of a new
            // day.
            String date_now = TextdescTool.getFormatTime(System.currentTimeMillis(), "yyyy-MM-dd");
            String date_old = ConfigPrefereces.getCacheDate3(getActivity());

            // On the first visible call, the setup above has already requested conditions, but the
            // date is written only when that response arrives, so a missing or old date starts a
            // second request here.
            if (date_old == null || !date_old.equals(date_now)) {
                getShopConditionMethod();
            }
            LogUtil.e("3---date_now:" + date_now + " date_old:" + date_old);

        } else {//用户不可见时
            // Frees decoded images while the page is hidden. They are reloaded when their views
            // draw again.
            new HR_ImageLoader().clearMemoryCache();//清理图片缓存
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy so the activity is still reachable through
        // getActivity.
        unregisterRecevier();
        super.onDestroy();
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.hr.ufood.ACTION_REFRESH_list_location");
        filter.addAction("com.hr.ufood.ACTION_REFRESH_ow_list");
        getActivity().registerReceiver(receiver, filter);
    }

    private void unregisterRecevier() {
        // Any exception is ignored, including the one Android throws for a receiver that is not
        // registered.
        try {
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {

        }
    }

    /**
     * Restores the cached first page before the adapter is created, so the list shows the last
     * results before any request returns. ownList is replaced by the parsed list here, and later
     * code only clears and appends to that object.
     */
    private void initView() {
        bannerOwnList = new ArrayList<>();
        radgrp.check(R.id.own_cook);
        //  popuTypeAdapter
        typeAdapter = new ReservationPoPuAdapter_Category(getActivity(), typeList);
        sortAdapter = new ReservationPoPuAdapter_Sort(getActivity(), sortList);
        //取出缓存（店）
        String cacheData = PreferencesUtil.getStringPreference(getActivity(),
                "reservation_sp", "own_content_list", "");
        if (!TextUtils.isEmpty(cacheData)) {
            ownList = JSON.parseArray(cacheData, ShopInfoVo.class);
        }
        reservationOwnAdapter = new ReservationOwnAdapter(getActivity(), ownList);
        slvOwn.setAdapter(reservationOwnAdapter);

        //setonitem点击
        slvOwn.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Exceptions are swallowed, so a tap on a row the adapter no longer holds does
                // nothing.
                try {
                    ShopInfoVo shopInfoVo = reservationOwnAdapter.getItem(position);
                    Bundle bundle = new Bundle();
                    bundle.putString("shop_id", shopInfoVo.getShop_id());
                    bundle.putSerializable("data", shopInfoVo);
                    startActivity(OWDetailActivity.class, bundle, 0);
                } catch (Exception e) {

                }
            }
        });


    }

    /**
     * Loads the conditions cached by getShopConditionMethod. With nothing cached, the lists stay
     * empty until the server answers.
     */
    private void initData() {
        String dataString = PreferencesUtil.getStringPreference(getActivity(),
                "reservation_sp", "search_own_condition", "");
        if (!TextUtils.isEmpty(dataString)) {
            setData(dataString);
        }
    }

    /**
     * Called both from the cache and from a fresh server response. Each call clears sortList
     * before initAllData prepends the default, so only one default entry ever exists. It also
     * reloads the banner from cache, so banners redraw whenever conditions load.
     */
    private void setData(String data) {
        JSONObject jsonObject = JSON.parseObject(data);

        String typeData = jsonObject.getString("shops_category");
        List<PopuCategoryVo> popuTypeVos = JSON.parseArray(typeData, PopuCategoryVo.class);
        typeList.clear();
        typeList.addAll(popuTypeVos);

        String sortData = jsonObject.getString("sort_codition");
        List<PopuSortVo> popuSortVos = JSON.parseArray(sortData, PopuSortVo.class);
        sortList.clear();
        sortList.addAll(popuSortVos);

        initAllData();
        initBanner();

    }


    /**
     * Inserts the default sort with id -1 and value "-1" at index 0. This shifts the server
     * entries one place, for example the first server option becomes index 1.
     */
    private void initAllData() {
        PopuSortVo popuSortVo = new PopuSortVo();
        popuSortVo.setSort_codition_id(-1);
        popuSortVo.setSort_name("默认");
        popuSortVo.setSort_value("-1");
        sortList.add(0, popuSortVo);
    }

    //banner
    private void initBanner() {
        String bannerOwnData = PreferencesUtil.getStringPreference(getActivity(),
                "reservation_sp", "banner_own_list", "");
        if (!TextUtils.isEmpty(bannerOwnData)) {
            bannerOwnList = JSON.parseArray(bannerOwnData, ReservationBannerVo.class);
            bv_banner.setBanners(bannerOwnList);
        }
    }

    /**
     * Resets to page 1 so the initial search replaces the cached list rather than appending to it.
     */
    private void getDefaultInfo() {
        currentOwnPage = 1;
        pullSearchShopsOwnMethod();
    }

    private void setListener() {
        // Pull down restarts at page 1, which replaces the list. Pull up advances the page before
        // the request and relies on the rollback in the response handler when the request yields
        // nothing.
        myScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                currentOwnPage = 1;
                pullSearchShopsOwnMethod();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                currentOwnPage += 1;
                pullSearchShopsOwnMethod();
            }
        });
    }

    /**
     * Called on both success and failure so the pull indicator never stays spinning.
     */
    private void stopRefresh() {
        myScrollView.onRefreshComplete();
    }

    @OnClick({2131362739, 2131362741, 2131362582, 2131362746, 2131362747})
    public void onMyClick(View view) {
        switch (view.getId()) {

            case R.id.llTypeChoice:
                showTypePopu();
                break;
            case R.id.llSortChoice:
                showSortPopu();
                break;
            case R.id.own_cook:
                if (typeList != null && typeList.size() > 1) {
                    cookVo = typeList.get(0);
                    brandVo = typeList.get(1);
                    cook.setText(cookVo.getCuisine_name());
                    brand.setText(brandVo.getCuisine_name());

                    currentOwnPage = 1;
                    type_index = 0;
                    pullSearchShopsOwnMethod();
                }
                break;
            case R.id.own_brand:
                if (typeList != null && typeList.size() > 1) {
                    cookVo = typeList.get(0);
                    brandVo = typeList.get(1);
                    cook.setText(cookVo.getCuisine_name());
                    brand.setText(brandVo.getCuisine_name());
                    type_index = 1;
                    currentOwnPage = 1;
                    pullSearchShopsOwnMethod();
                }
                break;


        }
    }

    /**
     * The popup and its views are created once and then reused. The adapter, its highlighted row
     * and both listeners are reattached on every show, so the highlight follows type_index even
     * after a radio button changed it.
     */
    private void showTypePopu() {
        if (typePopuWindow == null) {
            typePopuWindow = new MyPopuWindow(getActivity(), R.layout.popu_reservationframgent_type,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                    R.style.PopupAnimation, llTopChoice, Gravity.BOTTOM, 0, 1);

            llTypePopu = (LinearLayout) typePopuWindow.getPopuRootView().findViewById(R.id.llTypePopu);
            lvTypePopuList = (ListView) typePopuWindow.getPopuRootView().findViewById(R.id.lvPopuType);

        }
        typeAdapter.setList(typeList);
        lvTypePopuList.setAdapter(typeAdapter);
        typeAdapter.setnSelect(type_index);
        typeAdapter.notifyDataSetChanged();

        typePopuWindow.showDropDown();

        llTypePopu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (typePopuWindow != null) {
                    typePopuWindow.dismiss();
                }
            }
        });

        lvTypePopuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PopuCategoryVo popuTypeVo = typeAdapter.getItem(position);
                tvType.setText(popuTypeVo.getCuisine_name());
                typePopuWindow.dismiss();
                // The index is stored before the search because pullSearchShopsOwnMethod reads the
                // category from type_index, not from the tapped item.
                type_index = position;
                currentOwnPage = 1;
                pullSearchShopsOwnMethod();

            }
        });

    }


    /**
     * Same lazy, reuse-on-show pattern as showTypePopu, applied to the sort options and
     * sort_index.
     */
    private void showSortPopu() {
        if (sortPopuWindow == null) {
            sortPopuWindow = new MyPopuWindow(getActivity(), R.layout.popu_reservationframgent_sort,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                    R.style.PopupAnimation, llTopChoice, Gravity.BOTTOM, 0, 1);

            llSortPopu = (LinearLayout) sortPopuWindow.getPopuRootView().findViewById(R.id.llSortPopu);
            lvSortPopuList = (ListView) sortPopuWindow.getPopuRootView().findViewById(R.id.lvPopuSort);

        }
        sortAdapter.setList(sortList);
        lvSortPopuList.setAdapter(sortAdapter);
        sortAdapter.setnSelect(sort_index);

        sortAdapter.notifyDataSetChanged();

        sortPopuWindow.showDropDown();

        llSortPopu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sortPopuWindow != null) {
                    sortPopuWindow.dismiss();
                }

            }
        });

        lvSortPopuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PopuSortVo popuSortVo = sortAdapter.getItem(position);
                tvSort.setText(popuSortVo.getSort_name());
                // A tap on row 0 selects the default sort, which sends "-1" as the sort value.
                sort_index = position;
                sortPopuWindow.dismiss();
                currentOwnPage = 1;
                pullSearchShopsOwnMethod();
            }
        });


    }

    //店 搜索条件接口
    private void getShopConditionMethod() {
        new OrderApi().getShopCondition(new PanLvApi.ApiCallBack() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                String data = ErrorCode.getData(getActivity(), responseInfo.result);
                if (!TextUtils.isEmpty(data)) {
                    PreferencesUtil.setStringPreferences(getActivity(),
                            "reservation_sp", "search_own_condition", data);
                    ConfigPrefereces.setCacheDate3(getActivity(), TextdescTool.getFormatTime(System.currentTimeMillis(),
                            "yyyy-MM-dd"));
                    setData(data);
                }

            }

            @Override
            public void onFailure(HttpException exception, String message) {
                super.onFailure(exception, message);

            }
        });
    }

    //搜索 店
    private void pullSearchShopsOwnMethod() {
        // Categories become the cuisine_id query value. If type_index is past the end, for example
        // 3 after a refresh left 2 categories, entry 0 is used, and an empty list sends -1.
        int _cuisine_id = -1;
        if (typeList.size() > 0) {
            if (typeList.size() > type_index) {
                _cuisine_id = typeList.get(type_index).getCuisine_id();
            } else {
                _cuisine_id = typeList.get(0).getCuisine_id();
            }
        }
        String _sort_value = "-1";
        // Same fallback for the sort value, so with an empty sortList the query carries "-1".
        if (sortList.size() > 0) {
            if (sortList.size() > sort_index) {
                _sort_value = sortList.get(sort_index).getSort_value();
            } else {
                _sort_value = sortList.get(0).getSort_value();
            }
        }

        // Only overwrites the stored coordinates when a location is known. Otherwise the last
        // values, or "0", are sent.
        if (HRConstants.tmplatLng != null) {
            lat = String.valueOf(HRConstants.tmplatLng.latitude);
            lng = String.valueOf(HRConstants.tmplatLng.longitude);
        }
        Map<String, String> map = new HashMap<>();
        map.put("lat", lat);
        map.put("lng", lng);
        map.put("cuisine_id", _cuisine_id + "");
        map.put("sort_value", _sort_value + "");
        map.put("page", currentOwnPage + "");

        new OrderApi().getSearchShops_Own(map, new PanLvApi.ApiCallBack() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                // Stopped before parsing so the indicator also ends when the response holds no
                // data.
                stopRefresh();
                String data = ErrorCode.getData(getActivity(), responseInfo.result);

                // An empty answer on a later page means no more results, and the page is stepped
                // back, for example from 3 to 2. On page 1 it means no matches, so the visible
                // list is emptied.
                if (TextUtils.isEmpty(data)) {
                    if (currentOwnPage > 1) {
                        currentOwnPage -= 1;
                    } else {
                        ownList.clear();
                        reservationOwnAdapter.notifyDataSetChanged();
                    }
                } else {
                    List<ShopInfoVo> shopInfoVos = JSON.parseArray(data, ShopInfoVo.class);
                    // Only page 1 is cached, and it replaces the list, so the cache always holds
                    // the first page of the latest search. Later pages are appended.
                    if (currentOwnPage == 1) {
                        PreferencesUtil.setStringPreferences(getActivity(),
                                "reservation_sp", "own_content_list", data);
                        ownList.clear();
                    }
                    ownList.addAll(shopInfoVos);
                    reservationOwnAdapter.notifyDataSetChanged();

                }
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                super.onFailure(exception, message);
                // Rolls back the page advanced by pull-up so the failed page is retried next time.
                // Page 1 stays at 1.
                if (currentOwnPage > 1) {
                    currentOwnPage -= 1;
                }
                stopRefresh();
            }
        });
    }


    //  轮播图
    private void getBannerListMethod() {
        new OrderApi().getBannerList("1", new PanLvApi.ApiCallBack() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                String data = ErrorCode.getData(getActivity(), responseInfo.result);
                if (!TextUtils.isEmpty(data)) {
                    PreferencesUtil.setStringPreferences(getActivity(),
                            "reservation_sp", "banner_own_list", data);
                    bannerOwnList = JSON.parseArray(data, ReservationBannerVo.class);

                    //图片轮播
                    bv_banner.setBanners(bannerOwnList);
                }
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                super.onFailure(exception, message);

            }
        });
    }

    /**
     * The location action only updates lat and lng, falling back to "0" when no location is known,
     * and the next search uses them. The list action restarts the search at page 1.
     */
    private class MyBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.hr.ufood.ACTION_REFRESH_list_location".equals(action)) {
                if (HRConstants.tmplatLng == null) {
                    lat = "0";
                    lng = "0";
                } else {
                    lat = String.valueOf(HRConstants.tmplatLng.latitude);
                    lng = String.valueOf(HRConstants.tmplatLng.longitude);
                }
            } else if ("com.hr.ufood.ACTION_REFRESH_ow_list".equals(action)) {
                currentOwnPage = 1;
                pullSearchShopsOwnMethod();
            }
        }
    }
}
