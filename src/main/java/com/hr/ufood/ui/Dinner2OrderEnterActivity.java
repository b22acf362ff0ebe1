/*
 * Shows an order-confirmation screen for one goods item and the time slot passed in the launching
 * Intent's extras, then lets the user pick a coupon and pay. initialized reads both extras, seeds
 * the coupon list with a "无" placeholder whose code id is -1, fills the views and starts an
 * asynchronous coupon fetch. The fetch callback pre-selects the first returned coupon and builds
 * the picker labels. The fields discount, discount_id and total are shared by that callback, the
 * popup's confirm handler and the pay click, so the amount paid is whatever setTotal last
 * computed. A pay-result receiver is registered on init and unregistered in onDestroy, and it
 * closes the screen on success.
 */
package com.hr.ufood.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hr.ufood.Vo.DisCountVo;
import com.hr.ufood.Vo.GoodsTimeTableVo;
import com.hr.ufood.Vo.GoodsVo;
import com.hr.ufood.api.ErrorCode;
import com.hr.ufood.api.PanLvApi;
import com.hr.ufood.api.UserInfoApi;
import com.hr.ufood.constants.HRConstants;
import com.hr.ufood.manager.PayManager;
import com.hr.ufood.ui.base.HRTitleActivity;
import com.hr.ufood.widget.MyPopuWindow;
import com.hr.ufood.widget.SelectPicker;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.milatec.frame.tool.Toolkit;
import com.zero.hcd.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 堂食单人生成订单页面
 *
 */
public class Dinner2OrderEnterActivity extends HRTitleActivity{

    @ViewInject(R.id.dinner2orderenter_layout)
    private LinearLayout llRoot;
    @ViewInject(R.id.orderenter_goodsname)
    private TextView       tvGoodsName;
    @ViewInject(R.id.orderenter_shopname)
    private TextView       tvShopName;
    @ViewInject(R.id.order_price1)
    private TextView       tvGoodsPrice1;
    @ViewInject(R.id.order_price2)
    private TextView       tvGoodsPrice2;
    @ViewInject(R.id.goods_price2_layout)
    private RelativeLayout llGoodsPrice2;
    @ViewInject(R.id.orderenter_total)
    private TextView tvTotal;
    @ViewInject(R.id.goods_addr)
    private TextView tvAddr;
    @ViewInject(R.id.goods_time)
    private TextView tvTime;
    @ViewInject(R.id.goods_ow)
    private TextView tvOW;
    @ViewInject(R.id.orderenter_discount)
    private RelativeLayout rlDisCount;
    @ViewInject(R.id.orderenter_discount_text)
    private TextView tvDisCount;
    @ViewInject(R.id.orderenter_enter)
    private TextView  tvEnter;

    private GoodsVo            goodsVo;
    private GoodsTimeTableVo goodsTimeTableVo;
    /**
     * Amount in whole yuan, shown in the total view and multiplied back by 100 when paying.
     */
    private int total    = 0;
    /**
     * Selected coupon value in whole yuan, from the coupon price divided by 100 with integer
     * division.
     */
    private int discount = 0;
    /**
     * Code id of the selected coupon; -1 marks the placeholder and is sent to the server as "0".
     */
    private int discount_id = 0;
    /**
     * Backing list for the picker; after init index 0 holds the placeholder and fetched coupons
     * follow, so a picker index maps straight into this list.
     */
    private List<DisCountVo> list = new ArrayList<DisCountVo>();
    private DisCountVo       _disCountVo;// 默认
    private int              index;
    private View.OnClickListener clickListener;
    private BroadcastReceiver receiver;
    /**
     * Picker labels in the same order as list; stays null until a fetch returns data, and while
     * null showPopu1 shows the "no coupon" toast instead of the popup.
     */
    private  String[] discounts = null;// 优惠券

    private MyPopuWindow mPopuWindow1;
    private SelectPicker mSelectPicker1;
    private TextView     tvPopuCancer1;
    private TextView     tvPopuEnter1;
    private PayManager payManager;

    @Override
    protected void initTitle() {
        setBtnBack();
        setTitleContent("订单确认");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dinner2orderenter_activity;
    }

    @Override
    protected void initialized() {
        baseInit();

        // A missing bundle or extra throws or yields null; either way the null check below closes
        // the screen.
        try {

            Bundle bundle = getIntent().getExtras();
            goodsVo = (GoodsVo) bundle.getSerializable("data");
            goodsTimeTableVo = (GoodsTimeTableVo) bundle.getSerializable("time");

        } catch (Exception e) {
        }
        if (goodsVo == null || goodsTimeTableVo == null) {
            finish();
            return;
        }
        clickListener = new onClickListener();
        payManager = new PayManager(this);
        // Placeholder entry that lets the user choose no coupon; it is kept as the first element
        // whenever list is rebuilt.
        _disCountVo = new DisCountVo();
        _disCountVo.setCode_id(-1);
        _disCountVo.setCoupon_name("无");
        list.add(_disCountVo);
        initData();//展示数据
        pullDisCount();//拉取优惠

        receiver = new MyBroadcast();
        registerReceiver();

    }

    @Override
    protected void requestData() {
    }



    @Override
    protected void onDestroy() {
        unregisterRecevier();
        super.onDestroy();
    }

    private void registerReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction(HRConstants.MyBroadAction.ACTION_PAY_RESURLT);
        Toolkit.registerNotExported(this, receiver, filter);
    }

    private void unregisterRecevier(){
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, which happens when initialized finished early, so the exception is
        // swallowed.
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }

    /**
     * 显示数据
     */
    private void initData() {
        tvGoodsName.setText(goodsVo.getGoods_name());
        tvShopName.setText(goodsVo.getShop_name());
        // Prices are divided by 100 with integer division, so 1250 shows as ￥12.
        tvGoodsPrice1.setText("￥"+goodsVo.getGoods_price()/100);
        if (getUserInfoVo().getVip() == 1) {
            llGoodsPrice2.setVisibility(View.VISIBLE);
            int price2 = goodsVo.getGoods_member_price()/100;
            tvGoodsPrice2.setText("￥"+price2);
            total -= price2;
        } else {
            llGoodsPrice2.setVisibility(View.INVISIBLE);
        }
        tvAddr.setText(goodsVo.getProvince_name()+goodsVo.getCity_name()+goodsVo.getDistrict_name()+goodsVo.getAddress());
        tvTime.setText(goodsTimeTableVo.getWeek()+"  "+goodsTimeTableVo.getDate()+"  "+goodsTimeTableVo.getGoods_category_name());
        tvOW.setText(goodsVo.getNick_name() +"   "+goodsVo.getPhone());
        setTotal();
    }

    /**
     * Recomputes from the base price every time instead of subtracting from the previous total, so
     * choosing a new coupon replaces the old discount. Example: VIP with member price 1500 and a
     * 500 coupon gives 15 - 5 = 10; a discount larger than the price clamps the total to 0.
     */
    private void setTotal() {
        if (getUserInfoVo().getVip() == 1) {
            total = goodsVo.getGoods_member_price()/100;
        } else {
            total = goodsVo.getGoods_price()/100;
        }
        total -= discount;
        total = total < 0 ? 0 : total;
        tvTotal.setText("合计：￥"+total);
    }

    private class MyBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (HRConstants.MyBroadAction.ACTION_PAY_RESURLT.equals(action)) {
                // Tag 0 means success; a missing extra defaults to -1 and is treated as failure.
                int tag = intent.getIntExtra("ACTION_PAY_RESURLT_TAG", -1);
                if (tag == 0) {
                    showToast_HR("支付成功！");
                    finish();
                } else {
                    showToast_HR("支付失败！");
                }
            }
        }
    }

    private class onClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (tvPopuCancer1 == v) {
                mPopuWindow1.dismiss();
            } else if (tvPopuEnter1 == v) {
                mPopuWindow1.dismiss();
                try {
                    // The selected index is used directly on list because discounts was built from
                    // list in the same order; any exception leaves the previous selection
                    // untouched.
                    index = mSelectPicker1.getSelectIndex();
                    discount = list.get(index).getPrice()/100;
                    setTotal();
                    discount_id = list.get(index).getCode_id();
                    // The placeholder label shows only its name, with no amount.
                    if (discount_id == -1) {
                        tvDisCount.setText(list.get(index).getCoupon_name());
                    } else {
                        tvDisCount.setText(list.get(index).getCoupon_name()+"  "+list.get(index).getPrice()/100+"元");
                    }

                } catch (Exception e) {
                }
            }

        }
    }

    private void showPopu1() {
        // Two or more labels means at least one real coupon besides the placeholder.
        if (discounts != null && discounts.length >= 2) {
            // The popup and its views are built once and reused; the adapter is reset on each show
            // because the labels can change after a fetch.
            if (mPopuWindow1 == null) {
                mPopuWindow1 = new MyPopuWindow(getBaseContext(), R.layout.myselect_popu, -1, -1,
                        R.style.PopupAnimation, llRoot, Gravity.BOTTOM, 0, 0);
                mSelectPicker1 = (SelectPicker) mPopuWindow1.getPopuRootView().findViewById(
                        R.id.myselect_popu_selectpicker);
                tvPopuEnter1 = (TextView) mPopuWindow1.getPopuRootView().findViewById(
                        R.id.myselect_popu_enter);
                tvPopuCancer1 = (TextView) mPopuWindow1.getPopuRootView().findViewById(
                        R.id.myselect_popu_cancer);

                tvPopuEnter1.setOnClickListener(clickListener);
                tvPopuCancer1.setOnClickListener(clickListener);
            }

            mSelectPicker1.setAdapter(discounts);
            mPopuWindow1.show();

        } else {
            showToast_HR("你没有优惠劵！");
        }
    }

    private void pullDisCount() {
        new UserInfoApi().readDisCount(getUserInfoVo().getUid(),  "0", goodsVo.getShop_id()+"", new PanLvApi.ApiCallBack() {

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                super.onSuccess(arg0);
                String data = ErrorCode.getData(arg0.result);
                if (!TextUtils.isEmpty(data)) {
                    try {
                        List<DisCountVo> disCountVos = JSON.parseArray(data, DisCountVo.class);
                        if (disCountVos != null) {
                            // The first returned coupon is applied automatically, so the user pays
                            // the discounted amount unless they pick another entry.
                            if(disCountVos.size() > 0){
                                discount_id = disCountVos.get(0).getCode_id();
                                discount = disCountVos.get(0).getPrice()/100;
                                setTotal();

                                tvDisCount.setText(disCountVos.get(0).getCoupon_name()+"  "+disCountVos.get(0).getPrice()/100+"元");
                            }

                            // Rebuilds list as placeholder plus fetched coupons, then builds
                            // discounts with the same indices so picker selections line up.
                            list.clear();
                            list.add(_disCountVo);
                            list.addAll(disCountVos);

                            int len = list.size();
                            discounts = new String[len];

                            for (int j=0;j<len;j++){
                                DisCountVo disCountVo = list.get(j);
                                // A null element leaves its label slot null.
                                if(disCountVo != null){
                                    if(disCountVo.getCode_id() == -1){
                                        discounts[j] =disCountVo.getCoupon_name();
                                    }else {
                                        discounts[j] =disCountVo.getCoupon_name()+"  "+disCountVo.getPrice()/100+"元";
                                    }
                                } 
                            }

                        }

                    } catch (Exception e) {
                    }

                }

            }
        });
    }


    @OnClick({R.id.orderenter_discount, R.id.orderenter_enter })
    public void myclink( View v){
        switch (v.getId()) {
            case R.id.orderenter_discount:
                showPopu1();
                break;
            case R.id.orderenter_enter: {
                // Converts whole yuan back to hundredths, for example 10 becomes 1000.
                int order_amount = total*100;
                Map<String, String> map = new HashMap<String, String>();
                if(!TextUtils.isEmpty(goodsVo.getGoods_buycart_id())){
                    map.put("goods_buycart_ids", goodsVo.getGoods_buycart_id());
                }
                map.put("uid", getUserInfoVo().getUid());
                // Comma-separated goods class, goods id, category id, category name and timestamp,
                // followed by the literal ",1|".
                map.put("goods_infor", goodsVo.getGoods_class()+","+goodsVo.getGoods_id()+","+goodsTimeTableVo.getGoods_category_id()+","+goodsTimeTableVo.getGoods_category_name()+","+goodsTimeTableVo.getTimestamp()+",1|");
                map.put("shop_id", goodsVo.getShop_id()+"");
                map.put("phone", getUserInfoVo().getUsername());
                map.put("user_name", getUserInfoVo().getNick_name());
                map.put("vip", getUserInfoVo().getVip()+"");
                map.put("user_address", goodsVo.getProvince_name()+goodsVo.getCity_name()+goodsVo.getDistrict_name()+goodsVo.getAddress());
                // The placeholder id -1 is sent as "0".
                map.put("code_id", discount_id == -1? "0" : discount_id+"");
                map.put("order_amount",order_amount+"");
                // The outcome is reported asynchronously through the pay-result broadcast handled
                // by MyBroadcast.
                payManager.pay(goodsVo.getGoods_name(), order_amount,1, map);
                break;
            }
            default:
                break;
        }
    }
}
