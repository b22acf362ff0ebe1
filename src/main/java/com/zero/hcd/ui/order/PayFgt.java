/*
 * Shows the user's orders in a paged pull-to-refresh list, where each row can be paid with one of
 * three methods or cancelled. Every server reply comes back to onComplete, which tells the replies
 * apart by a substring of the request URL. selectOrder replies replace or extend the list. Pay and
 * cancel replies remove the row saved in pos and update the order counters in map and in the host
 * MyOrderAty. A WxPay result arrives later as a broadcast, so the order being paid is kept in
 * toMap until MyReceiver reports it to the server.
 */
package com.zero.hcd.ui.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.zero.android.common.util.DigestUtils;
import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.util.ScreenUtils;
import cn.zero.android.common.view.pulltorefresh.PullToRefreshBase;
import cn.zero.android.common.view.pulltorefresh.PullToRefreshListView;

import com.hr.ufood.constants.HRConstants;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.milatec.frame.alipay.AliPay;
import com.milatec.frame.config.Settings;
import com.milatec.frame.image.ImageLoader;
import com.milatec.frame.tool.Toolkit;
import com.milatec.frame.ui.BaseFragment;
import com.milatec.frame.wxpay.WxPay;
import com.zero.hcd.http.Order;
import com.zero.hcd.ui.R;
import com.zero.hcd.ui.shop.ShopDetailsAty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PayFgt extends BaseFragment {

    @ViewInject(android.R.id.list)
    private PullToRefreshListView listView;
    @ViewInject(android.R.id.empty)
    private TextView empty;

    /**
     * getView picks these labels by g_type: "0" maps to index 2, and any other value minus 5 is
     * the index, so "5" to "8" map to 0 to 3; null, non-numeric or out-of-range values fall back
     * to index 2.
     */
    private final String[] type = new String[]{"晚餐", "上门吃", "午餐", "免费送"};
    /**
     * The position of each entry is the `which` value the dialog passes back: 0 pays from the card
     * balance at once, 1 starts WxPay and 2 starts AliPay.
     */
    private final String[] payType = new String[]{"卡余额", "微信", "支付宝"};

    private ImageLoader imageLoader;

    private Order order;

    private MyAdapter adapter;
    private List<Map<String, String>> list;
    /**
     * Holds the rows from the latest page after the first, before they are added to list.
     */
    private ArrayList<Map<String, String>> more;

    /**
     * The "ordernum" object from the latest selectOrder reply; pay and cancel replies edit its dzf
     * and djd counters in place.
     */
    private Map<String, String> map;

    /**
     * The row handed to WxPay; MyReceiver acts only while it is non-null and clears it after any
     * result.
     */
    private Map<String, String> toMap;

    private MyReceiver receiver;

    /**
     * Page numbers start at 1; page 1 replaces the list, and any later page appends to it.
     */
    private int page = 1;
    /**
     * Index of the row whose pay or cancel request is pending; every row shares it, so the last
     * click decides which row a reply removes.
     */
    private int pos;

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_list;
    }

    @Override
    protected void initialized() {
        imageLoader = new ImageLoader(getActivity());
        order = new Order();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Leaves a 10dp gap between order cards.
        listView.getRefreshableView().setDividerHeight(ScreenUtils.dpToPxInt(10));
        listView.setEmptyView(empty);

        // A new receiver is registered on each call here, and onDestroyView unregisters it, so the
        // two must stay paired.
        receiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter(HRConstants.MyBroadAction.ACTION_PAY_RESURLT);
        Toolkit.registerNotExported(getActivity(), receiver, intentFilter);

        showProgressDialog();
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clears the shown rows at once and resets to page 1, so the reply takes the
                // replacing branch in onComplete.
                if (!ListUtils.isEmpty(list)) {
                    list.clear();
                    adapter.notifyDataSetChanged();
                }
                page = 1;
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Asks for the next page, which onComplete appends to list.
                page++;
                requestData();
            }
        });
    }

    @Override
    public void onDestroyView() {
        // The null check and reset stop a second onDestroyView from unregistering the same
        // receiver twice.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroyView();
    }

    @Override
    protected void requestData() {
        // Sends the page number, a fixed "1", null and the member id from the stored user info;
        // the reply arrives in onComplete through this fragment.
        order.selectOrder(String.valueOf(page), "1", null, application.getUserInfo().get("m_id"), this);
    }

    @Override
    public void onComplete(String requestUrl, String jsonStr) {
        // On success the row at pos goes away, and the counters shift by one; for example, dzf "3"
        // and djd "1" become "2" and "2". The new values go to changeNum and are written back to
        // map, so the next pay or cancel starts from them.
        if (requestUrl.contains("payOrderMoney")) {
            Map<String, String> objMap = JSONUtils.parseKeyAndValueToMap(jsonStr);
            if (objMap.get("flag").equals("success")) {
                showToast(objMap.get("message"));
                list.remove(pos);
                adapter.notifyDataSetChanged();

                int dzf = Integer.parseInt(map.get("dzf"));
                int djd = Integer.parseInt(map.get("djd"));
                ((MyOrderAty) getActivity()).changeNum(String.valueOf(dzf - 1), String.valueOf(djd + 1), null, null, null);

                map.put("dzf", String.valueOf(dzf - 1));
                map.put("djd", String.valueOf(djd + 1));
            }
        }
        // The message is shown even on failure, but only a reply with flag "success" removes the
        // row and lowers dzf by one, for example from 3 to 2.
        if (requestUrl.contains("cancelOrder")) {
            Map<String, String> objMap = JSONUtils.parseKeyAndValueToMap(jsonStr);
            showToast(objMap.get("message"));
            if ("success".equals(objMap.get("flag"))) {
                list.remove(pos);
                adapter.notifyDataSetChanged();

                int dzf = Integer.parseInt(map.get("dzf"));
                ((MyOrderAty) getActivity()).changeNum(String.valueOf(dzf - 1), null, null, null, null);

                map.put("dzf", String.valueOf(dzf - 1));
            }
        }
        if (requestUrl.contains("selectOrder")) {
            // A first page swaps in a new list object; MyAdapter reads the list field on each
            // call, so notifyDataSetChanged is enough once the adapter exists.
            if (page == 1) {
                list = JSONUtils.parseKeyAndValueToMapList(JSONUtils.parseKeyAndValueToMap(jsonStr).get("order"));
                if (adapter == null) {
                    adapter = new MyAdapter();
                    listView.setAdapter(adapter);
                } else adapter.notifyDataSetChanged();
            } else {
                more = JSONUtils.parseKeyAndValueToMapList(JSONUtils.parseKeyAndValueToMap(jsonStr).get("order"));
                if (!ListUtils.isEmpty(more)) {
                    list.addAll(more);
                    adapter.notifyDataSetChanged();
                }
            }
            // Stops the pull indicator after both first and later pages.
            listView.onRefreshComplete();
            // Each list reply resets the counters to the server's values.
            map = JSONUtils.parseKeyAndValueToMap(JSONUtils.parseKeyAndValueToMap(jsonStr).get("ordernum"));
        }
        // The base class gets every reply, whichever branch ran above.
        super.onComplete(requestUrl, jsonStr);
    }

    private class MyAdapter extends BaseAdapter {
        private LinearLayout.LayoutParams params;

        /**
         * Holds the holder of the row bound most recently; the listeners below use the final
         * position and map instead of it.
         */
        private ViewHolder viewHolder;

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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // This local map is the row's order data and hides the outer counters map inside
            // getView.
            final Map<String, String> map = getItem(position);
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.listitem_myorder_pay, null);
                ViewUtils.inject(viewHolder, convertView);
                // The image is set to half the display width only when a row view is first
                // inflated; recycled views keep that width.
                params = (LinearLayout.LayoutParams) viewHolder.imageView.getLayoutParams();
                params.width = Settings.displayWidth / 2;
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            imageLoader.disPlay(viewHolder.imageView, map.get("g_pic"));

            viewHolder.tvName.setText(map.get("g_name"));
            viewHolder.tvOrderNo.setText("订单号：" + map.get("order_sn"));
            try {
                // For example, g_type "6" gives index 1 and shows type[1], while "0" shows
                // type[2].
                if (map.get("g_type").equals("0"))
                    viewHolder.tvType.setText("[" + type[2] + "]");
                else viewHolder.tvType.setText("[" + type[Integer.parseInt(map.get("g_type")) - 5] + "]");
            } catch (Exception e) {
                viewHolder.tvType.setText("[" + type[2] + "]");
            }
            viewHolder.tvMoney.setText("金额：" + map.get("order_amount") + "     " + map.get("number") + "份");

            // Listeners are set again on each bind, so a recycled view acts on the row it now
            // shows.
            viewHolder.tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showProgressDialog();
                    // pos is set before the request, so the cancel reply removes this row.
                    pos = position;
                    order.cancelOrder(map.get("order_id"), application.getUserInfo().get("m_id"), PayFgt.this);
                }
            });
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("shop_id", map.get("shop_id"));
                    bundle.putString("cate_id", map.get("cate_id"));
                    bundle.putString("distance", "");
                    startActivity(ShopDetailsAty.class, bundle);
                }
            });
            viewHolder.tvPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // pos is saved before the method dialog opens; a card-balance or AliPay
                    // payment later removes the row at this index.
                    pos = position;
                    showItemsDialog("", payType, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    // Card balance needs no outside payment step: the server is
                                    // told at once, with `which` (0) as the pay type and an MD5
                                    // digest of a fixed string.
                                    order.payOrderMoney(map.get("order_id"), DigestUtils.md5("PAY_KEY_PLACEHOLDER"), String.valueOf(which), PayFgt.this);
                                    break;
                                case 1:
                                    // WxPay reports its result by broadcast, not by callback, so
                                    // this row is kept in toMap for MyReceiver.
                                    toMap = map;
                                    WxPay wxPay = new WxPay("下单", map.get("order_amount"), map.get("order_id"), null);
                                    wxPay.pay();
                                    break;
                                case 2:
                                    // AliPay reports through this callback; onProcessing does
                                    // nothing.
                                    AliPay aliPay = new AliPay(null, null, map.get("order_amount"), map.get("order_id"), new AliPay.AliPayCallBack() {
                                        @Override
                                        public void onProcessing() {
                                        }

                                        @Override
                                        public void onFailure() {
                                            showToast("支付取消");
                                        }

                                        @Override
                                        public void onComplete() {
                                            // Tells the server about the payment with pay type
                                            // "2", matching the AliPay entry in payType.
                                            order.payOrderMoney(map.get("order_id"), DigestUtils.md5("PAY_KEY_PLACEHOLDER"), "2", PayFgt.this);
                                            showToast("支付成功");
                                        }
                                    });
                                    aliPay.pay();
                                    break;
                            }
                        }
                    });
                }
            });
            return convertView;
        }

        /**
         * ViewUtils.inject fills these fields from listitem_myorder_pay when a row is inflated.
         */
        private class ViewHolder {
            @ViewInject(R.id.listitem_my_order_pay_imgv_image)
            public ImageView imageView;

            @ViewInject(R.id.listitem_my_order_pay_tv_name)
            public TextView tvName;
            @ViewInject(R.id.listitem_my_order_pay_tv_type)
            public TextView tvType;
            @ViewInject(R.id.listitem_my_order_pay_tv_orderno)
            public TextView tvOrderNo;
            @ViewInject(R.id.listitem_my_order_pay_tv_money)
            public TextView tvMoney;

            @ViewInject(R.id.listitem_my_order_pay_tv_pay)
            public TextView tvPay;
            @ViewInject(R.id.listitem_my_order_pay_tv_cancel)
            public TextView tvCancel;
        }
    }

    private class MyReceiver extends BroadcastReceiver {
        private Bundle bundle;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isAdded()) return; // ignore broadcasts while detached
            if (intent.getAction().equals(HRConstants.MyBroadAction.ACTION_PAY_RESURLT) && toMap != null) { // a payment this tab started
                // If the extra is missing, the code is -5, which matches no branch, so nothing is
                // shown but toMap is still cleared.
                int code = intent.getIntExtra("ACTION_PAY_RESURLT_TAG", -5);
                if (code == 0) {
                    showToast("支付成功");
                    // Pay type "1" matches the WxPay entry in payType.
                    order.payOrderMoney(toMap.get("order_id"), DigestUtils.md5("PAY_KEY_PLACEHOLDER"), "1", PayFgt.this);
                } else if (code == -1) {
                    showToast("支付出现错误");
                } else if (code == -2) {
                    showToast("您已取消支付操作");
                }
                // Cleared after any result, so a later broadcast cannot charge the same order
                // again.
                toMap = null;
            }
        }
    }
}
