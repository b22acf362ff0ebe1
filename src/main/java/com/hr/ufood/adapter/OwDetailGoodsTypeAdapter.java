/*
 * Feeds a list view with goods categories, one row per OpenTypeVo showing its category name and an
 * icon loaded through HR_HeadLoader, and highlights a single row. Checked records which row to
 * highlight and forces a redraw, after which getView colours that row's text with the myorange
 * resource and every other row with myblack.
 */
package com.hr.ufood.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hr.ufood.Vo.OpenTypeVo;
import com.hr.ufood.async.HR_HeadLoader;
import com.zero.hcd.ui.R;

import java.util.List;

public class OwDetailGoodsTypeAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context context;
	private List<OpenTypeVo> list;
	private HR_HeadLoader hr_HeadLoader;
	/**
	 * Row position to highlight; the starting value -1 matches no position, so no row is
	 * highlighted until Checked is called.
	 */
	private int selectid = -1;

	public OwDetailGoodsTypeAdapter(Context context, List<OpenTypeVo> list) {
		this.context = context;
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
		hr_HeadLoader = new HR_HeadLoader();
	}

	/**
	 * The argument is compared with the row position in getView, not with any field of OpenTypeVo;
	 * for example Checked(2) highlights the third row.
	 */
	public void Checked(int type_id) {
		selectid = type_id;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public OpenTypeVo getItem(int position) {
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
			// A row is inflated only when there is no view to recycle, and its holder is kept in
			// the view's tag so later calls skip the findViewById lookups.
			convertView = mInflater.inflate(R.layout.owdetailgoodstype_item, null);
			viewHolder = new ViewHolder((ImageView) convertView.findViewById(R.id.owdetailgoodstype_item_icon),
					(TextView) convertView.findViewById(R.id.owdetailgoodstype_item_text));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		OpenTypeVo vo = list.get(position);
		viewHolder.tvText.setText(vo.getGoods_category_name());
		hr_HeadLoader.loadImage(vo.getIcon(), viewHolder.ivHead);
		if (position == selectid) {
			viewHolder.tvText.setTextColor(context.getResources().getColor(R.color.myorange));
		} else {
			viewHolder.tvText.setTextColor(context.getResources().getColor(R.color.myblack));
		}
		return convertView;
	}

	private class ViewHolder {
		private ImageView ivHead;
		private TextView tvText;

		public ViewHolder(ImageView ivHead, TextView tvText) {
			super();
			this.ivHead = ivHead;
			this.tvText = tvText;
		}

	}

}
