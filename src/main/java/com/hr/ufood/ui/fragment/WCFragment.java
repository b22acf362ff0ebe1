/*
 * Shows the logged-in user's orders for the filter string "3" in a pull-to-refresh list. The list
 * is built and loaded the first time the fragment becomes visible, guarded by isRun. After that,
 * pull() runs again on a pull gesture or on the com.hr.ufood.ACTION_REFRESH_WC broadcast; the
 * receiver is registered in init and unregistered in onDestroy. Row actions come back from
 * OrderAdapter through orderItemActionCallBack, which opens an order detail screen or starts a
 * chat with the order's shop through startChat.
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
import com.hr.ufood.ui.Dinner2OrderInfoActivity;
import com.hr.ufood.ui.OrderInfoActivity;
import com.hr.ufood.ui.base.HRBaseFragment;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zero.hcd.ui.R;

import java.util.ArrayList;
import java.util.List;

public class WCFragment extends HRBaseFragment {

    /**
     * Row index of the most recent row action; ActionClink overwrites it before it reads the
     * adapter item.
     */
    private int tmpPosition;

    @ViewInject(R.id.order_list)
    private PullToRefreshListView lvList;
    @ViewInject(android.R.id.empty)
    private TextView empty;

    private OrderAdapter adapter;
    /**
     * Handed to the adapter once in initList; pull() clears and refills this same instance rather
     * than assigning a new list.
     */
    private List<OrderVo> list = new ArrayList<OrderVo>();

    private BroadcastReceiver receiver;

    /**
     * Becomes true after the first visible pass, so initList() and the first pull() run only once
     * per fragment instance.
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
        // The receiver exists from init onward, before initList has created the adapter; its only
        // effect is a call to pull().
        receiver = new MyBroadcast();
        registerReceiver();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Later visibility changes do nothing here; fresh data then comes only from the pull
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
        // Runs before super.onDestroy() while getActivity() is still used; the catch in
        // unregisterRecevier absorbs the exception Android throws for a receiver that is not
        // registered.
        unregisterRecevier();
        super.onDestroy();
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.hr.ufood.ACTION_REFRESH_WC");
        getActivity().registerReceiver(receiver, filter);
    }

    private void unregisterRecevier() {
        try {
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }

    private void initList() {
        adapter = new OrderAdapter(getActivity(), list, 3,
                new orderItemActionCallBack());
        lvList.setAdapter(adapter);
        // The empty TextView is shown in place of the list while the adapter has no rows.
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
        // Asks OrderApi for the orders of the current uid with the filter "3"; both callbacks end
        // the refresh indicator.
        new OrderApi().getMyOrderInfo(getUserInfoVo().getUid(), "3",
                new PanLvApi.ApiCallBack() {
                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        super.onSuccess(response);
                        // Stopped before parsing, so the indicator clears even when the data is
                        // empty or malformed.
                        stopRefres();
                        String data = ErrorCode.getData(getActivity(),
                                response.result);
                        // An empty data string leaves the rows already on screen unchanged.
                        if (!TextUtils.isEmpty(data)) {

                            try {
                                List<OrderVo> orderVos = JSON.parseArray(data,
                                        OrderVo.class);
                                // The list is cleared only after parseArray succeeds, so a
                                // malformed payload keeps the old rows.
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
                        // The toast shows a fixed Chinese prefix followed by the failure message.
                        showToast_HR("数据获取失败，错误：" + msg);
                    }
                });

    }

    private class MyBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.hr.ufood.ACTION_REFRESH_WC".equals(action)) {
                pull();
            }
        }

    }

    private class orderItemActionCallBack implements Interface.OrderItemActionCallBack {
        @Override
        public void ActionClink(int actionId, int position) {
            tmpPosition = position;
            // 999 opens the order's detail screen and 1000 opens a chat; any other id is ignored.
            if (actionId == 999) {
                try {
                    OrderVo orderVo = adapter.getItem(tmpPosition);
                    List<GoodsVo> goodsVos = JSON.parseArray(orderVo.getOrder_detail(), GoodsVo.class);
                    if (goodsVos.size() > 0) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", orderVo);
                        bundle.putInt("InType", 0);
                        // The class of the first goods item picks the screen: "2" opens
                        // Dinner2OrderInfoActivity and any other value opens OrderInfoActivity. An
                        // empty detail list opens nothing, and a parse error or null class is
                        // swallowed by the catch.
                        if (goodsVos.get(0).getGoods_class().equals("2")) {
                            startActivity(Dinner2OrderInfoActivity.class, bundle);
                        } else {
                            startActivity(OrderInfoActivity.class, bundle);
                        }
                    }
                } catch (Exception e) {
                }
            } else if (actionId == 1000) {
                try {
                    OrderInfoVo orderInfoVo = JSON.parseObject(adapter.getItem(tmpPosition).getOrder_infor(),
                            OrderInfoVo.class);
                    // Concatenating with "" turns shop_uid into a non-null string, so a shop_uid
                    // of 42 reaches startChat as "42".
                    startChat(orderInfoVo.getShop_uid() + "",
                            orderInfoVo.getNick_name(), orderInfoVo.getHead_picture());
                } catch (Exception e) {
                }

            }
        }
    }

    private void startChat(String fuid, String name, String head) {
        if (!TextUtils.isEmpty(fuid)) {
            // A shop uid equal to the user's own uid shows a toast instead of opening a chat.
            if (fuid.equals(getUserInfoVo().getUid())) {
                showToast_HR("抱歉，你不能和自己聊天！");
            } else {
                UserInfoVo userInfoVo = null;
                try {
                    // Looks for a cached profile under the shop uid; a DbException leaves
                    // userInfoVo null, the same as no row.
                    userInfoVo = getDB().findById(UserInfoVo.class,
                            fuid);
                } catch (DbException e) {
                }
                Intent intent = new Intent(getActivity(),
                        ChatActivity.class);
                // With no cached profile, the uid is broadcast so it can be cached. A minimal
                // UserInfoVo built from the order's nick name and head picture lets the chat open
                // right away.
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
