/*
 * Renders order rows from OrderVo records whose order_infor and order_detail fields hold JSON: the
 * first gives the shop name, the second the goods, which feed both the shown total and a nested
 * OrderGoodsAdapter list. The type passed at construction picks which of the two action buttons
 * show and their labels, the same for every row. Taps are reported through
 * OrderItemActionCallBack.ActionClink with an action code and the row position: 999 for the whole
 * row, 0 and 1 for the two buttons, 1000 for the tvSNS view.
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
 * 购物车
 * @ClassName  BuyCarAdapter
 *
 */
public class BuyCarAdapter extends BaseAdapter{
	
	private List<OrderVo> list;
	private Context context;

	private LayoutInflater mInflater;
	
	private Interface.OrderItemActionCallBack callback;
	
	/**
	 * Fixed per adapter instance; it chooses the button set in getView and is handed on to each
	 * nested OrderGoodsAdapter.
	 */
	private int type = -1;

    public BuyCarAdapter(Context context,List<OrderVo> list,int type, Interface.OrderItemActionCallBack callback){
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
    	
    	// Only a fresh view is inflated and given a ViewHolder through its tag; a reused view
    	// takes its holder back from the tag, which skips the findViewById lookups.
    	if(convertView == null){
    		convertView = mInflater.inflate(R.layout.order_item, null);
    		
    		viewHolder = new ViewHolder(
    				(LinearLayout) convertView.findViewById(R.id.oreder_item_layout),
    				(TextView) convertView.findViewById(R.id.order_item_name),
    				(TextView) convertView.findViewById(R.id.order_item_total),
    				(MyScrollList) convertView.findViewById(R.id.order_item_list),
    				(TextView) convertView.findViewById(R.id.order_item_addr),
    				(TextView) convertView.findViewById(R.id.order_item_action1),
    				(TextView) convertView.findViewById(R.id.order_item_action2),
    				(TextView) convertView.findViewById(R.id.order_item_sns)
    				);
    		
    		convertView.setTag(viewHolder);
    	}else{
    		viewHolder = (ViewHolder) convertView.getTag();
    	}
    	
    	OrderVo vo = list.get(position);
    	
    	// If either JSON string fails to parse, name, total and goods list are cleared so the reused
    	// view does not show the previous order. The action buttons below are still set.
    	try {
    		
    		// A null result from parseObject also ends in the catch, since the getShop_name call
    		// on it then throws.
    		OrderInfoVo orderInfoVo = JSON.parseObject(vo.getOrder_infor(), OrderInfoVo.class);
			List<GoodsVo> lists = JSON.parseArray(vo.getOrder_detail(), GoodsVo.class);
    	
			viewHolder.tvName.setText(orderInfoVo.getShop_name());
			
			// Sums price times quantity as int, then divides by 100 with integer division,
			// dropping the remainder: one item at price 1250 with quantity 3 gives 3750 and shows
			// ¥37.
			int total = 0;
			for(GoodsVo goodsVo:lists){
				total = total + goodsVo.getGoods_price() * goodsVo.getOrder_number();
			}
			viewHolder.tvTotal.setText("总价：¥" + (total / 100));
			
			// A new nested adapter is built on every bind, given the same type and a null callback
			// argument.
			OrderGoodsAdapter adapter = new OrderGoodsAdapter(context, type, lists, null);
			viewHolder.lvList.setAdapter(adapter);
		} catch (Exception e) {
			viewHolder.tvName.setText("");
			viewHolder.tvTotal.setText("");
			viewHolder.lvList.setAdapter(null);
		}
    	
		
		// Case -1 and case 0 give the same labels; types 1, 3 and 9 hide one or both buttons, and
		// any other value hides both.
		switch (type) {
		case -1:
			setText(viewHolder.tvAction1, "删除");
			setText(viewHolder.tvAction2, "支付");
			break;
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
			setText(viewHolder.tvAction1, null);
			setText(viewHolder.tvAction2, null);
			break;
		}
		
		// Listeners are rebound on each call so the captured position matches the row now shown in
		// a reused view.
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
		// Code 1000 is sent for this view whatever the type, since it is never hidden or
		// relabelled here.
		viewHolder.tvSNS.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(callback!=null){
					callback.ActionClink(1000, position);
				}
			}
		});
		
    	return convertView;
	}

	/**
	 * Hides the view with GONE, so it takes no space, for null or empty text; otherwise sets the
	 * text and makes it visible again, which matters when a reused row had it hidden.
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
		private TextView tvSNS;
		
		public ViewHolder(LinearLayout llRoot,TextView tvName,TextView tvTotal,MyScrollList lvList,TextView tvAddr,TextView tvAction1,TextView tvAction2,TextView tvSNS){
			this.llRoot = llRoot;
			this.tvName = tvName;
			this.tvTotal = tvTotal;
			this.lvList = lvList;
			this.tvAddr = tvAddr;
			this.tvAction1 = tvAction1;
			this.tvAction2 = tvAction2;
			this.tvSNS = tvSNS;
		}
	}
	
}
