/*
 * Binds a list of AddressVo records to address_item rows, showing the consignee name, the phone
 * and the joined address, and marking the default address with the checked icon. Row views are
 * reused through a ViewHolder kept in each view's tag. Taps on the default toggle, edit and delete
 * areas go to the AddressItemCallBack with the row position, which indexes the list as held here,
 * after setList has moved the default entry to the front.
 */
package com.hr.ufood.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hr.ufood.Vo.AddressVo;
import com.hr.ufood.interfaces.Interface;
import com.zero.hcd.ui.R;

import java.util.List;

/**
 * 收货地址适配器
 * @ClassName  AddressAdapter
 *
 */
public class AddressAdapter extends BaseAdapter{
	
	private List<AddressVo> list;
	private Context context;

	private LayoutInflater mInflater;
	/**
	 * May be null; each click handler checks it before calling, so taps are then ignored.
	 */
	private Interface.AddressItemCallBack callback;

    public AddressAdapter(Context context, List<AddressVo> list, Interface.AddressItemCallBack callback){
       this.context = context;
       this.list = list;
       this.callback = callback;
       mInflater = LayoutInflater.from(context);
    }
    
    /**
     * Replaces the backing list and reorders it in place, so the caller's own list object is
     * changed too. Only is_default equal to "1" counts as default. Example with [A, B, C] and C
     * default: at i = 2, add(0, C) gives [C, A, B, C], then remove(3) drops the old copy, leaving
     * [C, A, B].
     */
    public void setList(List<AddressVo> list){
    	this.list = list;
    	
    	// Move the default address to the front of the list
    	int len = list.size();
    	// len is read once before the loop; each move adds one element and removes one, so the
    	// size stays the same and the bound stays valid.
    	for (int i = 0; i < len; i++) {
    		AddressVo addressVo = list.get(i);
			if(addressVo.getIs_default().equals("1")){
				list.add(0, addressVo);
				list.remove(i+1);
			}
		}
    }
    
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public AddressVo getItem(int position) {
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
    	
    	if(convertView == null){
    		
    		convertView = mInflater.inflate(R.layout.address_item, null);
    		viewHolder = new ViewHolder(
    				(TextView) convertView.findViewById(R.id.address_item_name),
    				((TextView) convertView.findViewById(R.id.address_item_phone)),
    				((TextView) convertView.findViewById(R.id.address_item_addr)),
    				((LinearLayout) convertView.findViewById(R.id.address_item_checked_layout)),
    				((TextView) convertView.findViewById(R.id.address_item_checked)),
    				((LinearLayout) convertView.findViewById(R.id.address_item_edit)),
    				((LinearLayout) convertView.findViewById(R.id.address_item_del))
    				);
    		convertView.setTag(viewHolder);
    		
    	}else{
    		viewHolder = (ViewHolder) convertView.getTag();
    	}
    	
    	
    	AddressVo addressVo = list.get(position);
    	
    	viewHolder.tvName.setText(addressVo.getConsignee_name());
		viewHolder.tvPhone.setText(addressVo.getMobile());
		// The four address parts are joined with no separator between them.
		viewHolder.TvAddr.setText(addressVo.getProvince_name() + addressVo.getCity_name() + addressVo.getDistrict_name() + addressVo.getAddress());
		
		// Both branches set the icon, so a reused row never keeps the checked state of the row it
		// showed before.
		if(addressVo.getIs_default().equals("1")){
			viewHolder.tvCkecked.setBackgroundResource(R.drawable.checked_icon);
		}else{
			viewHolder.tvCkecked.setBackgroundResource(R.drawable.check_icon);
		}
    	
		// Listeners are set again on every bind so each captures the position of the row now
		// shown, not the one the view first held.
		viewHolder.llChecked.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(callback!=null){
					callback.defClink(position);
				}
			}
		});
		
		viewHolder.llEdit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(callback!=null){
					callback.edit(position);
				}
			}
		});
		viewHolder.llDel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(callback!=null){
					callback.del(position);
				}
			}
		});
		
    	return convertView;
	}

	private class ViewHolder{
		private TextView tvName;
		private TextView tvPhone;
		private TextView TvAddr;
		
		private LinearLayout llChecked;
		private TextView tvCkecked;
		
		private LinearLayout llEdit;
		private LinearLayout llDel;
		
		public ViewHolder(TextView tvName,TextView tvPhone,TextView TvAddr,
				LinearLayout llChecked,TextView tvCkecked,
				LinearLayout llEdit,LinearLayout llDel){
			this.tvName = tvName;
			this.tvPhone = tvPhone;
			this.TvAddr = TvAddr;
			
			this.llChecked = llChecked;
			this.tvCkecked = tvCkecked;
			
			this.llEdit = llEdit;
			this.llDel = llDel;
		}
	}
	
}
