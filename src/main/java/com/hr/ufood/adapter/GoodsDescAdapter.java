/*
 * Shows product description sections as rows with a title, text content and an optional square
 * image. getView recycles rows through a ViewHolder kept in the tag and rebinds the title,
 * trimmed, and the content each time. The image container is hidden when an item has no picture
 * URL. Otherwise it is shown and the picture is loaded through the one HR_ImageLoader the adapter
 * creates.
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

import com.hr.ufood.Vo.GoodsDescVo;
import com.hr.ufood.async.HR_ImageLoader;
import com.hr.ufood.widget.SquareLayout2;
import com.zero.hcd.ui.R;

import java.util.List;

public class GoodsDescAdapter extends BaseAdapter {

	private Context context;
	private List<GoodsDescVo> list;
	private LayoutInflater mInflater;
	public HR_ImageLoader hr_ImageLoader;

	public GoodsDescAdapter(Context context, List<GoodsDescVo> list) {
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
	public GoodsDescVo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Four child views, including the SquareLayout2 that wraps the image, are looked up only
		// when a row is first inflated.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.goodsdesc_item, null);
			viewHolder = new ViewHolder(
					(TextView) convertView
							.findViewById(R.id.goodsdesc_item_title),
					(TextView) convertView
							.findViewById(R.id.goodsdesc_item_content),
					(SquareLayout2) convertView
							.findViewById(R.id.goodsdesc_item_image_layout),
					(ImageView) convertView
							.findViewById(R.id.goodsdesc_item_image));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		GoodsDescVo goodsDescVo = list.get(position);
		// The config name is trimmed before display, so leading or trailing spaces in the title
		// are not shown.
		viewHolder.tvTitle.setText(goodsDescVo.getConfig_name().toString().trim());
		viewHolder.tvContent.setText(goodsDescVo.getContent());
		// Both branches set visibility because rows are recycled: a row hidden for an item without
		// a picture has to be made visible again when it is reused for an item with one.
		if (TextUtils.isEmpty(goodsDescVo.getPicture_url())) {
			viewHolder.slLayout.setVisibility(View.GONE);
		} else {
			viewHolder.slLayout.setVisibility(View.VISIBLE);
			hr_ImageLoader.loadImage(goodsDescVo
					.getPicture_url(), viewHolder.ivImg);
		}

		return convertView;
	}

	private class ViewHolder {
		private TextView tvTitle, tvContent;
		private SquareLayout2 slLayout;
		private ImageView ivImg;

		public ViewHolder(TextView tvTitle, TextView tvContent,
				SquareLayout2 slLayout, ImageView ivImg) {
			super();
			this.tvTitle = tvTitle;
			this.tvContent = tvContent;
			this.slLayout = slLayout;
			this.ivImg = ivImg;
		}

	}
}
