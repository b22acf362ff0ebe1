/*
 * Shows a paged, filterable list of reservable food items with a banner, and starts a reservation
 * for a chosen item. The first time the fragment becomes visible, it builds adapters, wires
 * pull-to-refresh, applies filter conditions and the banner from preferences, then requests the
 * banner, fresh filter conditions and page 1 of goods. The time, category and sort lists each get
 * a synthetic -1 entry first when their array is present. The selected positions time_index,
 * type_index and sort_index index into those lists when pullSearchGoodsFoodMethod builds its
 * query. Tapping an item's action checks login, fetches that item's remaining dinner times, shows
 * a picker, and on confirm opens order entry with the goods and the chosen time-table entry.
 */
package com.hr.ufood.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.zero.android.common.view.pulltorefresh.PullToRefreshBase;
import cn.zero.android.common.view.pulltorefresh.PullToRefreshScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hr.ufood.Vo.GoodsTimeTableVo;
import com.hr.ufood.Vo.GoodsVo;
import com.hr.ufood.Vo.PopuSortVo;
import com.hr.ufood.Vo.PopuTimeVo;
import com.hr.ufood.Vo.PopuTypeVo;
import com.hr.ufood.Vo.ReservationBannerVo;
import com.hr.ufood.adapter.ReservationFoodAdapter_New;
import com.hr.ufood.adapter.ReservationPoPuAdapter_Sort;
import com.hr.ufood.adapter.ReservationPoPuAdapter_Time;
import com.hr.ufood.adapter.ReservationPoPuAdapter_Type;
import com.hr.ufood.api.ErrorCode;
import com.hr.ufood.api.GoodsApi;
import com.hr.ufood.api.OrderApi;
import com.hr.ufood.api.PanLvApi;
import com.hr.ufood.application.MyApplication;
import com.hr.ufood.async.HR_ImageLoader;
import com.hr.ufood.constants.HRConstants;
import com.hr.ufood.interfaces.Interface;
import com.hr.ufood.preferences.ConfigPrefereces;
import com.hr.ufood.ui.Dinner2DetailActivity;
import com.hr.ufood.ui.Dinner2OrderEnterActivity;
import com.hr.ufood.ui.LoginActivity;
import com.hr.ufood.ui.base.HRBaseFragment;
import com.hr.ufood.utils.LogUtil;
import com.hr.ufood.utils.PreferencesUtil;
import com.hr.ufood.utils.TextdescTool;
import com.hr.ufood.widget.BannerView;
import com.hr.ufood.widget.MyPopuWindow;
import com.hr.ufood.widget.MyScrollList;
import com.hr.ufood.widget.SelectPicker;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zero.hcd.ui.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReservationFoodFragment_New extends HRBaseFragment {

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_reservation_food_new;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Puts the placeholder labels on the three filter headers and builds the synthetic entries
     * that setData prepends to each filter list. Registers the receiver that onDestroy
     * unregisters.
     */
    @Override
    protected void init(View v) {
        super.init(v);
        // Created here because showPopu1 attaches this same listener to the confirm and cancel
        // buttons of the time picker.
        clickListener = new onClickListener();
        tvTime.setText("全部");
        tvType.setText("全部");
        tvSort.setText("默认");

        PopuTimeVo_all = new PopuTimeVo();
        PopuTimeVo_all.setGoods_time_id(-1);
        PopuTimeVo_all.setGoods_time_name("全部");

        PopuTypeVo_all = new PopuTypeVo();
        PopuTypeVo_all.setGoods_home_persons_id(-1);
        PopuTypeVo_all.setGoods_persons("全部");

        PopuSortVo_all = new PopuSortVo();
        PopuSortVo_all.setSort_codition_id(-1);
        PopuSortVo_all.setSort_name("默认");
        // Unlike the two ids, the sort value is a string, because pullSearchGoodsFoodMethod puts
        // it into the request unchanged.
        PopuSortVo_all.setSort_value("-1");

        receiver = new MyBroadcast();
        registerReceiver();
    }

    @ViewInject(R.id.myScrollView)
    private PullToRefreshScrollView myScrollView;
    @ViewInject(R.id.slvFood)
    private MyScrollList slvFood;
    @ViewInject(R.id.bv_banner)
    private BannerView bv_banner;

    /**
     * The isRun guard makes view setup and the first loads run only once. The date check below
     * runs on every visible call, so filter conditions refresh when the day changes while the
     * fragment is kept.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (isRun == 0) {
                initView();
                setListener();
                initData();
                getBannerListMethod();
                getSearchConditionMethod();
                getDefaultInfo();
                isRun = 1;
            }
            //如果跨天，自动刷新初筛数据
            String date_now = TextdescTool.getFormatTime(System.currentTimeMillis(), "yyyy-MM-dd");
            String date_old = ConfigPrefereces.getCacheDate2(getActivity());
            // date_old is the yyyy-MM-dd stored by getSearchConditionMethod after its last
            // successful fetch. A null value (never fetched) or a different day triggers a
            // refetch.
            if (date_old == null || !date_old.equals(date_now)) {
                getSearchConditionMethod();
            }
            LogUtil.e("2---date_now:" + date_now + " date_old:" + date_old);
        } else {
            // Frees image memory while the fragment is not visible.
            new HR_ImageLoader().clearMemoryCache();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, while getActivity can still return the host.
        unregisterRecevier();
        super.onDestroy();
    }

    //***************************************************广播

    private BroadcastReceiver receiver ;

    /**
     * The refresh action reloads page 1 only once reservationFoodAdapter exists, that is after
     * initView has run, since the response handler notifies it. The location action only updates
     * lat and lng and sends no request. pullSearchGoodsFoodMethod rereads HRConstants.tmplatLng
     * itself anyway.
     */
    private class MyBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.hr.ufood.ACTION_REFRESH_dinner_list".equals(action) && reservationFoodAdapter != null) {
                currentFoodPage = 1;
                pullSearchGoodsFoodMethod();
            } else if ("com.hr.ufood.ACTION_REFRESH_list_location".equals(action)) {
                // With no known location, both coordinates fall back to "0".
                if (HRConstants.tmplatLng==null){
                    lat = "0";
                    lng = "0";
                }else{
                    lat = String.valueOf(HRConstants.tmplatLng.latitude);
                    lng = String.valueOf(HRConstants.tmplatLng.longitude);
                }
            }
        }
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.hr.ufood.ACTION_REFRESH_dinner_list");
        filter.addAction("com.hr.ufood.ACTION_REFRESH_list_location");
        getActivity().registerReceiver(receiver, filter);
    }

    /**
     * Errors are swallowed, for example when the receiver is not registered or the fragment is
     * detached.
     */
    private void unregisterRecevier() {
        try {
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }

    @ViewInject(R.id.tvTime)
    private TextView tvTime;
    @ViewInject(R.id.tvType)
    private TextView tvType;
    @ViewInject(R.id.tvSort)
    private TextView tvSort;

    @ViewInject(R.id.llTopChoice)
    private LinearLayout llTopChoice;
    /**
     * Bound to the same view id as llTopChoice, so both fields refer to one layout.
     */
    @ViewInject(R.id.llTopChoice)
    private LinearLayout llTitle;

    // 下拉列表
    private MyPopuWindow timePopuWindow, typePopuWindow, sortPopuWindow;
    private LinearLayout llSortPopu, llTypePopu, llTimePopu;
    private ListView lvTimePopuList, lvTypePopuList, lvSortPopuList;

    //列表适配器
    private ReservationPoPuAdapter_Time timeAdapter;
    private ReservationPoPuAdapter_Type typeAdapter;
    private ReservationPoPuAdapter_Sort sortAdapter;

    //筛选条件数据
    private List<PopuTimeVo> timeList = new ArrayList<PopuTimeVo>();
    private List<PopuTypeVo> typeList = new ArrayList<PopuTypeVo>();
    private List<PopuSortVo> sortList = new ArrayList<PopuSortVo>();

    /**
     * Id -1 entries meaning "all" or "default"; setData puts each one at position 0.
     */
    private PopuTimeVo PopuTimeVo_all;
    private PopuTypeVo PopuTypeVo_all;
    private PopuSortVo PopuSortVo_all;

    private SelectPicker mSelectPicker1;
    private MyPopuWindow mPopuWindow1;
    private TextView tvPopuCancer1, tvPopuEnter1;
    private View.OnClickListener clickListener;

    /**
     * Cancel only dismisses. Confirm stores the picker index in time, then passes tmpgoodsVo and
     * the time-table entry at that index. Index i of the picker matches index i of
     * list_goodstimetable because getOrderTime builds both in one loop. If building the bundle
     * throws, order entry still opens with no extras.
     */
    private class onClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (tvPopuCancer1 == v) {
                mPopuWindow1.dismiss();
            } else if (tvPopuEnter1 == v) {
                mPopuWindow1.dismiss();
                //开始预约订单
                time = mSelectPicker1.getSelectIndex();
                // Nothing opens when the network check fails.
                if (MyApplication.getInstance().checkNetWork(true)) {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", tmpgoodsVo);
                        bundle.putSerializable("time", (Serializable) list_goodstimetable.get(time));
                        startActivity(Dinner2OrderEnterActivity.class, bundle);
                    } catch (Exception e) {
                        startActivity(Dinner2OrderEnterActivity.class, null);
                    }
                }
            }
        }
    }

    private String lat = "0";
    private String lng = "0";
    private String goods_time_id = "-1";
    private String goods_home_persons_id = "-1";
    private String sort_value = "-1";
    private String sort_codition_id = "-1";

    private boolean scrollFlag = false;
    /**
     * Item whose reserve action was tapped; goodsCallBack sets it and the confirm button reads it.
     */
    private GoodsVo tmpgoodsVo;
    /**
     * Picker position chosen on confirm.
     */
    private int time;
    //***********************列表 属性

    private ReservationFoodAdapter_New reservationFoodAdapter;
    private List<GoodsVo> goodsList = new ArrayList<GoodsVo>();
    /**
     * One-based page number. Pull-up increments it before requesting. Failure, or an empty later
     * page, decrements it back so the next pull-up asks for the same page again.
     */
    private int currentFoodPage = 1;
    private List<ReservationBannerVo> bannerFoodList = new ArrayList<ReservationBannerVo>();

    private int lastVisibleItemPosition = 0;
    /**
     * 0 until the one-time setup in setUserVisibleHint has run, then 1.
     */
    private int isRun = 0;

    /**
     * Selected positions in timeList, typeList and sortList. Position 0 is the synthetic all or
     * default entry whenever setData found the array.
     */
    private int time_index = 0;
    private int type_index = 0;
    private int sort_index = 0;

    /**
     * 初始化筛选适配器和商品列表
     */
    private void initView() {
        // Goods list and popup adapters share the fragment's lists, so later clear/add calls on
        // them show up after a notify.
        goods_time_id = "-1";

        timeAdapter = new ReservationPoPuAdapter_Time(getActivity(), timeList);
        typeAdapter = new ReservationPoPuAdapter_Type(getActivity(), typeList);
        sortAdapter = new ReservationPoPuAdapter_Sort(getActivity(), sortList);

        reservationFoodAdapter = new ReservationFoodAdapter_New(getActivity(), goodsList, new goodsCallBack());
        slvFood.setAdapter(reservationFoodAdapter);
        // Opens the detail screen with request code 0, passing the id and the whole item. Any
        // exception, such as a bad position, is ignored.
        slvFood.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    GoodsVo goodsVo = reservationFoodAdapter.getItem(position);
                    Bundle bundle = new Bundle();
                    bundle.putInt("goods_id",goodsVo.getGoods_id());
                    bundle.putSerializable("data", goodsVo);
                    startActivity(Dinner2DetailActivity.class, bundle, 0);
                } catch (Exception e) {
                }
            }
        });

    }

    //适配器点击接口
    private class goodsCallBack implements Interface.GoodsCallBack {
        @Override
        public void ActionItemClink(int position) {
            try {
                if (!MyApplication.getInstance().isLogin()) {
                    hasAnimiation = true;
                    startActivity(LoginActivity.class, null, 1);
                    return;
                }
                tmpgoodsVo = reservationFoodAdapter.getItem(position);
                getOrderTime();
            } catch (Exception e) {
            }
        }
    }

    /**
     * goods_time_id of the last time filter picked, -1 until one is picked. getOrderTime compares
     * it with each time-table timestamp to preselect a picker row.
     */
    private int ordertime_time = -1;
    /**
     * Applies the condition JSON from the last successful fetch, so filters and banner show before
     * the network answers. An empty stored value means nothing was saved yet and nothing is
     * applied.
     */
    private void initData() {
        String dataString = PreferencesUtil.getStringPreference(getActivity(), "reservation_sp", "search_food_condition", "");
        if (!TextUtils.isEmpty(dataString)) {
            setData(dataString);
        }
    }

    /**
     * Expects an object with arrays goods_time, goods_category and sort_codition. Each list is
     * cleared. If its key is absent, parseArray gives null and the list stays empty, so the
     * request sends -1 for that filter. For example, goods_time [A, B] gives timeList [all(-1), A,
     * B], and time_index 2 selects B.
     */
    private void setData(String data) {
        JSONObject jsonObject = JSON.parseObject(data);
        String timeData = jsonObject.getString("goods_time");
        List<PopuTimeVo> popuTimeVos = JSON.parseArray(timeData, PopuTimeVo.class);
        timeList.clear();
        if (popuTimeVos != null) {
            timeList.add(PopuTimeVo_all);
            timeList.addAll(popuTimeVos);
        }

        String typeData = jsonObject.getString("goods_category");
        List<PopuTypeVo> popuTypeVos = JSON.parseArray(typeData, PopuTypeVo.class);
        typeList.clear();
        if (popuTypeVos != null) {
            typeList.add(PopuTypeVo_all);
            typeList.addAll(popuTypeVos);
        }

        String sortData = jsonObject.getString("sort_codition");
        List<PopuSortVo> popuSortVos = JSON.parseArray(sortData, PopuSortVo.class);
        sortList.clear();
        if (popuSortVos != null) {
            sortList.add(PopuSortVo_all);
            sortList.addAll(popuSortVos);
        }
        initAllData();

        // Chained here so the stored banner is applied whenever conditions are applied, from
        // preferences or from the network.
        initBanner();
    }

    private void initAllData(){

    }

    private void initBanner() {
        String bannerFoodData = PreferencesUtil.getStringPreference(getActivity(), "reservation_sp", "banner_food_list", "");
        // Replaces the list reference instead of filling it; the banner view receives the new list
        // each time.
        if (!TextUtils.isEmpty(bannerFoodData)) {
            bannerFoodList = JSON.parseArray(bannerFoodData, ReservationBannerVo.class);
            bv_banner.setBanners(bannerFoodList);
        }
    }

    /**
     * Resets to page 1 and loads goods with the current filters.
     */
    private void getDefaultInfo() {
        currentFoodPage = 1;
        pullSearchGoodsFoodMethod();
    }

    /**
     * 下拉刷新设置
     */
    private void setListener() {
        // Pull-down restarts at page 1 and replaces the list. Pull-up requests the next page and
        // appends it.
        myScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                currentFoodPage = 1;
                pullSearchGoodsFoodMethod();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                currentFoodPage++;
                pullSearchGoodsFoodMethod();
            }
        });
    }

    /**
     * Must run after every goods response, success or failure, or the refresh indicator keeps
     * spinning.
     */
    private void stopRefresh() {
        myScrollView.onRefreshComplete();
    }

    /**
     * llTitle is bound but falls to the default branch, so tapping it does nothing.
     */
    @OnClick({R.id.llTimeChoice, R.id.llTypeChoice,R.id.llSortChoice,R.id.llTitle})
    public void onMyClick(View view) {
        switch (view.getId()) {
            case R.id.llTimeChoice:
                showTimePopu();
                break;
            case R.id.llTypeChoice:
                showTypePopu();
                break;
            case R.id.llSortChoice:
                showSortPopu();
                break;
            default:

                break;
        }
    }

    /**
     * 用餐时间
     */
    private void showTimePopu() {
        // The time adapter is attached only at creation. The type and sort popups reattach theirs
        // on every show.
        if (timePopuWindow == null) {
            timePopuWindow = new MyPopuWindow(getActivity(), R.layout.popu_reservationframgent_time, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, R.style.PopupAnimation, llTopChoice, Gravity.BOTTOM, 0, 1);
            llTimePopu = (LinearLayout) timePopuWindow.getPopuRootView().findViewById(R.id.llTimePopu);
            lvTimePopuList = (ListView) timePopuWindow.getPopuRootView().findViewById(R.id.lvPopuTime);
            lvTimePopuList.setAdapter(timeAdapter);
        }
        // Highlights the currently applied row before showing.
        timeAdapter.setnSelect(time_index);
        timePopuWindow.showDropDown();
        // The outer container fills the popup, so a tap outside the list dismisses it. The
        // listeners are reassigned on each show, replacing the earlier ones.
        llTimePopu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timePopuWindow != null) {
                    timePopuWindow.dismiss();
                }
            }
        });

        lvTimePopuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Besides the index, the chosen id is kept in ordertime_time for picker
                // preselection and in HRConstants.tmpWeekDay. Then page 1 is reloaded.
                PopuTimeVo popuTimeVo = timeAdapter.getItem(position);
                ordertime_time = popuTimeVo.getGoods_time_id();
                tvTime.setText(popuTimeVo.getGoods_time_name());
                HRConstants.tmpWeekDay = popuTimeVo.getGoods_time_id();
                time_index = position;

                timePopuWindow.dismiss();
                currentFoodPage = 1;
                pullSearchGoodsFoodMethod();
            }
        });

    }

    /**
     * 美食分类
     */
    private void showTypePopu() {
        if (typePopuWindow == null) {
            typePopuWindow = new MyPopuWindow(getActivity(), R.layout.popu_reservationframgent_type, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, R.style.PopupAnimation, llTopChoice, Gravity.BOTTOM, 0, 1);
            llTypePopu = (LinearLayout) typePopuWindow.getPopuRootView().findViewById(R.id.llTypePopu);
            lvTypePopuList = (ListView) typePopuWindow.getPopuRootView().findViewById(R.id.lvPopuType);
        }

        // Rebinding the list each time makes the popup reflect typeList after setData has refilled
        // it.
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
                // Only the label and index are stored; pullSearchGoodsFoodMethod reads the id from
                // typeList at type_index.
                PopuTypeVo popuTypeVo = typeAdapter.getItem(position);
                tvType.setText(popuTypeVo.getGoods_persons());
                type_index = position;
                typePopuWindow.dismiss();
                currentFoodPage = 1;
                pullSearchGoodsFoodMethod();
            }
        });
    }

    /**
     * 排序方式
     */
    private void showSortPopu() {
        if (sortPopuWindow == null) {
            sortPopuWindow = new MyPopuWindow(getActivity(), R.layout.popu_reservationframgent_sort, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, R.style.PopupAnimation, llTopChoice, Gravity.BOTTOM, 0, 1);
            llSortPopu = (LinearLayout) sortPopuWindow.getPopuRootView().findViewById(R.id.llSortPopu);
            lvSortPopuList = (ListView) sortPopuWindow.getPopuRootView().findViewById(R.id.lvPopuSort);
        }
        // Same rebinding as the type popup, so a refreshed sortList is shown.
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
                sort_index = position;
                sortPopuWindow.dismiss();
                currentFoodPage = 1;
                pullSearchGoodsFoodMethod();
            }
        });
    }

    //初筛
    private void getSearchConditionMethod() {
        OrderApi orderApi = new OrderApi();
        orderApi.getSearchCondition(new PanLvApi.ApiCallBack() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                String data = ErrorCode.getData(getActivity(), responseInfo.result);
                if (!TextUtils.isEmpty(data)) {
                    PreferencesUtil.setStringPreferences(getActivity(), "reservation_sp", "search_food_condition", data);
                    ConfigPrefereces.setCacheDate2(getActivity(), TextdescTool.getFormatTime(System.currentTimeMillis(), "yyyy-MM-dd"));
                    setData(data);
                }
            }

            @Override
            public void onFailure(HttpException exception, String error) {
                super.onFailure(exception, error);
            }

        });
    }

    /**
     * 刷新、加载接口
     */
    private void pullSearchGoodsFoodMethod() {
        if (HRConstants.tmplatLng==null){
            lat = "0";
            lng = "0";
        }else{
            lat = String.valueOf(HRConstants.tmplatLng.latitude);
            lng = String.valueOf(HRConstants.tmplatLng.longitude);
        }

        int _goods_time_id = -1;
        if (timeList.size()>0) {
            if (timeList.size() > time_index) {
                _goods_time_id = timeList.get(time_index).getGoods_time_id();
            } else {
                _goods_time_id = timeList.get(0).getGoods_time_id();
            }
        }

        int _goods_home_persons_id = -1;
        if (typeList.size()>0) {
            if (typeList.size() > type_index) {
                _goods_home_persons_id = typeList.get(type_index).getGoods_home_persons_id();
            } else {
                _goods_home_persons_id = typeList.get(0).getGoods_home_persons_id();
            }
        }

        String _sort_value = "-1";
        if (sortList.size()>0) {
            if (sortList.size() > sort_index) {
                _sort_value = sortList.get(sort_index).getSort_value();
            } else {
                _sort_value = sortList.get(0).getSort_value();
            }
        }

        Map<String, String> pramas = new HashMap<String, String>();
        pramas.put("lat", lat);
        pramas.put("lng", lng);
        pramas.put("goods_time_id", _goods_time_id + "");
        pramas.put("goods_home_persons_id", _goods_home_persons_id + "");
        pramas.put("sort_value", _sort_value);
        pramas.put("page", currentFoodPage + "");
        // Sends the user's vip value, or 0 when there is no user info.
        pramas.put("vip", getUserInfoVo()==null?0+"":getUserInfoVo().getVip()+"");

        OrderApi orderApi = new OrderApi();
        orderApi.getSearchShops_Food(pramas, new PanLvApi.ApiCallBack() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                stopRefresh();
                String data = ErrorCode.getData(getActivity(), responseInfo.result);
                // Empty data on a later page means no more items, so the page number steps back.
                // On page 1 it means no results, so the list is emptied.
                if (TextUtils.isEmpty(data)) {
                    if (currentFoodPage > 1) {
                        currentFoodPage--;
                    } else {
                        goodsList.clear();
                        reservationFoodAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Page 1 replaces the list and is stored in preferences. Later pages append: a
                    // page 2 with 10 items grows goodsList by 10.
                    if (currentFoodPage == 1) {
                        PreferencesUtil.setStringPreferences(getActivity(), "reservation_sp", "food_content_list", data);
                        goodsList.clear();
                    }
                    List<GoodsVo> goodsVos = JSON.parseArray(data, GoodsVo.class);
                    goodsList.addAll(goodsVos);
                    reservationFoodAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(HttpException exception, String error) {
                super.onFailure(exception, error);
                // Rolls back a pull-up so the failed page is requested again next time; page 1
                // stays 1.
                if (currentFoodPage > 1) {
                    currentFoodPage--;
                }
                stopRefresh();
            }
        });
    }

    /**
     * 群广告
     */
    private void getBannerListMethod() {
        // On success, stores the banner JSON that initBanner reads on later setData calls, then
        // shows it at once.
        OrderApi orderApi = new OrderApi();
        orderApi.getBannerList("0", new PanLvApi.ApiCallBack() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                String data = ErrorCode.getData(getActivity(), responseInfo.result);
                if (!TextUtils.isEmpty(data)) {
                    PreferencesUtil.setStringPreferences(getActivity(), "reservation_sp", "banner_food_list", data);
                    bannerFoodList = JSON.parseArray(data, ReservationBannerVo.class);
                    bv_banner.setBanners(bannerFoodList);
                }
            }

            @Override
            public void onFailure(HttpException exception, String error) {
                super.onFailure(exception, error);
            }

        });
    }

    /**
     * 预约餐时间
     */
    private void showPopu1() {
        // No remaining times means the item is fully booked. After the toast, the refresh
        // broadcast is also caught by this fragment's own receiver, which reloads page 1.
        if (times == null || times.length == 0) {
            showToast_HR("抱歉，该商品已被预约完了！");
            getActivity().sendBroadcast(new Intent("com.hr.ufood.ACTION_REFRESH_dinner_list"));
            return;
        }
        if (mPopuWindow1 == null) {
            // Built once and anchored to the decor view of the parent fragment's activity, so this
            // fragment must be hosted inside a parent fragment.
            mPopuWindow1 = new MyPopuWindow(getActivity(),
                    R.layout.myselect_popu,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    R.style.PopupAnimation,
                    getParentFragment().getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

            mSelectPicker1 = (SelectPicker) mPopuWindow1.getPopuRootView().findViewById(R.id.myselect_popu_selectpicker);

            tvPopuEnter1 = (TextView) mPopuWindow1.getPopuRootView().findViewById(R.id.myselect_popu_enter);
            tvPopuCancer1 = (TextView) mPopuWindow1.getPopuRootView().findViewById(R.id.myselect_popu_cancer);
            tvPopuEnter1.setOnClickListener(clickListener);
            tvPopuCancer1.setOnClickListener(clickListener);
        }
        // The picker is reloaded with the newest labels on every show. A failing setValue is
        // ignored and leaves the picker's current position.
        mSelectPicker1.setAdapter(times);
        try {
            mSelectPicker1.setValue(ordertime_index);
        } catch (Exception e) {
        }
        mPopuWindow1.show();
    }

    /**
     * Picker labels, parallel to list_goodstimetable; null until the first fetch succeeds.
     */
    private String[] times = null;
    private int ordertime_index = 0;
    private List<GoodsTimeTableVo> list_goodstimetable = new ArrayList<GoodsTimeTableVo>();

    /**
     * Fetches the item's remaining dinner times and builds each label as week, date and category
     * name separated by two spaces. It preselects the entry whose timestamp equals ordertime_time;
     * the last match wins, and 0 is used when none match. For example, timestamps [1, 3, 3] with
     * ordertime_time 3 give index 2. An empty array leaves times empty, so showPopu1 shows the
     * fully-booked toast. A parse error is swallowed and no popup appears.
     */
    private void getOrderTime() {
        GoodsApi goodsApi = new GoodsApi();
        goodsApi.get_remain_dinner_time(tmpgoodsVo.getGoods_id() + "", new PanLvApi.ApiCallBack() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                String data = ErrorCode.getData(getActivity(), responseInfo.result);
                if (!TextUtils.isEmpty(data)) {
                    try {
                        List<GoodsTimeTableVo> goodsTimeTableVos = JSON.parseArray(data, GoodsTimeTableVo.class);
                        list_goodstimetable.clear();
                        list_goodstimetable.addAll(goodsTimeTableVos);
                        int size = list_goodstimetable.size();
                        times = new String[size];
                        ordertime_index = 0;
                        for (int i = 0; i < size; i++) {
                            GoodsTimeTableVo _goodsTimeTableVo = list_goodstimetable.get(i);
                            if (_goodsTimeTableVo.getTimestamp() == ordertime_time) {
                                ordertime_index = i;
                            }
                            times[i] = _goodsTimeTableVo.getWeek() + "  " + _goodsTimeTableVo.getDate() + "  " + _goodsTimeTableVo.getGoods_category_name();
                        }
                        showPopu1();
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onFailure(HttpException exception, String error) {
                super.onFailure(exception, error);
                // Only a toast; tmpgoodsVo keeps the tapped item.
                showToast_HR("网络失败！");
            }

        });

    }

}
