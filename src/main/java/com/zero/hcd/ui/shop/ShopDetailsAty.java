/*
 * Shows one shop's details and goods list, and builds a shopping cart that is handed to one of
 * three order screens. Each goods request returns a "shop" part, which fills the header, the
 * delivery date and a reverse geocode of the shop's position, and a "goods" part, which is paged
 * into goodsList. Plus and minus taps go through getCartType, which changes an item's "num" in
 * place, rebuilds cartList from goodsList with addCart, and recounts the totals with setTotal. The
 * tab group sets OrderType and cate_id and reloads from page 1. orderTime, which the date picker
 * sets, chooses between the current and the advance price and is stamped on every cart item.
 */
package com.zero.hcd.ui.shop;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.util.MapUtils;
import cn.zero.android.common.util.ScreenUtils;
import cn.zero.android.common.util.StringUtils;
import cn.zero.android.common.view.FButton;
import cn.zero.android.common.view.pulltorefresh.PullToRefreshBase;
import cn.zero.android.common.view.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import cn.zero.android.common.view.pulltorefresh.PullToRefreshListView;
import cn.zero.android.common.view.wheel.adapters.WheelViewAdapter;
import cn.zero.android.common.view.wheel.widget.WheelView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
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
import com.milatec.frame.share.QuickShare;
import com.milatec.frame.tool.DateTool;
import com.zero.hcd.http.Collect;
import com.zero.hcd.http.Shop;
import com.zero.hcd.ui.BaseAty;
import com.zero.hcd.ui.R;
import com.zero.hcd.ui.member.LoginAty;
import com.zero.hcd.ui.order.DoorEatOrderAty;
import com.zero.hcd.ui.order.MenuOrderAty;
import com.zero.hcd.ui.order.PersonageOrderAty;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 商家详情
 *
 */

@SuppressLint("NewApi")
public class ShopDetailsAty extends BaseAty implements OnCheckedChangeListener, OnGetGeoCoderResultListener {
    /**
     * goodsList holds every loaded page of goods, each entry with an added "num" and "type";
     * goodsListMore is only the latest page, used while appending.
     */
    private ArrayList<Map<String, String>> goodsList, goodsListMore;
    /**
     * Created on the first page-1 reply and reused afterwards, so later reloads only notify it.
     */
    private MyAdapter adapter;
    @ViewInject(android.R.id.empty)
    private TextView empty;
    @ViewInject(android.R.id.list)
    private PullToRefreshListView listView;
    /**
     * Request helper for the goods and shop data; its replies arrive in onComplete with a URL
     * containing "shopGoods".
     */
    private Shop shop;
    private ImageView imageView, imgvHead, imgvBack, imgvCollect;
    private ImageLoader imageLoader;
    private TextView tvInfo, tvMoney, tvEatNum, tvNotice, tvAddress,
            tvDate, tvFeature, tvClose, tvOk;
    private RadioGroup layout_radgrp;
    private String OrderType = "1", // 点餐类型    1为在线点餐，2为电话点餐，3为菜单点餐
            cate_id = "7",// 商品类别
            orderTime = "1", // 1为现在马上，2为毎周预点
            SendTime = "2015-06-13  今日";// SendTime 送餐时间
    @ViewInject(R.id.aty_shopdetaalis_tvNum)
    private TextView tvNum;
    @ViewInject(R.id.aty_shopdetaalis_tvToatl)
    private TextView tvToatl;
    @ViewInject(R.id.layout_list_fbtnOk)
    private FButton fbtnOk;
    /**
     * Cart price sum recalculated by setTotal and passed on to the order screens as "total".
     */
    private double total;
    /**
     * Pattern "#.00" always prints two decimals but drops a leading zero, which setTotal adds
     * back.
     */
    private DecimalFormat df;
    /**
     * cartList holds the goods whose "num" is not "0"; dateList holds the server's delivery dates,
     * each with a "time" of the form "<date>  <label>".
     */
    private ArrayList<Map<String, String>> cartList, dateList;
    private Calendar cal ;
    /**
     * One-based page of the goods request; reset to 1 on pull-down and on tab change, raised on
     * pull-up and lowered again by onError.
     */
    private int page = 1;
    /**
     * distance is passed in by the caller (else taken from the shop reply); it contains "超出" when
     * the shop is out of delivery range.
     */
    private String shop_id ,distance,lat,lng;
    private LinearLayout linear;
    private WheelView wheelView;
    /**
     * Parsed "shop" object from the last goods reply; null until that reply arrives, which the
     * share and address handlers check.
     */
    private Map<String, String> shopMap;
    /**
     * Request helper for adding the shop to the user's favourites; its reply is matched by
     * "addCollect" in onComplete.
     */
    private Collect collect;
    /**
     * Reverse geocoder that turns the shop's lat/lng into a street name; created in onCreate and
     * released in onDestroy.
     */
    private GeoCoder mSearch;
    private MapView mMapView = null;
    private BaiduMap mBaiduMap;
    @ViewInject(R.id.linlay)
    private LinearLayout linlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        linlay.setVisibility(View.VISIBLE);
        mActionBar.hide();

        // 条目间距10dp
        listView.getRefreshableView().setDividerHeight(ScreenUtils.dpToPxInt(10));

        View vTop = View.inflate(this, R.layout.item_details_top, null);
        layout_radgrp = (RadioGroup) vTop.findViewById(R.id.layout_radgrp);

        // Sharing reads the header texts and the logo URL at tap time, so before the first reply
        // it shares whatever the views hold and a null image.
        vTop.findViewById(R.id.layout_details_top_imgvShare).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hasAnimiation = false;
                QuickShare quickShare = new QuickShare();
                quickShare.setTitle(tvFeature.getText().toString());
                quickShare.setText(tvInfo.getText().toString());
                quickShare.setImageUrl(shopMap == null ? null : shopMap.get("shop_logo"));
                quickShare.show();
            }
        });

        // Preselects the tab that matches cate_id: 7 and 5 are online ordering (OrderType 1), 6 is
        // phone ordering (2), 8 is menu ordering (3).
        if (cate_id.equals("7")) {
            OrderType = "1";
            layout_radgrp.check(R.id.layout_details_top_radbtnLunch);
        }
        if (cate_id.equals("5")) {
            OrderType = "1";
            layout_radgrp.check(R.id.layout_details_top_radbtnDinner);
        }
        if (cate_id.equals("6")) {
            OrderType = "2";
            layout_radgrp.check(R.id.layout_details_top_radbtnCallEat);
        }
        if (cate_id.equals("8")) {
            OrderType = "3";
            layout_radgrp.check(R.id.layout_details_top_radbtnFood);
        }
        // The listener is attached only after the preset check(), so the preset does not run
        // onCheckedChanged and does not start a second request.
        layout_radgrp.setOnCheckedChangeListener(this);

        tvAddress = (TextView) vTop.findViewById(R.id.item_detalis_top_tvAddress);
        tvDate = (TextView) vTop.findViewById(R.id.layout_details_top_tvDate);
        tvEatNum = (TextView) vTop.findViewById(R.id.item_detalis_top_tvEatNum);
        tvFeature = (TextView) vTop.findViewById(R.id.item_detalis_top_tvFeature);
        tvInfo = (TextView) vTop.findViewById(R.id.item_detalis_top_tvInfo);
        tvMoney = (TextView) vTop.findViewById(R.id.item_detalis_top_tvMoney);
        tvNotice = (TextView) vTop.findViewById(R.id.item_detalis_top_tvNotice);

        imageView = (ImageView) vTop.findViewById(R.id.item_detalis_top_imageView);
        // Caps the logo at the display size held in Settings.
        imageView.setMaxWidth(Settings.displayWidth);
        imageView.setMaxHeight(Settings.displayHeight);
        imgvHead = (ImageView) vTop.findViewById(R.id.item_detalis_top_imgvHead);
        imgvCollect = (ImageView) vTop.findViewById(R.id.layout_details_top_imgvCollect);
        imgvBack = (ImageView) vTop.findViewById(R.id.item_detalis_top_imgvBack);

        // The cook's photo opens the cook's page for this same shop_id.
        imgvHead.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("shop_id", shop_id);
                startActivity(CookdetalisAty.class, bundle);
            }
        });

        imgvBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvAddress.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Does nothing until a shop reply has supplied shopMap with its coordinates.
                if (MapUtils.isEmpty(shopMap)) return;
                bundle.putString("key", "yes");
                bundle.putString("lat", shopMap.get("lat"));
                bundle.putString("lng", shopMap.get("lng"));
                startActivity(DoorEatAty.class, bundle);
            }
        });
        // The date picker needs server dates; with none, a toast says only today can be booked,
        // and with menu ordering (OrderType 3) the tap is ignored.
        tvDate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ListUtils.isEmpty(dateList)) {
                    showToast("本商店只支持今天预定");
                } else {
                    if (!OrderType.equals("3"))
                        getDialog();
                }
            }
        });
        // Sends the member id from the user info and this shop; the progress dialog is closed
        // elsewhere, and onComplete shows the reply's "message".
        imgvCollect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog();
                collect.addCollect(application.getUserInfo().get("m_id"), shop_id, ShopDetailsAty.this);
            }
        });
        ListView refreshableView = listView.getRefreshableView();
        // The shop header scrolls as the first row of the goods list.
        refreshableView.addHeaderView(vTop);
        showProgressContent();
        // Pull-down empties the list at once and reloads page 1; pull-up asks for the next page,
        // which onComplete appends.
        listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!ListUtils.isEmpty(goodsList)) {
                    goodsList.clear();
                    adapter.notifyDataSetChanged();
                }
                page = 1;
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                ++page;
                requestData();
            }
        });

        empty.setVisibility(View.GONE);


        // 初始化地理编码检索
        mSearch = GeoCoder.newInstance();
        // The activity receives the reverse geocode result in onGetReverseGeoCodeResult.
        mSearch.setOnGetGeoCodeResultListener(this);


    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_shopdetelis;
    }

    @Override
    protected void initialized() {
        // Reads the launch extras: shop_id is required, cate_id defaults to "7", distance may be
        // absent and is then filled from the shop reply.
        cal = Calendar.getInstance();
        // Starts SendTime as today's date plus the "today" label, separated by two spaces to match
        // the server's "time" format.
        SendTime = DateTool.getStringDateShort() + "  今日";
        shop_id = getIntent().getExtras().getString("shop_id");
        cate_id = getIntent().getExtras().getString("cate_id",
                "7");
        distance = getIntent().getExtras().getString("distance");
        cartList = new ArrayList<Map<String, String>>();
        // A cart passed in under "list" is preloaded so goods counts can be restored; a missing or
        // wrongly typed extra is caught, leaving the cart empty.
        try {
            cartList.addAll((ArrayList<Map<String, String>>) getIntent()
                    .getExtras().getSerializable("list"));
        } catch (Exception e) {
        }
        imageLoader = new ImageLoader(this);
        shop = new Shop();
        collect = new Collect();
        // DecimalFormat uses half-even rounding by default, so 2.345 prints as 2.34.
        df = new DecimalFormat("#.00");
    }

    @Override
    protected void requestData() {
        // Sends page, shop, the user's stored longitude and latitude, and the current category;
        // the reply comes back to onComplete.
        shop.shopGoods(String.valueOf(page), shop_id,
                application.getLocationInfo().get("LONGITUDE"), application.getLocationInfo().get("LATITUDE"), cate_id, this);
    }

    @Override
    public void onComplete(String requestUrl, String jsonStr) {
        if (requestUrl.contains("shopGoods")) {
            Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
            if (!MapUtils.isEmpty(map)) {

                shopMap = JSONUtils.parseKeyAndValueToMap(map.get("shop"));
                if (!MapUtils.isEmpty(shopMap)) {
                    // A distance from the caller takes priority; the shop's own value is used only
                    // when none was passed in.
                    if (distance == null) distance = shopMap.get("distance");
                    tvInfo.setText(shopMap.get("cook_name") + " "
                            + shopMap.get("hometown"));
                    tvEatNum.setText(shopMap.get("shop_num") + "个人吃过");
                    tvFeature.setText(shopMap.get("shop_name"));
                    tvMoney.setText(shopMap.get("reward") + "周赏金");
                    tvNotice.setText("公告：" + shopMap.get("announcement"));
                    imageLoader.disPlay(imageView, shopMap.get("shop_logo"));
                    imageLoader.disPlay(imgvHead, shopMap.get("cook_pic"));
                    dateList = JSONUtils.parseKeyAndValueToMapList(shopMap
                            .get("date"));
                    // dateList is finally taken from the shop's "data1" entry; this is the list
                    // the date picker and SendTime use.
                    dateList = JSONUtils.parseKeyAndValueToMapList(shopMap
                            .get("data1"));
                    // Compares the current epoch seconds with today's 10:30:00 in seconds. At or
                    // after that moment the label reads "明日"; either way SendTime is the first
                    // server date.
                    if ((System.currentTimeMillis() / 1000) >= (Long.parseLong(data(DateTool.getStringDateShort()+" 10:30:00")))) {
                        // When dateList has entries, tvDate keeps "明日" while SendTime takes the
                        // first server date.
                        tvDate.setText("明日");
                        if (!ListUtils.isEmpty(dateList)) SendTime = dateList.get(0).get("time");
                    } else if (!ListUtils.isEmpty(dateList)) {
                        SendTime = dateList.get(0).get("time");
                        // A time such as the SendTime default splits on the double space into date
                        // and label; index 1, the label, is shown.
                        String[] split = dateList.get(0).get("time").split("  ");
                        tvDate.setText(split[1]);
                    }

                    // Geocoding runs only when both coordinates are present; the strings are
                    // parsed as floats before building the LatLng.
                    if (!StringUtils.isEmpty(shopMap.get("lat")) && !StringUtils.isEmpty(shopMap.get("lng"))) {

                        LatLng ptCenter = new LatLng(Float.valueOf(shopMap.get("lat")), Float.valueOf(shopMap.get("lng")));
                        // 反Geo搜索
                        mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                                .location(ptCenter));
                    }

                }
            }
            // A reply with no top-level map is parsed from null, so no goods are shown.
            Map<String, String> goodsMap = JSONUtils.parseKeyAndValueToMap(MapUtils.isEmpty(map) ? null : map
                    .get("goods"));
            if (!MapUtils.isEmpty(goodsMap)) {

                // Page 1 replaces goodsList outright. Every item starts at "num" 0 and is tagged
                // with the current cate_id as "type", which getCartType compares to block mixing
                // categories.
                if (page == 1) {
                    goodsList = JSONUtils.parseKeyAndValueToMapList(goodsMap
                            .get("goods"));
                    if (!ListUtils.isEmpty(goodsList)) {
                        for (int i = 0; i < goodsList.size(); i++) {
                            goodsList.get(i).put("num", "0");
                            goodsList.get(i).put("type", cate_id);
                            // Restores counts from the cart by matching goods_id, so goods chosen
                            // earlier show their quantities again, and also stamps the current
                            // orderTime on the matched item.
                            if (ListUtils.getSize(cartList) > 0) {
                                for (int j = 0; j < cartList.size(); j++) {
                                    if (cartList.get(j).get("goods_id")
                                            .equals(goodsList.get(i).get("goods_id"))) {

                                        goodsList.get(i).put("num",
                                                cartList.get(j).get("num"));
                                        goodsList.get(i).put("orderTime", orderTime);
                                    }
                                }
                            }
                        }
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter = new MyAdapter();
                        listView.setAdapter(adapter);
                    }
                } else {
                    // Later pages are tagged the same way and appended to goodsList; an empty page
                    // leaves the list unchanged, so pull-up can be repeated.
                    goodsListMore = JSONUtils.parseKeyAndValueToMapList(goodsMap
                            .get("goods"));
                    if (!ListUtils.isEmpty(goodsListMore)) {
                        for (int i = 0; i < goodsListMore.size(); i++) {
                            goodsListMore.get(i).put("num", "0");
                            goodsListMore.get(i).put("type", cate_id);
                            if (ListUtils.getSize(cartList) > 0) {
                                for (int j = 0; j < cartList.size(); j++) {
                                    if (cartList.get(j).get("goods_id")
                                            .equals(goodsListMore.get(i)
                                                    .get("goods_id"))) {
                                        goodsListMore.get(i).put("num",
                                                cartList.get(j).get("num"));
                                    }
                                }
                            }
                        }
                        goodsList.addAll(goodsListMore);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
            // Called for every goods reply; onError completes the refresh on the failure path.
            listView.onRefreshComplete();
        }
        if (requestUrl.contains("addCollect")) {
            // The favourite reply's "message" is shown as a toast.
            Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
            showToast(map.get("message"));
        }
        // The base handler runs after this class's handling, for all reply types.
        super.onComplete(requestUrl, jsonStr);
    }

    @Override
    public void onError(Map<String, String> error) {
        super.onError(error);
        // A failed pull-up gives back the page number it added, so the next pull-up asks for the
        // same page again; page 1 is never lowered.
        if (page > 1 && listView.isRefreshing()) page--;
        listView.onRefreshComplete();
    }

    @Override
    protected void onDestroy() {
        // Frees the geocoder before the activity is torn down.
        mSearch.destroy();
        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each tab reloads page 1 of its own category; the page-1 branch of onComplete then
        // replaces goodsList.
        showProgressDialog();
        page = 1;
        switch (checkedId) {
            case R.id.layout_details_top_radbtnLunch:
                OrderType = "1";
                cate_id = "7";
                requestData();
                break;

            case R.id.layout_details_top_radbtnDinner:
                OrderType = "1";
                cate_id = "5";
                requestData();
                break;

            case R.id.layout_details_top_radbtnCallEat:
                OrderType = "2";
                cate_id = "6";
                requestData();
                break;

            case R.id.layout_details_top_radbtnFood:
                OrderType = "3";
                cate_id = "8";
                requestData();
                break;
        }
    }

    @OnClick({R.id.layout_list_fbtnOk})
    public void onclick(View view) {
        // A cart can hold entries with "num" "0" (preloaded ones), so the items with a non-zero
        // count are counted before going on.
        if (cartList.size() >= 1) {
            int p = 0;
            //判定是否购买商品
            for (int i = 0; i < cartList.size(); i++) {
                if (!cartList.get(i).get("num").equals("0"))
                    p++;
            }
            if (p == 0) {
                showToast("你还没选择商品哦");
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("list", cartList);
            bundle.putDouble("total", total);
            bundle.putString("SendTime", SendTime);
            bundle.putString("shop_id", shop_id);
            bundle.putString("OrderType", OrderType);
            // orderTime "1" (order now) is sent as "0" and every other value as "1", so the order
            // screens get their own encoding.
            if (orderTime.equals("1")) {
                bundle.putString("orderTime", "0");
            } else {
                bundle.putString("orderTime", "1");
            }
            switch (view.getId()) {
                case R.id.layout_list_fbtnOk:
                    // A guest is sent to login first; the cart and bundle are built again on the
                    // next tap.
                    if (!Config.isLogin()) {
                        startActivity(LoginAty.class, null);
                        return;
                    }
                    // Only lunch and dinner carts (cate_id 7 or 5, judged by the first item) are
                    // blocked when distance contains the out-of-range marker; other categories can
                    // be ordered from any distance.
                    if (cartList.size() >= 1)
                        if (cartList.get(0).get("cate_id").equals("7") ||
                                cartList.get(0).get("cate_id").equals("5")) {
                            if (distance.contains("超出")) {
                                showToast("超出配送范围哦");
                                return;
                            }
                        }
                    // OrderType picks the order screen: 1 personal delivery, 2 phone or door
                    // order, 3 menu order.
                    if (OrderType.equals("1"))
                        startActivity(PersonageOrderAty.class, bundle);
                    if (OrderType.equals("2")) {
                        bundle.putString("shop_id", shop_id);
                        startActivity(DoorEatOrderAty.class, bundle);
                    }
                    if (OrderType.equals("3")) {
                        bundle.putString("shop_id", shop_id);
                        startActivity(MenuOrderAty.class, bundle);
                    }
                    break;
                default:
                    break;
            }
        } else {
            showToast("你还没选择商品哦");
        }

    }

    /**
     * Rows are built from goodsList; each row's minus and plus change that goods map in place and
     * then redraw the list.
     */
    private class MyAdapter extends BaseAdapter {
        private ViewHolder viewHolder;
        private LinearLayout.LayoutParams params;

        @Override
        public int getCount() {
            return ListUtils.getSize(goodsList);
        }

        @Override
        public Map<String, String> getItem(int position) {
            return goodsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Map<String, String> map = getItem(position);

            // setTotal runs only when a new row view is inflated, which refreshes the bottom
            // totals when the list is first laid out; recycled rows skip it.
            if (convertView == null) {
                setTotal();
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(ShopDetailsAty.this).inflate(R.layout.lisitem_detalis, parent, false);
                ViewUtils.inject(viewHolder, convertView);
                params = (LinearLayout.LayoutParams) viewHolder.imageView.getLayoutParams();
                // The goods picture takes half the display width.
                params.width = Settings.displayWidth / 2;
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            //显示相应的条目内容
            imageLoader.disPlay(viewHolder.imageView, map.get("g_pic"), null);
            viewHolder.tvName.setText(map.get("g_name"));
            viewHolder.tvNowPrice.setText(map.get("g_price"));
            // Menu ordering shows only the stock left; the other types also show the advance-order
            // price from "g_old_price".
            if (OrderType.equals("3")) {
                viewHolder.tvOldPrice.setText("剩余：" + map.get("surplus") + "份");
            } else
                viewHolder.tvOldPrice.setText("隔天定"
                        + map.get("g_old_price") + "元" + "\n" + "剩余："
                        + map.get("surplus") + "份");
            viewHolder.tvNum.setText( map.get("num"));
            // 减号
            viewHolder.tvMinus.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Lunch and dinner goods (their own "cate_id" 5 or 7) cannot be changed when
                    // the shop is out of delivery range.
                    if ((map.get("cate_id").equals("5") || map.get("cate_id")
                            .equals("7")) && (distance.contains("超出"))) {
                        showToast("超出配送范围哦");
                        return;
                    }
                    // With no stock left or a count already at 0, minus does nothing.
                    if (map.get("surplus").equals("0")
                            || Integer.parseInt(map.get("num")) == 0) {
                    } else {
                        getCartType(map, "1");

                        MyAdapter.this.notifyDataSetChanged();
                    }
                }
            });
            // 加号
            viewHolder.tvPlus.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ((map.get("cate_id").equals("5") || map.get("cate_id")
                            .equals("7")) && (distance.contains("超出"))) {
                        showToast("超出配送范围哦");
                        return;
                    }
                    // Plus is refused once the count reaches the stock left; for example, with
                    // "surplus" 3 and "num" 3 a toast says the item is sold out.
                    if (Integer.parseInt(map.get("surplus")) <= Integer.parseInt(map
                            .get("num"))) {
                        showToast("已经抢完了");
                    } else {
                        getCartType(map, "2");
                        MyAdapter.this.notifyDataSetChanged();
                    }
                }
            });

            // The picture opens the meal detail page with the whole cart, totals, send time,
            // ordering mode and distance, so that page can go on with the same cart.
            viewHolder.imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("list", cartList);
                    bundle.putDouble("total", total);
                    bundle.putString("SendTime", SendTime);
                    bundle.putString("shop_id", shop_id);
                    bundle.putString("OrderType", OrderType);
                    bundle.putString("cate_id", cate_id);
                    if (orderTime.equals("1")) {
                        bundle.putString("orderTime", "0");
                    } else {
                        bundle.putString("orderTime", "1");
                    }
                    bundle.putString("distance", distance);
                    bundle.putString("goods_id", map.get("goods_id"));
                    bundle.putString("shop_id", shop_id);
                    startActivity(MealDetailAty.class, bundle);
                }
            });
            return convertView;
        }

        private class ViewHolder {
            @ViewInject(R.id.listitem_detalis_image)
            public ImageView imageView;
            @ViewInject(R.id.listitem_detalis_tvName)
            public TextView tvName;
            @ViewInject(R.id.listitem_detalis_tvNowPrice)
            public TextView tvNowPrice;
            @ViewInject(R.id.listitem_detalis_tvOldPrice)
            public TextView tvOldPrice;
            @ViewInject(R.id.listitem_detalis_tvNum)
            public TextView tvNum;
            @ViewInject(R.id.listitem_detalis_tvMinus)
            public TextView tvMinus;
            @ViewInject(R.id.listitem_detalis_tvPlus)
            public TextView tvPlus;

        }


    }

    /**
     * Builds a bottom sheet with a three-row wheel of dateList's "time" strings; choosing a date
     * sets orderTime and SendTime.
     */
    private void getDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.wheel_view);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // This 80% width is replaced by the full display width after show(), when the window
        // attributes are set again.
        params.width = (int) (Settings.displayWidth * 0.8);
        dialog.getWindow().setAttributes(params);
        tvClose = (TextView) dialog.findViewById(R.id.aty_wheel_view_tvClose);
        tvOk = (TextView) dialog.findViewById(R.id.aty_wheel_view_tvOk);

        linear = (LinearLayout) dialog.findViewById(R.id.linear);
        wheelView = (WheelView) dialog.findViewById(R.id.wheel_view_wv);
        wheelView.setVisibleItems(3);
        // The adapter reads dateList on each call, so the wheel shows the dates from the latest
        // shop reply; observer registration is ignored.
        wheelView.setViewAdapter(new WheelViewAdapter() {
            private ViewHolder viewHolder;

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {

            }

            @Override
            public void registerDataSetObserver(DataSetObserver observer) {

            }

            @Override
            public int getItemsCount() {
                return ListUtils.getSize(dateList);
            }

            @Override
            public View getItem(int index, View convertView, ViewGroup parent) {

                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    convertView = View.inflate(ShopDetailsAty.this,
                            R.layout.listitem_item, null);
                    ViewUtils.inject(viewHolder, convertView);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }

                viewHolder.textView
                        .setText(dateList.get(index).get("time"));

                return convertView;
            }

            class ViewHolder {

                @ViewInject(R.id.listitem_item_text)
                public TextView textView;
            }

            @Override
            public View getEmptyItem(View convertView, ViewGroup parent) {
                return null;
            }

        });

        tvClose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the cart and sets every loaded goods count back to 0 when the first cart
                // item's orderTime equals the orderTime in force before this choice.
                if (cartList.size() > 0
                        && cartList.get(0).get("orderTime")
                        .equals(orderTime)) {
                    cartList.clear();
                    setTotal();
                    for (int i = 0; i < goodsList.size(); i++) {
                        goodsList.get(i).put("num", "0");
                    }
                    adapter.notifyDataSetChanged();
                }
                // Only the first wheel entry means order now ("1"); any later date is an advance
                // order ("2"), which makes setTotal use "g_old_price".
                if (wheelView.getCurrentItem() == 0) {
                    orderTime = "1";
                } else {
                    orderTime = "2";
                }
                dialog.dismiss();
                // SendTime keeps the full "time" string, while tvDate shows only the label after
                // the double space.
                SendTime = dateList.get(wheelView.getCurrentItem()).get(
                        "time");
                String[] split = dateList.get(
                        wheelView.getCurrentItem()).get("time").split("  ");
                tvDate.setText(split[1]);
            }
        });
        dialog.show();
        Window win = dialog.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The dialog is docked at the bottom and stretched to the display width.
        lp.gravity = Gravity.BOTTOM;

        lp.width = display.getWidth(); // 设置宽度
        dialog.getWindow().setAttributes(lp);
    }


    /**
     * Sums count times price over the cart, using "g_price" when ordering now and "g_old_price"
     * otherwise, and sums the counts for tvNum.
     */
    private void setTotal() {
        if (!ListUtils.isEmpty(cartList)) {
            total = 0;
            int num = 0;
            for (Map<String, String> map : cartList) {
                if (orderTime.equals("1")) {
                    total = total
                            + Double.parseDouble(map.get("num"))
                            * Double.parseDouble(map.get("g_price"))
                    ;
                } else {
                    total = total
                            + Double.parseDouble(map.get("num"))
                            * Double.parseDouble(map.get("g_old_price"))
                    ;
                }
                num = num + Integer.parseInt(map.get("num"));
            }
            tvNum.setText(num + "");
            // Fixes the output of the "#.00" pattern: 0 formats as ".00" and is shown as "0"; 0.5
            // formats as ".50" and becomes "0.50"; 12.5 shows as "12.50".
            if (df.format(total).equals(".00"))
                tvToatl.setText("0");
            else if (total < 1) {
                tvToatl.setText("0" + df.format(total));
            } else
                tvToatl.setText(df.format(total) + "");
        } else {
            tvNum.setText("0");
            tvToatl.setText("0");
        }
    }

    /**
     * Rebuilds cartList from scratch out of goodsList, keeping every item whose "num" is not "0".
     * The cart holds the same map objects as goodsList, so the orderTime stamped here also lands
     * on the list entries. Only goods in the loaded goodsList can end up in the cart.
     */
    private void addCart(Map<String, String> map) {
        if (!ListUtils.isEmpty(cartList)) {
            cartList.clear();
        }
        for (int i = 0; i < goodsList.size(); i++) {
            if (!goodsList.get(i).get("num").equals("0")) {
                cartList.add(goodsList.get(i));
            }
        }
        for (int i = 0; i < cartList.size(); i++) {
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("orderTime", orderTime);
            cartList.get(i).putAll(hashMap);
        }
    }

    /**
     * numType "1" takes one away and "2" adds one. When the cart's first item has a different
     * "type" (category), the count is left unchanged and a dialog offers to clear the cart
     * instead; the clear action empties cartList and resets the totals.
     */
    private void getCartType(final Map<String, String> map, String numType) {
        if (ListUtils.getSize(cartList) > 0) {
            if (!TextUtils.isEmpty(cartList.get(0).get("type"))
                    && !cartList.get(0).get("type").equals(map.get("type"))) {
                showDialog("提示", "您所选的商品不可同时购买，是否清除之前选择的商品", "取消", "清除", null, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cartList.clear();
                        setTotal();
                    }
                });
            } else {
                if (numType.equals("1")) {
                    int parseInt = Integer.parseInt(map.get("num"));
                    // A count already at 0 is left alone, so counts never go negative.
                    if (parseInt != 0) {
                        parseInt -= 1;
                        map.put("num", String.valueOf(parseInt));
                        addCart(map);
                        setTotal();
                    }
                } else {
                    map.put("num", String.valueOf(Integer.parseInt(map.get("num")) + 1));
                    addCart(map);
                    setTotal();
                }
            }
        } else {
            // With an empty cart any tap adds one, since there is nothing to conflict with.
            map.put("num", String.valueOf(Integer.parseInt(map.get("num")) + 1));
            addCart(map);
            setTotal();
        }
    }


    //-----------地图------------------
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // A missing result or any error code only shows a toast, and the address line keeps its
        // earlier text.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(ShopDetailsAty.this, "抱歉，未能找到结果",
                    Toast.LENGTH_LONG).show();
            return;
        } else {
            // The address line combines the shop's distance from the reply with the street found
            // by the geocoder.
            tvAddress.setText(shopMap.get("distance") + " " + result.getAddressDetail().street);
        }
    }

    /**
     * Turns a "yyyy-MM-dd HH:mm:ss" time, read in the device's default time zone, into epoch
     * seconds as a string by keeping the first ten digits of the millisecond value, e.g.
     * 1700000000000 gives "1700000000"; a parse failure returns null.
     */
    public String data(String time) {

        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.CHINA);
        Date date;
        String times = null;
        try {
            date = sdr.parse(time);
            long l = date.getTime();
            String stf = String.valueOf(l);
            times = stf.substring(0, 10);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return times;
    }

}
