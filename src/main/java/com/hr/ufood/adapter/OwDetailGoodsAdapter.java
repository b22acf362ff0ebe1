/*
 * Shows goods for sale as rows with seller name and head picture, optional distance, remaining
 * stock, delivery mode, description, regular and member prices, and an xj panel driven by the
 * item's status. It compares each item's distance with its delivery range to style the tvAdd2
 * button as out of range or as 来一份. Taps on that button report the row position through
 * GoodsCallBack whatever the range. setList swaps the backing list without redrawing.
 */
package com.hr.ufood.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hr.ufood.Vo.GoodsVo;
import com.hr.ufood.async.HR_HeadLoader;
import com.hr.ufood.async.HR_ImageLoader;
import com.hr.ufood.interfaces.Interface;
import com.hr.ufood.utils.LogUtil;
import com.hr.ufood.utils.TextdescTool;
import com.zero.hcd.ui.R;

import java.util.List;

/**
 * 美食详情适配器
 *
 */
public class OwDetailGoodsAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<GoodsVo> list;
    /**
     * Seller head pictures load through this loader and goods pictures through hr_ImageLoader.
     * Both are created once per adapter.
     */
    private HR_HeadLoader hr_HeadLoader;
    private HR_ImageLoader hr_ImageLoader;
    /**
     * Type 0 hides the distance block on every row. Any other value shows it.
     */
    private int type;

    /**
     * May be null. The button listener checks it before calling.
     */
    private Interface.GoodsCallBack callback;

    public OwDetailGoodsAdapter(Context context, List<GoodsVo> list, int type, Interface.GoodsCallBack callback) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
        this.hr_HeadLoader = new HR_HeadLoader();
        this.hr_ImageLoader = new HR_ImageLoader();
        this.callback = callback;
        this.type = type;
    }

    /**
     * Only replaces the reference. The adapter does not notify its list widget, so the caller must
     * call notifyDataSetChanged afterwards for rows to redraw.
     */
    public void setList(List<GoodsVo> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public GoodsVo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A layout is inflated only when no view is offered for reuse. The holder kept in the tag
        // lets reused rows skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.owdetailgoods_item,
                    null);
            viewHolder = new ViewHolder(
                    (ImageView) convertView.findViewById(R.id.dc_food_item_img),
                    (TextView) convertView.findViewById(R.id.dc_food_item_dis),
                    (LinearLayout) convertView.findViewById(R.id.dc_food_item_dis_layout),
                    (TextView) convertView.findViewById(R.id.dc_food_item_owname),
                    (ImageView) convertView.findViewById(R.id.dc_food_item_owhead),
                    (TextView) convertView.findViewById(R.id.tvTime),
                    (TextView) convertView.findViewById(R.id.dc_food_item_name),
                    (ImageView) convertView.findViewById(R.id.ivWu),
                    (ImageView) convertView.findViewById(R.id.ivWan),
                    (ImageView) convertView.findViewById(R.id.ivTang),
                    (TextView) convertView.findViewById(R.id.dc_food_item_count),
                    (TextView) convertView.findViewById(R.id.dc_food_item_detail),
                    (RelativeLayout) convertView.findViewById(R.id.dc_food_item_xj),
                    (TextView) convertView.findViewById(R.id.dc_food_item_price1),
                    (TextView) convertView.findViewById(R.id.tvVipPrice),
                    (TextView) convertView.findViewById(R.id.tvMinus),
                    (TextView) convertView.findViewById(R.id.tvNumber),
                    (TextView) convertView.findViewById(R.id.tvAdd),
                    (TextView) convertView.findViewById(R.id.add),
                    (TextView) convertView.findViewById(R.id.distribution_type));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        GoodsVo goodsVo = list.get(position);

        // Both branches set visibility, so a recycled row does not keep the previous item's
        // distance block.
        if (type == 0) {
            viewHolder.dc_food_item_dis_layout.setVisibility(View.GONE);
        } else {
            viewHolder.dc_food_item_dis_layout.setVisibility(View.VISIBLE);
            viewHolder.dc_food_item_dis.setText("距离我"
                    + TextdescTool.getFormatDistance(goodsVo
                    .getDistance()));
        }
        viewHolder.dc_food_item_owname.setText(goodsVo.getNick_name());
        viewHolder.dc_food_item_name.setText(goodsVo.getGoods_name());
        // Negative stock is shown as zero, for example -3 shows 剩余0份, and 5 shows 剩余5份.
        if (goodsVo.getRemain_stock() < 0) {
            viewHolder.dc_food_item_count.setText("剩余0份");
        } else {
            viewHolder.dc_food_item_count.setText("剩余" + goodsVo.getRemain_stock() + "份");
        }
        // Delivery type 0 shows 配送 and any other value shows 自提.
        if (goodsVo.getDelivery_type() == 0) {
            viewHolder.distribution_type.setText("配送");
        } else {
            viewHolder.distribution_type.setText("自提");
        }

        viewHolder.dc_food_item_detail.setText(goodsVo
                .getGoods_desc());
        // Both prices are divided by 100 before being shown, the same scaling the other adapters
        // apply to these fields.
        viewHolder.dc_food_item_price1
                .setText(String.valueOf(goodsVo.getGoods_price() / 100));
        viewHolder.tvVipPrice
                .setText(String.valueOf(goodsVo.getGoods_member_price() / 100));

        // Status 0 hides the xj panel and 1 shows it. Any other status leaves its visibility as
        // the view had it from its last bind.
        if (goodsVo.getStatus() == 0) {
            viewHolder.dc_food_item_xj.setVisibility(View.GONE);
        } else if (goodsVo.getStatus() == 1) {
            viewHolder.dc_food_item_xj.setVisibility(View.VISIBLE);
        }


        hr_ImageLoader.loadImage(goodsVo.getGoods_default_pic(),
                viewHolder.dc_food_item_img);

        hr_HeadLoader.loadImage(goodsVo.getHead_picture(),
                viewHolder.dc_food_item_owhead);


        // The distance is only compared with the range, so both must use the same unit. For
        // example, distance 1500 with range 1000 gives 500 and the item is out of range. Equal
        // values give 0 and count as in range.
        int dis = goodsVo.getDistance() - goodsVo.getDelivery_range();
        LogUtil.e(goodsVo.getShop_name() + "    " + goodsVo.getDistance() + "    " + goodsVo.getDelivery_range());
        // Text, colour and background are all set in both branches, so a recycled button never
        // mixes the two styles.
        if (dis > 0) {//超出了店铺的配送范围
            viewHolder.tvAdd2.setText("超出配送范围");
            viewHolder.tvAdd2.setTextColor(context
                    .getResources().getColor(R.color.myblue));
            viewHolder.tvAdd2.setBackgroundResource(R.drawable.order_action1_bg);
        } else {
            viewHolder.tvAdd2.setText("来一份");
            viewHolder.tvAdd2.setTextColor(context.getResources().getColor(R.color.white));
            viewHolder.tvAdd2.setBackgroundResource(R.drawable.goods_item_ask_bg);
        }

        // The listener is attached in both cases, so a tap on an out-of-range item still reaches
        // the callback, and the receiver must check the range itself.
        viewHolder.tvAdd2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // Passes only the position, so the receiver looks up the GoodsVo through
                    // getItem.
                    callback.ActionItemClink(position);
                }
            }
        });

        return convertView;
    }

    /**
     * Holds the child views looked up once at inflation. Several of them, such as tvTime and the
     * ivWu, ivWan and ivTang images, are stored but never set in getView.
     */
    private class ViewHolder {

        private ImageView dc_food_item_img;
        private TextView dc_food_item_dis;
        private LinearLayout dc_food_item_dis_layout;
        private TextView dc_food_item_owname;
        private ImageView dc_food_item_owhead;
        private TextView tvTime;
        private TextView dc_food_item_name;
        private ImageView ivWu;
        private ImageView ivWan;
        private ImageView ivTang;
        private TextView dc_food_item_count;
        private TextView dc_food_item_detail;
        private RelativeLayout dc_food_item_xj;
        private TextView dc_food_item_price1;
        private TextView tvVipPrice;
        private TextView tvMinus;
        private TextView tvNumber;
        private TextView tvAdd;
        /**
         * Filled from the view with id add, not from tvAdd.
         */
        private TextView tvAdd2;//来一份
        private TextView distribution_type;//配送类型


        public ViewHolder(ImageView dc_food_item_img,
                          TextView dc_food_item_dis,
                          LinearLayout dc_food_item_dis_layout,
                          TextView dc_food_item_owname,
                          ImageView dc_food_item_owhead, TextView tvTime,
                          TextView dc_food_item_name, ImageView ivWu,
                          ImageView ivWan, ImageView ivTang,
                          TextView dc_food_item_count,
                          TextView dc_food_item_detail,
                          RelativeLayout dc_food_item_xj,
                          TextView dc_food_item_price1, TextView tvVipPrice,
                          TextView tvMinus, TextView tvNumber, TextView tvAdd,TextView tvAdd2,
                          TextView distribution_type) {
            super();
            this.dc_food_item_img = dc_food_item_img;
            this.dc_food_item_dis = dc_food_item_dis;
            this.dc_food_item_dis_layout = dc_food_item_dis_layout;
            this.dc_food_item_owname = dc_food_item_owname;
            this.dc_food_item_owhead = dc_food_item_owhead;
            this.tvTime = tvTime;
            this.dc_food_item_name = dc_food_item_name;
            this.ivWu = ivWu;
            this.ivWan = ivWan;
            this.ivTang = ivTang;
            this.dc_food_item_count = dc_food_item_count;
            this.dc_food_item_detail = dc_food_item_detail;
            this.dc_food_item_xj = dc_food_item_xj;
            this.dc_food_item_price1 = dc_food_item_price1;
            this.dc_food_item_price1 = dc_food_item_price1;
            this.tvVipPrice = tvVipPrice;
            this.tvMinus = tvMinus;
            this.tvNumber = tvNumber;
            this.tvAdd = tvAdd;
            this.tvAdd2=tvAdd2;

            this.distribution_type = distribution_type;
        }

    }
}
