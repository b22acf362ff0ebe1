/*
 * Shows the logged-in user's orders for the filter string "1,2" in a pull-to-refresh list. The
 * list is set up and loaded once, the first time the fragment becomes visible. pull() then runs
 * again on a pull gesture or on the com.hr.ufood.ACTION_REFRESH_YZF broadcast.
 * orderItemActionCallBack handles three row actions: opening DSActivity for an order, after a
 * confirmation dialog when the order status is 1; starting a chat with the shop; and opening an
 * order detail screen. Shared fields carry the chosen row and parsed order info from the click to
 * the dialog's confirm handler.
 */
package com.hr.ufood.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.zero.android.common.view.pulltorefresh.PullToRefreshBase;
import cn.zero.android.common.view.pulltorefresh.PullToRefreshListView;

import com.alibaba.fastjson.JSON;
import com.hr.ufood.Vo.GoodsVo;
import com.hr.ufood.Vo.OrderInfoVo;
import com.hr.ufood.Vo.OrderVo;
import com.hr.ufood.Vo.UserInfoVo;
import com.hr.ufood.adapter.OrderAdapter;
import com.hr.ufood.api.ErrorCode;
import com.hr.ufood.api.OrderApi;
import com.hr.ufood.api.PanLvApi;
import com.hr.ufood.interfaces.Interface;
import com.hr.ufood.ui.ChatActivity;
import com.hr.ufood.ui.DSActivity;
import com.hr.ufood.ui.Dinner2OrderInfoActivity;
import com.hr.ufood.ui.OrderInfoActivity;
import com.hr.ufood.ui.base.HRBaseFragment;
import com.hr.ufood.widget.sweetalert.SweetAlertDialog;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zero.hcd.ui.R;

import java.util.ArrayList;
import java.util.List;

public class YZFFragment extends HRBaseFragment {

    /**
     * Index of the row behind the most recent action, written before the adapter item is read.
     */
    private int tmpPosition;
    /**
     * Set only by action 1 and read later by the dialog's confirm listener; another action-1 click
     * before confirming replaces it.
     */
    private OrderInfoVo tmpOrderInfoVo;

    @ViewInject(R.id.order_list)
    private PullToRefreshListView lvList;
    @ViewInject(android.R.id.empty)
    private TextView empty;

    private OrderAdapter adapter;
    /**
     * Passed to the adapter once; pull() clears and refills this same instance.
     */
    private List<OrderVo> list = new ArrayList<OrderVo>();

    private BroadcastReceiver receiver;
    /**
     * Guards the one-time initList() and first pull() in setUserVisibleHint.
     */
    private boolean isRun = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.order_fragment;
    }

    @Override
    protected void initialized() {

    }

    @Override
    protected void requestData() {

    }

    @Override
    protected void init(View v) {
        super.init(v);
        // Registered here in init, before initList creates the adapter; the receiver's only effect
        // is a call to pull().
        receiver = new MyBroadcast();
        registerReceiver();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Only the first visible call builds and loads the list; later ones rely on the pull
            // gesture or the broadcast.
            if (!isRun) {
                initList();
                pull();
                isRun = true;
            }
        }
    }

    @Override
    public void onDestroy() {
        // The catch in unregisterRecevier absorbs the exception Android throws when the receiver
        // was never registered.
        unregisterRecevier();
        super.onDestroy();
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.hr.ufood.ACTION_REFRESH_YZF");
        getActivity().registerReceiver(receiver, filter);
    }

    private void unregisterRecevier() {
        try {
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
        }

    }

    private void initList() {
        // The adapter is given the mode value 1 and sends row actions to orderItemActionCallBack.
        adapter = new OrderAdapter(getActivity(), list, 1,
                new orderItemActionCallBack());
        lvList.setAdapter(adapter);
        lvList.setEmptyView(empty);
        lvList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                pull();
            }
        });

    }

    private void stopRefres() {
        lvList.onRefreshComplete();
    }

    private void pull() {
        // Asks OrderApi for the current uid's orders with the filter "1,2"; success and failure
        // both end the refresh indicator first.
        new OrderApi().getMyOrderInfo(getUserInfoVo().getUid(), "1,2",
                new PanLvApi.ApiCallBack() {
                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        super.onSuccess(response);
                        stopRefres();
                        String data = ErrorCode.getData(getActivity(),
                                response.result);
                        // An empty data string keeps the rows already on screen.
                        if (!TextUtils.isEmpty(data)) {

                            try {
                                List<OrderVo> orderVos = JSON.parseArray(data,
                                        OrderVo.class);
                                // The old rows are replaced only after parseArray succeeds, so a
                                // malformed payload leaves them in place.
                                list.clear();
                                list.addAll(orderVos);
                                adapter.notifyDataSetChanged();

                            } catch (Exception e) {
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        super.onFailure(error, msg);
                        stopRefres();
                        // The toast adds the failure message to a fixed Chinese prefix.
                        showToast_HR("数据获取失败，错误：" + msg);
                    }
                });

    }

    private class MyBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.hr.ufood.ACTION_REFRESH_YZF".equals(action)) {
                pull();
            }
        }

    }

    private class orderItemActionCallBack implements Interface.OrderItemActionCallBack {

        @Override
        public void ActionClink(int actionId, int position) {
            tmpPosition = position;
            // Action ids 1, 1000 and 999 each have a branch; any other id does nothing.
            if (actionId == 1) {
                try {
                    // Parsed into the field rather than a local because the confirm listener below
                    // runs after this method returns.
                    tmpOrderInfoVo = JSON.parseObject(adapter
                            .getItem(tmpPosition).getOrder_infor(), OrderInfoVo.class);
                    // Status 1 first shows a dialog asking the user to confirm; any other status
                    // opens DSActivity at once with the same bundle.
                    if (tmpOrderInfoVo.getStatus() == 1) {
                        new SweetAlertDialog(getActivity())
                                .setTitleText("温馨提示")
                                .setContentText("该订单为未接单状态，确定要完成么？")
                                .setCancelText("取消").setConfirmText("确定")
                                .showCancelButton(true)
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismiss();
                                    }
                                })
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        // Builds the bundle from tmpOrderInfoVo as it stands at
                                        // confirm time, not at click time.
                                        sDialog.dismiss();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("shop_id", tmpOrderInfoVo.getShop_id());
                                        bundle.putString("goods_order_id",
                                                tmpOrderInfoVo.getGoods_order_id() + "");
                                        // Starts DSActivity through the base-class overload that
                                        // takes 1 as its third argument, the same call as the
                                        // non-dialog branch.
                                        startActivity(DSActivity.class, bundle, 1);
                                    }
                                }).show();
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("shop_id", tmpOrderInfoVo.getShop_id());
                        bundle.putString("goods_order_id",
                                tmpOrderInfoVo.getGoods_order_id() + "");
                        startActivity(DSActivity.class, bundle, 1);
                    }
                } catch (Exception e) {
                }
            } else if (actionId == 1000) {
                try {
                    OrderInfoVo orderInfoVo = JSON.parseObject(adapter.getItem(tmpPosition).getOrder_infor(),
                            OrderInfoVo.class);
                    // shop_uid becomes a non-null string through concatenation before startChat
                    // checks it.
                    startChat(orderInfoVo.getShop_uid() + "",
                            orderInfoVo.getNick_name(), orderInfoVo.getHead_picture());
                } catch (Exception e) {
                }
            } else if (actionId == 999) {
                // Any failure while reading or parsing the row is swallowed, and no screen opens.
                try {
                    OrderVo orderVo = adapter.getItem(tmpPosition);
                    List<GoodsVo> goodsVos = JSON.parseArray(orderVo.getOrder_detail(), GoodsVo.class);
                    if (goodsVos.size() > 0) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", orderVo);
                        bundle.putInt("InType", 0);
                        // The first goods item's class picks the screen: "2" opens
                        // Dinner2OrderInfoActivity and any other value opens OrderInfoActivity. A
                        // detail list with no items opens nothing.
                        if (goodsVos.get(0).getGoods_class().equals("2")) {
                            startActivity(Dinner2OrderInfoActivity.class, bundle);
                        } else {
                            startActivity(OrderInfoActivity.class, bundle);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    private void startChat(String fuid, String name, String head) {
        if (!TextUtils.isEmpty(fuid)) {
            // Matching the user's own uid shows a toast, and no chat is started.
            if (fuid.equals(getUserInfoVo().getUid())) {
                showToast_HR("抱歉，你不能和自己聊天！");
            } else {
                UserInfoVo userInfoVo = null;
                try {
                    // A DbException is treated like a missing row and leaves userInfoVo null.
                    userInfoVo = getDB().findById(UserInfoVo.class,
                            fuid);
                } catch (DbException e) {
                }
                Intent intent = new Intent(getActivity(),
                        ChatActivity.class);
                // With no cached profile, the uid is broadcast so it can be cached. A UserInfoVo
                // filled from the order's nick name and head picture still lets ChatActivity open.
                if (userInfoVo == null) {
                    Intent intent2 = new Intent(
                            "com.hr.ufood.ACTION_CACHE_USER_INFO");
                    intent2.putExtra("ACTION_SEND_MESSAGE_TAG", fuid);
                    getActivity().sendBroadcast(intent2);

                    userInfoVo = new UserInfoVo();
                    userInfoVo.setUid(fuid);
                    userInfoVo.setNick_name(name);
                    userInfoVo.setHead_picture(head);
                }
                intent.putExtra("data", userInfoVo);
                startActivity(intent);
            }
        }
    }


}
