/*
 * Builds the order-confirmation screen for a door-eat order, reads the cart and total from the
 * launching intent, fetches the member's card, coupon, address and time slots, and submits the
 * order. The submit button sends makeOrder1, and its reply in onComplete starts the chosen
 * payment: card pay calls payOrderMoney directly, WxPay reports back through a broadcast caught by
 * MyReceiver, and AliPay reports back through a callback. Every payment outcome ends by opening
 * MyOrderAty with a pay_status of "4" or "0" and closing this screen. The shared fields pay_type,
 * toMap, codeList and dateList carry state between these asynchronous steps.
 */
package com.zero.hcd.ui.order;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.zero.android.common.util.DigestUtils;
import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.util.MapUtils;
import cn.zero.android.common.util.StringUtils;
import cn.zero.android.common.view.ClearEditText;
import cn.zero.android.common.view.FButton;
import cn.zero.android.common.view.linearlistview.LinearListView;
import cn.zero.android.common.view.wheel.adapters.WheelViewAdapter;
import cn.zero.android.common.view.wheel.widget.WheelView;

import com.hr.ufood.constants.HRConstants;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.milatec.frame.alipay.AliPay;
import com.milatec.frame.config.Settings;
import com.milatec.frame.tool.Commonly;
import com.milatec.frame.tool.DateTool;
import com.milatec.frame.tool.Toolkit;
import com.milatec.frame.wxpay.WxPay;
import com.zero.hcd.http.Order;
import com.zero.hcd.ui.BaseAty;
import com.zero.hcd.ui.R;
import com.zero.hcd.ui.card.RechargeAty;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DoorEatOrderAty extends BaseAty implements RadioGroup.OnCheckedChangeListener {
    @ViewInject(R.id.aty_dooreatorder_tvAddress)
    private TextView tvAddress;
    @ViewInject(R.id.aty_dooreatorder_tvDate)
    private TextView tvDate;
    @ViewInject(R.id.aty_dooreatorder_tvTotal)
    private TextView tvTotal;
    @ViewInject(R.id.aty_dooreatorder_tvSelectorDate)
    private TextView tvSelectorDate;
    @ViewInject(R.id.aty_dooreatorder_cbFavorable)
    private CheckBox cbFavorable;
    @ViewInject(R.id.aty_dooreatorder_tvFavorableAfter)
    private TextView tvFavorableAfter;
    @ViewInject(android.R.id.list)
    private LinearListView listView;
    @ViewInject(R.id.aty_dooreatorder_radgrp)
    private RadioGroup radgrp;
    @ViewInject(R.id.aty_dooreatorder_textCode)
    private ClearEditText textCode;
    @ViewInject(R.id.aty_dooreatorder_textRemark)
    private ClearEditText textRemark;
    @ViewInject(R.id.aty_dooreatorder_radbtnWeChatPay)
    private RadioButton radbtnWeChatPay;
    /**
     * Parsed makeOrder1 reply; its order_id is read later by the AliPay callback and by
     * MyReceiver, and the receiver ignores pay broadcasts while this is still empty.
     */
    private Map<String, String> toMap;
    /**
     * Cart lines from the intent; MyAdapter renders them and makeOrder1 sends them as JSON.
     */
    private List<Map<String, String>> list;
    private String SendTime;
    /**
     * Undiscounted order total; it is what makeOrder1 sends, while the amount handed to the pay
     * SDKs is the displayed discounted text.
     */
    private double total;
    private String shop_id;
    private DecimalFormat df;
    /**
     * Chosen delivery slot; starts as the same "12:00-12:30" shown in tvSelectorDate and is
     * replaced by the wheel dialog's pick.
     */
    private String room_time;
    private Order order;
    private MyAdapter adapter;
    private String OrderType;
    /**
     * Parsed myList2 reply; stays null until that request answers, which onCheckedChanged relies
     * on its try block to tolerate.
     */
    private Map<String, String> map;
    /**
     * Payment mode code: "1" card, "2" WxPay, "3" AliPay; makeOrder1's reply branches on it.
     */
    private String pay_type;
    private String orderTime;
    private ArrayList<Map<String, String>> dateList;
    /**
     * Coupons from myList2; only the first entry is used, for its price and id.
     */
    private ArrayList<Map<String, String>> codeList;
    private String code_id;

    private MyReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册广播接收器
        receiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter(HRConstants.MyBroadAction.ACTION_PAY_RESURLT);
        Toolkit.registerNotExported(this, receiver, intentFilter);

        mActionBar.setTitle("生成订单");
        // 填充数据
        if (df.format(total).equals(".00")) {
            tvTotal.setText(total + "");
            tvFavorableAfter.setText(total + "");
        } else if (total < 1) {
            tvTotal.setText("0" + df.format(total));
            tvFavorableAfter.setText("0" + df.format(total));
        } else {
            tvTotal.setText(df.format(total) + "");
            tvFavorableAfter.setText(df.format(total) + "");
        }

        tvDate.setText(SendTime);
        tvSelectorDate.setText("12:00-12:30");
        room_time = "12:00-12:30";

        adapter = new MyAdapter();
        listView.setAdapter(adapter);

        radgrp.setOnCheckedChangeListener(this);

        // Recomputes only the displayed after-discount amount from the first coupon; total is left
        // unchanged.
        cbFavorable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Without coupons the toggle changes nothing on screen.
                if (ListUtils.isEmpty(codeList)) return;
                if (isChecked) {
                    // Subtracts the first coupon's price and clamps at 0.1, e.g. total 20 with a 5
                    // coupon gives 15.00, and a 25 coupon on total 20 gives -5, clamped to 0.1 and
                    // shown as "0.10".
                    double i = total - Double.parseDouble(codeList.get(0).get("price"));
                    if (i < 0.1) {
                        i = 0.1;
                    }
                    // 填充数据
                    if (df.format(i).equals(".00")) {
                        tvFavorableAfter.setText("0");
                    } else if (i < 1) {
                        tvFavorableAfter.setText("0" + df.format(i));
                    } else {
                        tvFavorableAfter.setText(df.format(i) + "");
                    }
                } else {
                    // 填充数据
                    if (df.format(total).equals(".00")) {
                        tvFavorableAfter.setText("0");
                    } else if (total < 1) {
                        tvFavorableAfter.setText("0" + df.format(total));
                    } else {
                        tvFavorableAfter.setText(df.format(total) + "");
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(receiver);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_dooreatorder;
    }

    @Override
    protected void initialized() {
        // 获取传递的数据
        list = (List<Map<String, String>>) getIntent().getExtras().getSerializable("list");
        total = getIntent().getExtras().getDouble("total");
        SendTime = getIntent().getExtras().getString("SendTime");
        shop_id = getIntent().getExtras().getString("shop_id");
        orderTime = getIntent().getExtras().getString("orderTime");
        OrderType = getIntent().getExtras().getString("OrderType");
        df = new DecimalFormat("#.00");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A user-info card_no other than "0" presets card payment and shows that number, rerun on
        // each resume so it reflects a card made in RechargeAty.
        if (!application.getUserInfo().get("card_no").equals("0")) {
            textCode.setText(application.getUserInfo().get("card_no"));
            pay_type = "1";
            radgrp.check(R.id.aty_dooreatorder_radbtnCardPay);
        }
    }

    @Override
    protected void requestData() {
        // Loads member data for this shop; the reply arrives in onComplete under "myList2".
        showProgressContent();
        order = new Order();
        order.myList2(application.getUserInfo().get("m_id"), shop_id, this);
    }

    @Override
    public void onComplete(String requestUrl, String jsonStr) {
        // Replies are told apart by a substring of the request URL; several branches can run, and
        // each one ends by passing to the base class.
        if (requestUrl.contains("payOrderMoney")) {
            // Final step of every payment route: success opens the order list with pay_status "4",
            // anything else with "0", and this screen closes either way.
            if (JSONUtils.parseKeyAndValueToMap(jsonStr).get("flag").equals("success")) {
                Bundle bundle = new Bundle();
                bundle.putString("pay_status", "4");
                startActivity(MyOrderAty.class, bundle);
                finish();
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("pay_status", "0");
                startActivity(MyOrderAty.class, bundle);
                finish();
            }
        }
        if (requestUrl.contains("myList2")) {
            map = JSONUtils.parseKeyAndValueToMap(jsonStr);
            if (!MapUtils.isEmpty(map)) {
                // A card_no containing "会员卡" marks a user without a card, so WeChat pay is
                // preselected; otherwise the card number is shown and card pay chosen.
                if (map.get("card_no").contains("会员卡")) {
                    radgrp.check(R.id.aty_dooreatorder_radbtnWeChatPay);
                } else {
                    pay_type = "1";
                    textCode.setText(map.get("card_no"));
                    radgrp.check(R.id.aty_dooreatorder_radbtnCardPay);
                }

                // The first coupon's price labels the checkbox and its id is kept for makeOrder1
                // when the box is ticked.
                codeList = JSONUtils.parseKeyAndValueToMapList(map.get("code"));
                if (!ListUtils.isEmpty(codeList)) {
                    cbFavorable.setText(codeList.get(0).get("price") + "元");
                    code_id = codeList.get(0).get("id");
                }
                Map<String, String> addressMap = JSONUtils.parseKeyAndValueToMap(map.get("address"));
                if (!MapUtils.isEmpty(addressMap)) {
                    tvAddress.setText(addressMap.get("address"));
                }
                // Time slots fill the wheel dialog; an empty list leaves room_time at its default.
                dateList = JSONUtils.parseKeyAndValueToMapList(map.get("time"));
            }
        }
        if (requestUrl.contains("makeOrder1")) {
            toMap = JSONUtils.parseKeyAndValueToMap(jsonStr);
            if (!MapUtils.isEmpty(toMap)) {
                // On success the payment starts per pay_type; the server message is shown whether
                // or not the order succeeded.
                if (toMap.get("flag").equals("success")) {
                    if (pay_type.equals("1")) {
                        showProgressDialog();
                        // Card orders skip any external SDK and go straight to payOrderMoney,
                        // whose reply is handled at the top of onComplete.
                        order.payOrderMoney(toMap.get("order_id"), DigestUtils.md5("YOUR_PAY_KEY"), this);
                    }
                    if (pay_type.equals("2")) {
                        showProgressDialog();
                        // The amount is the discounted text from tvFavorableAfter; the result
                        // comes back as the ACTION_PAY_RESURLT broadcast handled by MyReceiver.
                        WxPay wxPay = new WxPay("下单", tvFavorableAfter.getText().toString(), toMap.get("order_id"),
                                null);
                        wxPay.pay();
                    }
                    if (pay_type.equals("3")) {
                        showProgressDialog();
                        AliPay aliPay = new AliPay(null, null, tvFavorableAfter.getText().toString(),
                                toMap.get("order_id"), new AliPay.AliPayCallBack() {
                                    private Bundle bundle;

                                    @Override
                                    public void onComplete() {
                                        removeProgressDialog();
                                        showToast("支付成功");
                                        order.payOrderMoney(toMap.get("order_id"), DigestUtils.md5("YOUR_PAY_KEY"),
                                                DoorEatOrderAty.this);
                                    }

                                    @Override
                                    public void onProcessing() {

                                    }

                                    @Override
                                    public void onFailure() {
                                        removeProgressDialog();
                                        showToast("支付取消");
                                        bundle = new Bundle();
                                        bundle.putString("pay_status", "0");
                                        startActivity(MyOrderAty.class, bundle);
                                        finish();
                                    }
                                });
                        aliPay.pay();
                    }

                }
                showToast(toMap.get("message"));
            }
        }
        super.onComplete(requestUrl, jsonStr);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only sets pay_type; the value is read when makeOrder1 replies.
        switch (checkedId) {
            case R.id.aty_dooreatorder_radbtnCardPay:
                try {
                    // Before myList2 answers map is null, the exception is swallowed and card pay
                    // is accepted; a user without a card gets the VIP dialog and pay_type is left
                    // unchanged.
                    if (map.get("card_no").contains("会员卡")) {
                        getDialogVIP().show();
                        break;
                    }
                } catch (Exception e) {
                }
                pay_type = "1";
                break;
            case R.id.aty_dooreatorder_radbtnWeChatPay:
                pay_type = "2";
                break;
            case R.id.aty_dooreatorder_radbtnAliPay:
                pay_type = "3";
                break;

            default:
                break;
        }
    }

    /**
     * Handles the submit button, the recharge link and the time-slot picker.
     */
    @OnClick({R.id.aty_dooreatorder_tvSelectorDate, R.id.aty_dooreatorder_tvForVIP, R.id.aty_favorable_fbtnOk})
    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.aty_favorable_fbtnOk:

                // 获取备注文字
                String remarks = "0";
                if (!StringUtils.isEmpty(Commonly.getViewText(textRemark))) {
                    remarks = Commonly.getViewText(textRemark);
                }
                // 获取日期
                String[] split = SendTime.split(" ");

                showProgressDialog();
                // The two calls differ only in the coupon id: code_id when the box is ticked, an
                // empty string otherwise.
                if (cbFavorable.isChecked()) {
                    order.makeOrder1(Toolkit.getJson(list), application.getUserInfo().get("m_id"), pay_type,
                            "0", code_id, "" + total, (DateTool.strTimeToTimestamp(split[0] + " 00:00:00") / 1000)
                            + "", orderTime, room_time, shop_id, remarks, "0", OrderType, this);
                } else {
                    order.makeOrder1(Toolkit.getJson(list), application.getUserInfo().get("m_id"), pay_type,
                            "0", "", "" + total, (DateTool.strTimeToTimestamp(split[0] + " 00:00:00") / 1000) + "",
                            orderTime, room_time, shop_id, remarks, "0", OrderType, this);
                }
                break;
            case R.id.aty_dooreatorder_tvForVIP:
                startActivity(RechargeAty.class, null);
                break;
            case R.id.aty_dooreatorder_tvSelectorDate:
                getDialog(this);
                break;
            default:
                break;
        }
    }

    /**
     * Dialog for a user without a card; both buttons switch the radio group to WeChat pay, which
     * sets pay_type to "2", and one also opens RechargeAty.
     */
    private Dialog getDialogVIP() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_main);
        android.view.WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Width is 80% of the display width held in Settings.
        params.width = (int) (Settings.displayWidth * 0.8);
        dialog.getWindow().setAttributes(params);

        TextView tvContext = (TextView) dialog.findViewById(R.id.dialog_tvContext);
        FButton fbtnUpShop = (FButton) dialog.findViewById(R.id.dialog_fbtnUpShop);
        FButton fbtnPeep = (FButton) dialog.findViewById(R.id.dialog_fbtnPeep);

        tvContext.setText("您还不是会员哦~");
        fbtnUpShop.setText("其他方式支付");
        fbtnPeep.setText("去充值办卡");

        fbtnPeep.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(RechargeAty.class, null);
                radbtnWeChatPay.setChecked(true);
            }
        });

        fbtnUpShop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                radbtnWeChatPay.setChecked(true);
            }
        });

        return dialog;
    }

    /**
     * Slot picker: a wheel over dateList titles, with OK copying the selected title into room_time
     * and tvSelectorDate.
     */
    private void getDialog(final Context context) {
        // 对话框
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.wheel_view);
        // 设置宽高
        android.view.WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) (Settings.displayWidth * 0.8);
        dialog.getWindow().setAttributes(params);
        // 获取控件
        TextView tvClose = (TextView) dialog.findViewById(R.id.aty_wheel_view_tvClose);
        TextView tvOk = (TextView) dialog.findViewById(R.id.aty_wheel_view_tvOk);
        LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.linear);
        // 设置滚轮
        final WheelView wheelView = (WheelView) dialog.findViewById(R.id.wheel_view_wv);

        // Shows three rows of the wheel at once.
        wheelView.setVisibleItems(3);
        // Data-set observers are ignored, so the wheel reads dateList only through getItemsCount
        // and getItem.
        wheelView.setViewAdapter(new WheelViewAdapter() {
            private ViewHolder viewHolder;

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {

            }

            @Override
            public void registerDataSetObserver(DataSetObserver observer) {

            }

            @Override
            public View getItem(int index, View convertView, ViewGroup parent) {
                // Recycles rows through a tag-held holder, as in MyAdapter.
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    convertView = View.inflate(context, R.layout.listitem_item, null);

                    ViewUtils.inject(viewHolder, convertView);

                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                viewHolder.textView.setText(dateList.get(index).get("title"));

                return convertView;
            }

            @Override
            public int getItemsCount() {
                return ListUtils.getSize(dateList);
            }

            @Override
            public View getEmptyItem(View convertView, ViewGroup parent) {
                return null;
            }

            class ViewHolder {
                @ViewInject(R.id.listitem_item_text)
                public TextView textView;
            }
        });
        // 设置监听
        tvClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Closing with no slots keeps the previous room_time.
                if (ListUtils.isEmpty(dateList)) return;
                room_time = dateList.get(wheelView.getCurrentItem()).get("title");
                tvSelectorDate.setText(room_time);
            }
        });
        // 设置效果
        dialog.show();
        // These attributes are applied after show and replace the 80% width set above with full
        // display width, anchored to the bottom.
        Window win = dialog.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = display.getWidth();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Receives the payment result broadcast; acts only once toMap holds a makeOrder1 reply.
     */
    private class MyReceiver extends BroadcastReceiver {
        private Bundle bundle;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(HRConstants.MyBroadAction.ACTION_PAY_RESURLT)
                    && !MapUtils.isEmpty(toMap)) {
                // A missing extra yields -5, which matches no branch, so the progress dialog stays
                // up and the screen stays open.
                int errCode = intent.getIntExtra("ACTION_PAY_RESURLT_TAG", -5);

                // 0 confirms the order through payOrderMoney; -1 (error) and -2 (cancel) leave for
                // the order list with pay_status "0".
                if (errCode == 0) {
                    showToast("支付成功");
                    order.payOrderMoney(toMap.get("order_id"), DigestUtils.md5("YOUR_PAY_KEY"),
                            DoorEatOrderAty.this);
                } else if (errCode == -1) {
                    removeProgressDialog();
                    showToast("支付出现错误");
                    bundle = new Bundle();
                    bundle.putString("pay_status", "0");
                    startActivity(MyOrderAty.class, bundle);
                    finish();
                } else if (errCode == -2) {
                    removeProgressDialog();
                    showToast("您已取消支付操作");
                    bundle = new Bundle();
                    bundle.putString("pay_status", "0");
                    startActivity(MyOrderAty.class, bundle);
                    finish();
                }
            }
        }

    }

    /**
     * Renders each cart line from list with name, quantity and unit price.
     */
    private class MyAdapter extends BaseAdapter {
        private ViewHolder viewHolder;
        private LinearLayout.LayoutParams params;

        @Override
        public int getCount() {
            return ListUtils.getSize(list);
        }

        @Override
        public Map<String, String> getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Map<String, String> map = getItem(position);
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(DoorEatOrderAty.this)
                        .inflate(R.layout.item_dooreatorder, parent, false);

                ViewUtils.inject(viewHolder, convertView);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tvName.setText(map.get("g_name"));
            viewHolder.tvNum.setText("x " + map.get("num"));
            // The price key depends on orderTime: "0" uses g_price, any other value g_old_price;
            // the value is parsed as a double, so "12" shows as "￥12.0".
            viewHolder.tvPrice.setText("￥" + Double.parseDouble(map.get("0".equals(orderTime) ? "g_price" : "g_old_price")));
            return convertView;
        }

        private class ViewHolder {
            @ViewInject(R.id.item_dooreat_tvName)
            public TextView tvName;
            @ViewInject(R.id.item_dooreat_tvNum)
            public TextView tvNum;
            @ViewInject(R.id.item_dooreat_tvPrice)
            public TextView tvPrice;
        }
    }
}
