/*
 * Shows chat sessions as session_item rows with a head picture, name, last message, update time
 * and an unread badge. getView reuses the ViewHolder cached in each row's tag and rebinds every
 * field from the SessionList at that position.
 */
package com.hr.ufood.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hr.ufood.Vo.SessionList;
import com.hr.ufood.async.HR_HeadLoader;
import com.hr.ufood.utils.TextdescTool;
import com.zero.hcd.ui.R;

import java.util.List;

public class SessionAdapter extends BaseAdapter {

	private List<SessionList> list;
	private LayoutInflater mInflater;
	private HR_HeadLoader hr_HeadLoader;

	/**
	 * Holds the caller's list by reference. The head loader is created once and shared by all
	 * rows.
	 */
	public SessionAdapter(Context context, List<SessionList> list) {
		super();
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
		hr_HeadLoader = new HR_HeadLoader();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public SessionList getItem(int position) {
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
			convertView = mInflater.inflate(R.layout.session_item, null);
			viewHolder = new ViewHolder(
					(ImageView) convertView.findViewById(R.id.session_head),
					(TextView) convertView.findViewById(R.id.session_name),
					(TextView) convertView.findViewById(R.id.session_time),
					(TextView) convertView.findViewById(R.id.session_msg),
					(TextView) convertView.findViewById(R.id.session_noread));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		SessionList sessionList = list.get(position);
		// Sessions whose fuid is "10000" show the app launcher icon instead of a loaded head
		// picture. All other sessions go through the head loader.
		if (sessionList.getFuid().equals("10000")) {
			viewHolder.ivHead.setImageResource(R.drawable.ic_launcher);
		} else {
			hr_HeadLoader.loadImage(sessionList.getHead(), viewHolder.ivHead);
		}
		viewHolder.tvName.setText(sessionList.getName());
		viewHolder.tvMsg.setText(sessionList.getLastContent());
		// The update time is converted with Long.valueOf and formatted as month, day, hour and
		// minute.
		viewHolder.tvTime.setText(TextdescTool.getFormatTime(
				Long.valueOf(sessionList.getUpdateTime()), "MM月dd日 HH:mm"));
		// The badge appears only for a non-zero count and shows at most 99. A count of 150
		// displays "99", and a count of 0 hides the badge so a recycled row does not keep an old
		// number.
		int noReadNum = sessionList.getNotReadNum();
		if (noReadNum != 0) {
			viewHolder.tvNoRead.setVisibility(View.VISIBLE);
			if (noReadNum > 99) {
				viewHolder.tvNoRead.setText("99");
			} else {
				viewHolder.tvNoRead.setText(String.valueOf(noReadNum));
			}
		} else {
			viewHolder.tvNoRead.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		private ImageView ivHead;
		private TextView tvName, tvTime, tvMsg, tvNoRead;

		public ViewHolder(ImageView ivHead, TextView tvName, TextView tvTime,
				TextView tvMsg, TextView tvNoRead) {
			super();
			this.ivHead = ivHead;
			this.tvName = tvName;
			this.tvTime = tvTime;
			this.tvMsg = tvMsg;
			this.tvNoRead = tvNoRead;
		}
	}

}
