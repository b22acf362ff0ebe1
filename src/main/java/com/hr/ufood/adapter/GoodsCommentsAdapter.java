/*
 * Shows product comments as rows with a head image, a nickname, the comment text and a creation
 * time. getView inflates goodscomments_item once per new row and caches its four child views in a
 * tagged ViewHolder. Each call rebinds all four from the comment at that position. Images go
 * through one public HR_ImageLoader shared by all rows, and the time is formatted by TextdescTool.
 */
package com.hr.ufood.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hr.ufood.Vo.GoodsCommentVo;
import com.hr.ufood.async.HR_ImageLoader;
import com.hr.ufood.utils.TextdescTool;
import com.zero.hcd.ui.R;

import java.util.List;

public class GoodsCommentsAdapter extends BaseAdapter {

	private Context context;
	private List<GoodsCommentVo> list;
	private LayoutInflater mInflater;
	public HR_ImageLoader hr_ImageLoader;

	public GoodsCommentsAdapter(Context context, List<GoodsCommentVo> list) {
		this.context = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
		hr_ImageLoader = new HR_ImageLoader();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public GoodsCommentVo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// New rows are inflated without a parent. Recycled rows supply their holder through
		// getTag, so the lookups below happen once per physical row.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.goodscomments_item, null);
			viewHolder = new ViewHolder((ImageView) convertView
					.findViewById(R.id.goodscomments_item_head),
					(TextView) convertView
							.findViewById(R.id.goodscomments_item_name),
					(TextView) convertView
							.findViewById(R.id.goodscomments_item_content),
					(TextView) convertView
							.findViewById(R.id.goodscomments_item_time));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		GoodsCommentVo goodsCommentVo = list.get(position);
		// The head picture is requested on every bind, so a reused row's image view is pointed at
		// the current comment's picture rather than keeping the previous one.
		hr_ImageLoader
				.loadImage(goodsCommentVo.getHead_picture()
						, viewHolder.ivImg);
		viewHolder.tvName.setText(goodsCommentVo.getNick_name());
		viewHolder.tvContent.setText(goodsCommentVo.getContent());
		// The creation time is passed to TextdescTool as stored and shown as month-day and
		// hour:minute.
		viewHolder.tvTime.setText(TextdescTool.timeStamp2Date(
				goodsCommentVo.getCreate_time(), "MM-dd HH:mm"));
		return convertView;
	}

	private class ViewHolder {
		private ImageView ivImg;
		private TextView tvName, tvContent, tvTime;

		public ViewHolder(ImageView ivImg, TextView tvName, TextView tvContent,
				TextView tvTime) {
			super();
			this.ivImg = ivImg;
			this.tvName = tvName;
			this.tvContent = tvContent;
			this.tvTime = tvTime;
		}

	}
}
