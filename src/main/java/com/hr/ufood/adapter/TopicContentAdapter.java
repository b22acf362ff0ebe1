/*
 * List adapter for the posts under a topic; it binds each CollectionFoodVo to a row with the
 * poster's head image, name and post text. Rows are recycled through a tag holder that caches the
 * three views. Every bind rewrites all three values, so nothing carries over from a row's previous
 * item.
 */
package com.hr.ufood.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hr.ufood.Vo.CollectionFoodVo;
import com.hr.ufood.async.HR_HeadLoader;
import com.zero.hcd.ui.R;

import java.util.List;

/**
 * 话题下的发言（头像、名字、内容）。
 */
public class TopicContentAdapter extends BaseAdapter {

	private List<CollectionFoodVo> list;
	private LayoutInflater mInflater;
	private HR_HeadLoader hr_HeadLoader;

	/**
	 * Each adapter gets its own HR_HeadLoader. The list is kept by reference and has no setter, so
	 * updates must mutate it and then call notifyDataSetChanged.
	 */
	public TopicContentAdapter(Context context, List<CollectionFoodVo> list) {
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
		this.hr_HeadLoader = new HR_HeadLoader();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CollectionFoodVo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// With a null parent, the row root's layout parameters from XML are not applied.
			convertView = mInflater.inflate(R.layout.topiccontent_item, null);
			viewHolder = new ViewHolder((ImageView) convertView.findViewById(R.id.topiccontent_item_head),
					(TextView) convertView.findViewById(R.id.topiccontent_item_name),
					(TextView) convertView.findViewById(R.id.topiccontent_item_content));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CollectionFoodVo vo = list.get(position);
		hr_HeadLoader.loadImage(vo.getOwhead(), viewHolder.ivHead);
		viewHolder.tvName.setText(vo.getOwname());
		viewHolder.tvContent.setText(vo.getDetail());
		return convertView;
	}

	private class ViewHolder {
		private ImageView ivHead;
		private TextView tvName;
		private TextView tvContent;

		public ViewHolder(ImageView ivHead, TextView tvName, TextView tvContent) {
			this.ivHead = ivHead;
			this.tvName = tvName;
			this.tvContent = tvContent;
		}
	}
}
