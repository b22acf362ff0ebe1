/*
 * Turns a list of order records into rows, each with a shop name, a computed total, the order's
 * goods in a nested list, and up to two action buttons. For each row, getView parses the order's
 * JSON info and detail strings, sums price times quantity over the goods, and gives the goods to
 * an OrderGoodsAdapter shown in a MyScrollList. The single adapter-wide type chooses the button
 * labels and whether the tk view shows. Taps on the row, either button or the sns view all go to
 * one shared callback with a code (999, 0, 1, 1000) and the row position.
 */
package com.hr.ufood.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hr.ufood.Vo.GoodsVo;
import com.hr.ufood.Vo.OrderInfoVo;
import com.hr.ufood.Vo.OrderVo;
import com.hr.ufood.interfaces.Interface;
import com.hr.ufood.utils.LogUtil;
import com.hr.ufood.widget.MyScrollList;
import com.zero.hcd.ui.R;

import java.util.List;

/**
 * 订单适配器
 *
 */
public class OrderAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context context;
    private List<OrderVo> list;// 数据
    /**
     * May be null. Every click listener checks for null before calling it, so a null callback
     * makes all taps do nothing.
     */
    private Interface.OrderItemActionCallBack callback;
    /**
     * Set once by the constructor and applied to every row. Values 0, 1, 3 and 9 pick button
     * labels in getView, and any other value hides both buttons. The value is also passed to each
     * nested OrderGoodsAdapter.
     */
    private int type = -1;


    public OrderAdapter(Context context, List<OrderVo> list, int type,
                        Interface.OrderItemActionCallBack callback) {
        this.context = context;
        // Keeps the caller's list itself, not a copy, so a caller's changes show once the adapter
        // is told the data changed.
        this.list = list;
        this.mInflater = LayoutInflater.from(context);
        this.callback = callback;
        this.type = type;
    }

    @Override
    public int getCount() {
        // The list must not be null, or this throws.
        return list.size();
    }

    @Override
    public OrderVo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A row is inflated and its child views looked up only when the list widget has no view to
        // reuse. The holder stored in the tag lets reused rows skip findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.order_item,
                    null);
            viewHolder = new ViewHolder((LinearLayout) convertView
                    .findViewById(R.id.oreder_item_layout), (TextView) convertView
                    .findViewById(R.id.order_item_name), (TextView) convertView
                    .findViewById(R.id.order_item_total), (MyScrollList) convertView
                    .findViewById(R.id.order_item_list), (TextView) convertView
                    .findViewById(R.id.order_item_addr),(TextView) convertView
                    .findViewById(R.id.order_item_action1),(TextView) convertView
                    .findViewById(R.id.order_item_action2),(TextView) convertView
                    .findViewById(R.id.order_item_sns),(TextView) convertView
                    .findViewById(R.id.order_item_tk));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        OrderVo orderVo = list.get(position);
        // Any failure while parsing the order JSON or filling name, total and goods clears
        // those views and is logged. The action buttons and listeners below are still set.
        try {
            // order_infor must hold a JSON object with the shop name, and order_detail a JSON
            // array of goods. A parse error jumps to the catch block below.
            OrderInfoVo orderInfoVo = JSON.parseObject(orderVo.getOrder_infor(), OrderInfoVo.class);
            List<GoodsVo> goodsVos = JSON.parseArray(orderVo.getOrder_detail(), GoodsVo.class);
            viewHolder.tvName.setText(orderInfoVo.getShop_name());
            int total=0;
            // A null goods list throws on this loop and is handled by the catch block, like a
            // parse error.
            for(GoodsVo goodsVo:goodsVos){
                // Prices are summed in hundredths of the shown unit, for example price 1250 with
                // quantity 2 adds 2500.
                total+=goodsVo.getGoods_price()*goodsVo.getOrder_number();
            }
            // total is an int, so dividing by 100 drops any remainder: 2599 shows as ¥25.
            viewHolder.tvTotal.setText("总价：¥"+total/100);
            // The nested adapter gets this adapter's type, so its goods rows follow the same order
            // state. It gets no callback, so taps on its time frame report nothing.
            OrderGoodsAdapter adapter = new OrderGoodsAdapter(context,type,goodsVos,null);
            viewHolder.lvList.setAdapter(adapter);
        } catch (Exception e) {
            // These views are reset because the row may be recycled, and otherwise it would still
            // show the previous order's name, total and goods.
            viewHolder.tvName.setText("");
            viewHolder.tvTotal.setText("");
            viewHolder.lvList.setAdapter(null);
            LogUtil.e(e.getMessage());
        }
        // setText hides a button when given null, so each case both labels and shows or hides the
        // two buttons, for example type 1 hides action1 and shows action2.
        switch (type) {
            case 0:
                setText(viewHolder.tvAction1, "删除");
                setText(viewHolder.tvAction2, "支付");
                break;
            case 1:
                setText(viewHolder.tvAction1, null);
                setText(viewHolder.tvAction2, "确认完成");
                break;
            case 3:
                setText(viewHolder.tvAction1, null);
                setText(viewHolder.tvAction2, null);
                break;
            case 9:
                setText(viewHolder.tvAction1, "删除");
                setText(viewHolder.tvAction2, null);
                break;
            default:
                setText(viewHolder.tvAction1, null);// 其他状态默认不可操作
                setText(viewHolder.tvAction2, null);
                break;
        }
        // Both branches set visibility, so a recycled row never keeps the tk view from a different
        // type.
        if(type==9){
            viewHolder.tvTK.setVisibility(View.VISIBLE);
        }else{
            viewHolder.tvTK.setVisibility(View.GONE);
        }


        // Listeners are set again on every bind so the captured position matches the row now
        // shown, not the row the recycled view showed before.
        viewHolder.llRoot.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                if(callback!=null){
                    // Code 999 means the whole row was tapped, as distinct from the button codes 0
                    // and 1.
                    callback.ActionClink(999,
                            position);
                }
            }

        });

        viewHolder.tvAction1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if(callback!=null){
                    callback.ActionClink(0,
                            position);
                }
            }
        });
        viewHolder.tvAction2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if(callback!=null){
                    callback.ActionClink(1,
                            position);
                }
            }
        });

        viewHolder.tvSNS.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                if(callback!=null){
                    // Code 1000 identifies a tap on the sns view.
                    callback.ActionClink(1000,
                            position);
                }
            }

        });

        return convertView;
    }

    /**
     * Holds the child views looked up once when the row is inflated, so getView reaches them
     * through fields.
     */
    private class ViewHolder {
        private LinearLayout llRoot;
        private TextView tvName;
        private TextView tvTotal;
        private MyScrollList lvList;
        private TextView tvAction1;
        private TextView tvAction2;

        private TextView tvSNS;
        private TextView tvTK;
        private TextView tvAddr;


        public ViewHolder(LinearLayout llRoot,TextView tvName,TextView tvTotal,
                          MyScrollList lvList, TextView tvAddr,
                          TextView tvAction1, TextView tvAction2, TextView tvSNS,
                          TextView tvTK) {
            super();
            this.llRoot = llRoot;
            this.tvName = tvName;
            this.tvTotal = tvTotal;
            this.lvList = lvList;
            this.tvAddr = tvAddr;
            this.tvAction1 = tvAction1;
            this.tvAction2 = tvAction2;
            this.tvSNS = tvSNS;
            this.tvTK = tvTK;

        }

    }

    /**
     * A null or empty string hides the view with GONE, which also frees its layout space, and
     * leaves its old text in place. Any other string sets the text and makes the view visible.
     */
    private void setText(TextView tv, String str) {
        if (TextUtils.isEmpty(str)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setText(str);
            tv.setVisibility(View.VISIBLE);
        }
    }



}
