/*
 * Lists addresses as selectaddr_item rows showing the consignee name, phone, full address and a
 * check icon. setList moves any address flagged as default to the top before the rows are drawn.
 * getView marks as checked the row whose address id equals HRConstants.tmpAddrId.
 */
package com.hr.ufood.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hr.ufood.Vo.AddressVo;
import com.hr.ufood.constants.HRConstants;
import com.zero.hcd.ui.R;

import java.util.List;

public class SelectAddrAdapter extends BaseAdapter {

	private List<AddressVo> list;
	private LayoutInflater mInflater;
	@SuppressWarnings("unused")
	private Context context;

	public SelectAddrAdapter(Context context, List<AddressVo> list) {
		super();
		this.context = context;
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
	}
	
	public void setList(List<AddressVo> listData){
		this.list = listData;
		// size is read only once. That is enough here because each add below is paired with a
		// remove, so the list length never changes during the loop.
		int size = list.size();
		// move the default address to the front of the list
		for (int i = 0; i < size; i++) {
			AddressVo addressVo = list.get(i);
			if (addressVo.getIs_default().equals("1")) {
				// Inserting at 0 shifts the original entry to i+1, which is then removed. Entries
				// after it keep their indexes, so the loop continues over the right items.
				// Example: [A, B*, C] becomes [B*, A, C]. With several defaults, the last one
				// found ends up first.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.selectaddr_item, null);
			viewHolder = new ViewHolder(
					(TextView) convertView.findViewById(R.id.address_item_name),
					(TextView) convertView
							.findViewById(R.id.address_item_phone),
					(TextView) convertView
							.findViewById(R.id.address_item_addr),
					(TextView) convertView
							.findViewById(R.id.address_item_checked));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		AddressVo addressVo = list.get(position);
		viewHolder.tvName.setText(addressVo.getConsignee_name());
		viewHolder.tvPhone.setText(addressVo.getMobile());

		viewHolder.TvAddr.setText(addressVo.getProvince_name()
				+ addressVo.getCity_name() + addressVo.getDistrict_name()
				+ addressVo.getAddress());

		// Only the row matching the shared tmpAddrId gets the checked background. Every other row
		// is reset to the unchecked one, which matters because rows are recycled.
		if (addressVo.getAddress_id() == HRConstants.tmpAddrId) {
			viewHolder.tvCkecked.setBackgroundResource(R.drawable.checked_icon);
		} else {
			viewHolder.tvCkecked.setBackgroundResource(R.drawable.check_icon);
		}

		return convertView;
	}

	private class ViewHolder {
		private TextView tvName;
		private TextView tvPhone;
		private TextView TvAddr;
		private TextView tvCkecked;

		public ViewHolder(TextView tvName, TextView tvPhone, TextView TvAddr,
				TextView tvCkecked) {
			super();
			this.tvName = tvName;
			this.tvPhone = tvPhone;
			this.TvAddr = TvAddr;
			this.tvCkecked = tvCkecked;
		}
	}
}
