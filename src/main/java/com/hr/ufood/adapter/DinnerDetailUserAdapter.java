/*
 * List adapter for the participants of a dinner event, one row per entry with a head image and a
 * user name. Rows are recycled: a new row is inflated only when the list view offers none to
 * reuse. Its two views are cached in a tag holder, so later binds skip findViewById.
 */
package com.hr.ufood.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hr.ufood.Vo.DinnerDetailUserVo;
import com.hr.ufood.async.HR_HeadLoader;
import com.zero.hcd.ui.R;

import java.util.List;

/**
 * 饭局参与人（头像、名字）。
 */
public class DinnerDetailUserAdapter extends BaseAdapter {

	private List<DinnerDetailUserVo> list;
	private LayoutInflater mInflater;
	private HR_HeadLoader hr_HeadLoader;

	public DinnerDetailUserAdapter(Context context, List<DinnerDetailUserVo> list) {
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
		this.hr_HeadLoader = new HR_HeadLoader();
	}

	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged afterwards, or the list
	 * view keeps the old count and rows.
	 */
	public void setList(List<DinnerDetailUserVo> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list must be non-null from construction on, because its size is read directly.
		return list.size();
	}

	@Override
	public DinnerDetailUserVo getItem(int position) {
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
			// Inflating with a null parent means the layout parameters on the row's root in XML
			// are not applied.
			convertView = mInflater.inflate(R.layout.dinnerdetailuser_item, null);
			viewHolder = new ViewHolder((ImageView) convertView.findViewById(R.id.dinnerdetailuser_item_head),
					(TextView) convertView.findViewById(R.id.dinnerdetailuser_item_name));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		DinnerDetailUserVo vo = list.get(position);
		// The image is requested on every bind, recycled rows included, so a reused row is pointed
		// at the current user's picture.
		hr_HeadLoader.loadImage(vo.getHead_picture(), viewHolder.ivHead);
		viewHolder.tvName.setText(vo.getUserName());
		return convertView;
	}

	private class ViewHolder {
		private ImageView ivHead;
		private TextView tvName;

		public ViewHolder(ImageView ivHead, TextView tvName) {
			this.ivHead = ivHead;
			this.tvName = tvName;
		}
	}
}
