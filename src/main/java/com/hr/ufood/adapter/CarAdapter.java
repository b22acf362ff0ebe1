/*
 * Renders order rows from car_item layouts, decoding each OrderVo's order_infor JSON for the shop
 * name and its order_detail JSON for the goods, which give the shown total and a nested
 * OrderGoodsAdapter. The type fixed at construction sets the labels of both action buttons for
 * every row and hides a button whose label is null. Row taps report code 999 to
 * OrderItemActionCallBack.ActionClink, and the first and second buttons report 0 and 1, each
 * together with the row position.
 */
package com.hr.ufood.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hr.ufood.Vo.GoodsVo;
import com.hr.ufood.Vo.OrderInfoVo;
import com.hr.ufood.Vo.OrderVo;
import com.hr.ufood.interfaces.Interface;
import com.hr.ufood.widget.MyScrollList;
import com.zero.hcd.ui.R;

import java.util.List;

/**
 * 订单
 * @ClassName  CarAdapter
 *
 */
public class CarAdapter extends BaseAdapter{
	
	private List<OrderVo> list;
	private Context context;

	private LayoutInflater mInflater;
	
	private Interface.OrderItemActionCallBack callback;
	
	/**
	 * Chooses the button labels in getView for types 0 to 4 and is passed on to each nested goods
	 * adapter; any other value hides both buttons.
	 */
	private int type = -1;

    public CarAdapter(Context context,List<OrderVo> list,int type, Interface.OrderItemActionCallBack callback){
       this.context = context;
       this.list = list;
       
       mInflater = LayoutInflater.from(context);
       
       this.callback = callback;
       this.type = type;
    }
    
	@Override
	public int getCount() {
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
    	
    	// Only a fresh view is inflated and bound to a ViewHolder through its tag; a reused view
    	// takes its holder back from the tag.
    	if(convertView == null){
    		convertView = mInflater.inflate(R.layout.car_item, null);
    		
    		viewHolder = new ViewHolder(
    				(LinearLayout) convertView.findViewById(R.id.oreder_item_layout),
    				(TextView) convertView.findViewById(R.id.order_item_name),
    				(TextView) convertView.findViewById(R.id.order_item_total),
    				(MyScrollList) convertView.findViewById(R.id.order_item_list),
    				(TextView) convertView.findViewById(R.id.order_item_addr),
    				(TextView) convertView.findViewById(R.id.order_item_action1),
    				(TextView) convertView.findViewById(R.id.order_item_action2)
    				);
    		
    		convertView.setTag(viewHolder);
    	}else{
    		viewHolder = (ViewHolder) convertView.getTag();
    	}
    	
    	OrderVo vo = list.get(position);
    	
    	// A JSON parse failure is swallowed: the shop name, total and goods list are then cleared,
    	// while the buttons below are still updated.
    	try {
    		
    		// A null result from parseObject also ends in the catch, since the next call on it
    		// throws.
    		OrderInfoVo orderInfoVo = JSON.parseObject(vo.getOrder_infor(), OrderInfoVo.class);
			List<GoodsVo> lists = JSON.parseArray(vo.getOrder_detail(), GoodsVo.class);
    	
			viewHolder.tvName.setText(orderInfoVo.getShop_name());
			
			// int sum of price times quantity, shown after integer division by 100: goods at 999 ×
			// 1 and 500 × 2 give 1999, shown as ¥19.
			int total = 0;
			for(GoodsVo goodsVo:lists){
				total = total + goodsVo.getGoods_price() * goodsVo.getOrder_number();
			}
			viewHolder.tvTotal.setText("总价：¥" + (total / 100));
			
			// Built anew on each bind with the same type and a null callback argument, so the
			// nested list always matches the row now shown.
			OrderGoodsAdapter adapter = new OrderGoodsAdapter(context, type, lists, null);
			viewHolder.lvList.setAdapter(adapter);
		} catch (Exception e) {
			viewHolder.tvName.setText("");
			viewHolder.tvTotal.setText("");
			viewHolder.lvList.setAdapter(null);
		}
    	
		
		// Both buttons are set in every case, so a reused row never keeps labels or visibility
		// from an earlier bind.
		switch (type) {
		case 0:
			setText(viewHolder.tvAction1, "取消订单");
			setText(viewHolder.tvAction2, "立即支付");
			break;
		case 1:
			setText(viewHolder.tvAction1, "取消订单");
			setText(viewHolder.tvAction2, "提醒订单");
			break;
		case 2:
			setText(viewHolder.tvAction1, "投诉");
			setText(viewHolder.tvAction2, "确定完成");
			break;
		case 3:
			setText(viewHolder.tvAction1, null);
			setText(viewHolder.tvAction2, "打赏");
			break;
		case 4:
			setText(viewHolder.tvAction1, "私信");
			setText(viewHolder.tvAction2, null);
			break;
		default:
			setText(viewHolder.tvAction1, null);
			setText(viewHolder.tvAction2, null);
			break;
		}
		
		// Position is captured anew on each bind; codes 0 and 1 below refer to tvAction1 and
		// tvAction2, whatever labels the type gave them.
		viewHolder.llRoot.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(callback!=null){
					callback.ActionClink(999, position);
				}
			}
		});
		
		viewHolder.tvAction1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(callback!=null){
					callback.ActionClink(0, position);
				}
			}
		});
		viewHolder.tvAction2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(callback!=null){
					callback.ActionClink(1, position);
				}
			}
		});
		
    	return convertView;
	}

	/**
	 * Null or empty text hides the view with GONE; otherwise the text is set and the view made
	 * visible, undoing an earlier hide on a reused row.
	 */
	private void setText(TextView tv,String str){
		if(TextUtils.isEmpty(str)){
			tv.setVisibility(View.GONE);
		}else{
			tv.setText(str);
			tv.setVisibility(View.VISIBLE);
		}
	}
	
	private class ViewHolder{
		private LinearLayout llRoot;
		private TextView tvName;
		private TextView tvTotal;
		private MyScrollList lvList;
		private TextView tvAddr;
		private TextView tvAction1;
		private TextView tvAction2;
		
		public ViewHolder(LinearLayout llRoot,TextView tvName,TextView tvTotal,MyScrollList lvList,TextView tvAddr,TextView tvAction1,TextView tvAction2){
			this.llRoot = llRoot;
			this.tvName = tvName;
			this.tvTotal = tvTotal;
			this.lvList = lvList;
			this.tvAddr = tvAddr;
			this.tvAction1 = tvAction1;
			this.tvAction2 = tvAction2;
		}
	}
	
}
