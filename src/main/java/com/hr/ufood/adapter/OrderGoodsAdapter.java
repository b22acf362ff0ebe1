/*
 * Shows the goods of one order, or items not yet ordered, as product rows with image, name and
 * category, price, delivery line and count. The price comes from the price type stored on each
 * item when type is neither 0 nor -1, and from the user's vip flag read at construction otherwise.
 * When type is 0 each row shows a tappable time frame. An empty delivery segment is filled from
 * DeliveryTimeManager's first entry for the item's category and written back into the GoodsVo. For
 * any other type the stored segment is shown as plain text.
 */
package com.hr.ufood.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hr.ufood.Vo.DeliveryTimeVo;
import com.hr.ufood.Vo.GoodsVo;
import com.hr.ufood.application.MyApplication;
import com.hr.ufood.async.HR_ImageLoader;
import com.hr.ufood.interfaces.Interface;
import com.hr.ufood.manager.DeliveryTimeManager;
import com.hr.ufood.utils.TextdescTool;
import com.zero.hcd.ui.R;

import java.util.List;

/**
 * 产品适配器
 *
 */
public class OrderGoodsAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context context;
    /**
     * Public, so a caller can read the GoodsVo objects afterwards, including the delivery segments
     * getView writes into them when type is 0.
     */
    public List<GoodsVo> list;// 数据
    /**
     * May be null, as when OrderAdapter builds this adapter. Taps on the time frame then do
     * nothing.
     */
    private Interface.OnItemActionCallBack callback;


    private HR_ImageLoader hr_ImageLoader;
    /**
     * Read once here, so a later change to the user's vip state does not affect this adapter.
     * getUserInfoVo() must not return null, or construction throws.
     */
    private int isvip;
    private int type;

    public OrderGoodsAdapter(Context context,int type, List<GoodsVo> list,
                             Interface.OnItemActionCallBack callback) {
        this.context = context;
        this.list = list;
        this.mInflater = LayoutInflater.from(context);
        this.hr_ImageLoader=new HR_ImageLoader();
        // Runs on every construction, and OrderAdapter builds a new instance for each order row it
        // binds.
        this.isvip=MyApplication.getInstance().getUserInfoVo().getVip();
        this.type=type;
        this.callback=callback;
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
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.product_item,
                    null);
            viewHolder = new ViewHolder((ImageView) convertView
                    .findViewById(R.id.product_item_img), (TextView) convertView
                    .findViewById(R.id.product_item_name), (TextView) convertView
                    .findViewById(R.id.product_item_price),(TextView) convertView
                    .findViewById(R.id.product_item_timetype),(TextView) convertView
                    .findViewById(R.id.product_item_count),(TextView) convertView
                    .findViewById(R.id.product_item_ordertime), (TextView) convertView
                    .findViewById(R.id.order_time_frame), (TextView) convertView
                    .findViewById(R.id.order_time_frame_text));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        GoodsVo goodsVo = list.get(position);
        // For example, goods "Rice" in category "Lunch" shows as "Rice (Lunch)".
        viewHolder.tvName.setText(goodsVo.getGoods_name()+" ("+goodsVo.getGoods_category_name()+")");

        // 已下单的订单按下单时的价格类型显示，否则按当前会员身份显示
        if(type!=0&&type!=-1){
            if(goodsVo.getOrder_price_type()==1){
                viewHolder.tvPrice.setText("¥" + goodsVo.getGoods_member_price() / 100);
            }else{
                viewHolder.tvPrice.setText("¥ " + goodsVo.getGoods_price() / 100);
            }

        }else{
            if(isvip==0){
                viewHolder.tvPrice.setText("¥ " + goodsVo.getGoods_price() / 100);
            }else{
                viewHolder.tvPrice.setText("¥" + goodsVo.getGoods_member_price() / 100);
            }
        }


        // getGoods_class() must not be null, since equals is called on it. Class "2" shows only
        // the 上门吃 label and a date, without a delivery mode.
        if (goodsVo.getGoods_class().equals("2")) {
            viewHolder.tvOrderTime.setText("上门吃  "+TextdescTool.timeStamp2Date(goodsVo.getOrder_delivery_time(), "yyyy-MM-dd"));
        } else {
            String delivery;
            // Delivery type 0 means 配送 and any other value means 自提. For type 1 the order's own
            // delivery type replaces the item's value.
            if (goodsVo.getDelivery_type()==0) {
                delivery = "配送   ";
            } else {
                delivery = "自提   ";
            }
            if(type==1){
                if (goodsVo.getOrder_delivery_type()==0) {
                    delivery = "配送   ";
                } else {
                    delivery = "自提   ";
                }
            }
            viewHolder.tvOrderTime.setText(" " + delivery+ TextdescTool.timeStamp2Date(goodsVo.getOrder_delivery_time(), "  yyyy-MM-dd"));
        }

        // For example, quantity 3 shows as "x 3".
        viewHolder.tvCount.setText("x " + goodsVo.getOrder_number());

        // Both views have their visibility set in each branch, so a recycled row shows the right
        // one of the two.
        if(type==0){
            viewHolder.time_frame_txt.setVisibility(View.GONE);
            viewHolder.time_frame
                    .setVisibility(View.VISIBLE);

            // Only an empty segment triggers a lookup. The found title is stored back into the
            // GoodsVo, so later binds of the same item reuse it. When none is found the segment
            // stays empty and the lookup runs again on the next bind.
            if (TextUtils.isEmpty(goodsVo
                    .getDelivery_seg())) {
                final DeliveryTimeVo deliveryTimeVo = DeliveryTimeManager
                        .getFirstDeliveryTimeFromType(goodsVo
                                .getGoods_category_id());
                if (deliveryTimeVo == null) {
                    viewHolder.time_frame.setText("");
                    goodsVo.setDelivery_seg("");
                } else {
                    viewHolder.time_frame.setText(deliveryTimeVo
                            .getTitle());
                    goodsVo.setDelivery_seg(deliveryTimeVo
                            .getTitle());
                }
            } else {
                viewHolder.time_frame.setText(goodsVo
                        .getDelivery_seg());
            }


            // Reports only the position. The receiver reads the item through getItem or the public
            // list.
            viewHolder.time_frame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        callback.ActionClink(
                                position);
                    }
                }
            });

        }else{
            // For types other than 0 the segment is shown as is, even when it is empty or null.
            viewHolder.time_frame.setVisibility(View.GONE);
            viewHolder.time_frame_txt.setVisibility(View.VISIBLE);
            viewHolder.time_frame_txt
                    .setText(goodsVo.getDelivery_seg());
        }




        // Called on every bind, so a recycled row has its image request set to the current item's
        // picture.
        hr_ImageLoader.loadImage(goodsVo.getGoods_default_pic(), viewHolder.ivImage,R.drawable.ic_default);
        return convertView;
    }

    /**
     * Holds the child views looked up once at inflation. tvTimeType is filled but getView never
     * sets it.
     */
    private class ViewHolder {
        private ImageView ivImage;
        private TextView tvName;
        private TextView tvPrice;
        private TextView tvTimeType;
        private TextView tvCount;
        private TextView tvOrderTime;
        private TextView time_frame;
        private TextView time_frame_txt;


        public ViewHolder(ImageView ivImage, TextView tvName, TextView tvPrice,
                          TextView tvTimeType, TextView tvCount,
                          TextView tvOrderTime, TextView time_frame,
                          TextView time_frame_txt) {
            super();
            this.ivImage = ivImage;
            this.tvName = tvName;
            this.tvPrice = tvPrice;
            this.tvTimeType = tvTimeType;
            this.tvCount = tvCount;
            this.tvOrderTime = tvOrderTime;
            this.time_frame = time_frame;
            this.time_frame_txt = time_frame_txt;

        }

    }

}
