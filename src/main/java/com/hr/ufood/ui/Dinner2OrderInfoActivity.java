/*
 * Displays the details of one placed order passed as an OrderVo extra. Its header and detail lines
 * are JSON strings that are parsed into an OrderInfoVo and a GoodsVo list, and only the first
 * goods entry is shown. The screen fills in prices, address, time, contact and a status label, and
 * first shows the total with no discount. If the order carries a coupon code, it fetches the
 * coupon asynchronously and recomputes the total with that coupon's value. The InType extra
 * chooses which contact name and phone are shown.
 */
package com.hr.ufood.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hr.ufood.Vo.DisCountVo;
import com.hr.ufood.Vo.GoodsVo;
import com.hr.ufood.Vo.OrderInfoVo;
import com.hr.ufood.Vo.OrderVo;
import com.hr.ufood.api.ErrorCode;
import com.hr.ufood.api.OrderApi;
import com.hr.ufood.api.PanLvApi;
import com.hr.ufood.ui.base.HRTitleActivity;
import com.hr.ufood.utils.TextdescTool;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zero.hcd.ui.R;

import java.util.ArrayList;
import java.util.List;

/***
 * 堂食单人订单信息页
 * 
 */
public class Dinner2OrderInfoActivity extends HRTitleActivity {

    @ViewInject(R.id.dinner2orderinfo_status)
    private TextView       tvStatus;
    @ViewInject(R.id.orderenter_shopname)
    private TextView       tvShopName;
    @ViewInject(R.id.orderenter_goodsname)
    private TextView       tvGoodsName;
    @ViewInject(R.id.dinner2orderinfo_price1)
    private TextView       tvGoodsPrice1;
    @ViewInject(R.id.dinner2orderinfo_price2)
    private TextView       tvGoodsPrice2;
    @ViewInject(R.id.dinner2orderinfo_price2_layout)
    private RelativeLayout rlGoodsPrice2;
    @ViewInject(R.id.dinner2orderinfo_discount_layout)     
    private LinearLayout   llDisCount;
    @ViewInject(R.id.dinner2orderinfo_discount)
    private TextView       tvDisCount;
    @ViewInject(R.id.dinner2orderinfo_total)
    private TextView       tvTotal;
    @ViewInject(R.id.dinner2orderinfo_addr)
    private TextView       tvAddr;
    @ViewInject(R.id.dinner2orderinfo_time)
    private TextView       tvTime;
    @ViewInject(R.id.dinner2orderinfo_ow)
    private TextView       tvOW;
    @ViewInject(R.id.dinner2orderinfo_orderid)
    private TextView       tvOrderId;


    private OrderVo        orderVo;
    private OrderInfoVo    orderInfoVo;
    private List<GoodsVo> goodsVos = new ArrayList<GoodsVo>();
    private GoodsVo goodsVo;
    private int total    = 0;
    /**
     * Coupon value in whole yuan; stays 0 until the coupon fetch succeeds.
     */
    private int discount = 0;
    /**
     * Read from the InType extra, default 0; selects the shop-side or user-side contact line.
     */
    private int intype = 0;


    @Override
    protected void initTitle() {
        setBtnBack();
        setTitleContent("订单详情");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dinner2orderinfor_activity;
    }

    @Override
    protected void initialized() {
        baseInit();

        try {
            Bundle bundle = getIntent().getExtras();
            orderVo = (OrderVo) bundle.getSerializable("data");
            intype = bundle.getInt("InType", 0);
        } catch (Exception e) {
        }
        if (orderVo == null) {
            finish();
            return;
        }
        // Both order JSON strings must parse; a null header or an empty detail list closes the
        // screen.
        orderInfoVo = JSON.parseObject(orderVo.getOrder_infor(), OrderInfoVo.class);
        goodsVos= JSON.parseArray(orderVo.getOrder_detail(), GoodsVo.class);
        if(orderInfoVo == null || goodsVos == null || goodsVos.size() == 0){
            finish();
            return;
        }
        // Only the first goods entry is displayed, even when the detail list has more.
        goodsVo = goodsVos.get(0);
        initdata();
    }

    @Override
    protected void requestData() {
    }

    private void initdata() {
        if (goodsVo != null) {
            tvShopName.setText(goodsVo.getShop_name());

            tvGoodsName.setText(goodsVo.getGoods_name());
            tvGoodsPrice1.setText("￥" + goodsVo.getGoods_price() / 100);
            // Price type 1 shows the member price row, and setTotal then uses the member price as
            // the base.
            if (goodsVo.getOrder_price_type() == 1) {
                rlGoodsPrice2.setVisibility(View.VISIBLE);
                tvGoodsPrice2.setText("￥" + goodsVo.getGoods_member_price() / 100);
            } else {
                rlGoodsPrice2.setVisibility(View.GONE);
            }
            tvAddr.setText(orderInfoVo.getUser_address());
            // The delivery timestamp is formatted with the pattern yyyy-MM-dd and followed by the
            // category name.
            tvTime.setText(TextdescTool.timeStamp2Date(goodsVo.getOrder_delivery_time(), "yyyy-MM-dd")+"  "+goodsVo.getGoods_category_name());
            // InType 0 shows the nick name with the shop phone; any other value shows the user
            // name with the user phone.
            if(intype == 0){
                tvOW.setText(orderInfoVo.getNick_name() + "   " + orderInfoVo.getShop_phone());
            }else {
                tvOW.setText(orderInfoVo.getUser_name() + "   " + orderInfoVo.getPhone());
            }

            tvOrderId.setText(orderInfoVo.getGoods_order_id()+"");

            // Status codes other than 1, 2, 3 and 9 leave the label at its layout default.
            switch (orderInfoVo.getStatus()) {
                case 1:
                    tvStatus.setText("已支付");
                    break;
                case 2:
                    tvStatus.setText("已接单");
                    break;
                case 3:
                    tvStatus.setText("已完成");
                    break;
                case 9:
                    tvStatus.setText("已退单");
                    break;
                default:
                    break;
            }

            // Runs with discount still 0, so the undiscounted total is shown until the coupon
            // callback recomputes it.
            setTotal();

            pullDiscount(orderInfoVo.getCode_id()+"");
        }

    }

    /**
     * Base price (member or regular, by price type) divided by 100, minus the coupon value and
     * clamped at 0. Example: regular price 2000 with a 500 coupon gives 20 - 5 = 15.
     */
    private void setTotal() {
        if (goodsVo.getOrder_price_type() == 1) {
            total = goodsVo.getGoods_member_price() / 100;
        } else {
            total = goodsVo.getGoods_price() / 100;
        }
        total -= discount;
        total = total < 0 ? 0 : total;
        tvTotal.setText("￥"+total);
    }

    private void pullDiscount(String code_id) {
        // The code id is turned into a string before the call, so the request is sent only when
        // that string is non-empty and not 0, which marks an order without a coupon.
        if (!TextUtils.isEmpty(code_id) && !"0".equals(code_id)) {
            new OrderApi().get_coupon_infor(code_id, new PanLvApi.ApiCallBack() {

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    super.onSuccess(arg0);
                    String data = ErrorCode.getData(arg0.result);
                    if (!TextUtils.isEmpty(data)) {
                        try {
                            DisCountVo disCountVo = JSON.parseObject(data, DisCountVo.class);
                            if (disCountVo != null) {
                                // Sets discount before setTotal so that the recomputed total
                                // includes the coupon; a parse failure leaves the undiscounted
                                // total in place.
                                discount = disCountVo.getPrice() / 100;
                                setTotal();
                                tvDisCount.setText(disCountVo.Coupon_name() + "  "
                                        + disCountVo.getPrice() / 100 + "元");
                            }

                        } catch (Exception e) {
                        }

                    }

                }
            });
        }

    }

}
