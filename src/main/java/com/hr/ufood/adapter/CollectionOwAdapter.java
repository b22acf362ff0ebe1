/*
 * Shows a list of ShopInfoVo records as rows from the collectionow_item layout, using an
 * inflate-or-recycle pattern with a ViewHolder kept in the row tag. Each bind loads the owner
 * picture and shop picture through the adapter's two loaders. It then fills in the name,
 * announcement, a formatted distance and the surplus count, and picks one of two colour styles
 * from the record's status. The caller's list is used directly on every call rather than copied.
 */
package com.hr.ufood.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zero.android.common.view.RoundedImageView;

import com.hr.ufood.Vo.ShopInfoVo;
import com.hr.ufood.async.HR_HeadLoader;
import com.hr.ufood.async.HR_ImageLoader;
import com.hr.ufood.utils.TextdescTool;
import com.zero.hcd.ui.R;

import java.util.List;

public class CollectionOwAdapter extends BaseAdapter {

	private Context context;
	private List<ShopInfoVo> list;
	private LayoutInflater mInflater;

	private HR_HeadLoader hr_HeadLoader;
	private HR_ImageLoader hr_ImageLoader;

	public CollectionOwAdapter(Context context, List<ShopInfoVo> list) {
		this.context = context;
		this.list = list;
		this.mInflater = LayoutInflater.from(context);

		this.hr_HeadLoader = new HR_HeadLoader();
		this.hr_ImageLoader = new HR_ImageLoader();
	}

	@Override
	public int getCount() {
		// Throws if the list given to the constructor was null, since size() is called on it
		// directly.
		return list.size();
	}

	@Override
	public ShopInfoVo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position-based ids change whenever elements before this one are added or removed.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			// With a null parent, the root layout_ attributes in collectionow_item are ignored.
			convertView = mInflater.inflate(R.layout.collectionow_item, null);
			viewHolder = new ViewHolder(
					(ImageView) convertView.findViewById(R.id.collectionow_item_img),
					(TextView) convertView.findViewById(R.id.collectionow_item_dis),
					(TextView) convertView.findViewById(R.id.collectionow_item_owname),
					(RoundedImageView) convertView.findViewById(R.id.collectionow_item_owhead),
					(TextView) convertView.findViewById(R.id.collectionow_item_name),
					(TextView) convertView.findViewById(R.id.collectionow_item_detail),
					(TextView) convertView.findViewById(R.id.collectionow_item_num),
					(TextView) convertView.findViewById(R.id.collectionow_item_tag1),
					(TextView) convertView.findViewById(R.id.collectionow_item_tag2),
					(TextView) convertView.findViewById(R.id.collectionow_item_look),
					(TextView) convertView.findViewById(R.id.collectionow_item_looktag),
					(RelativeLayout) convertView.findViewById(R.id.collectionow_item_xj));
			// Stores the twelve cached views on the row. Recycled rows are cast back to this
			// holder type in the else branch.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final ShopInfoVo shopInfoVo = list.get(position);
		
		hr_HeadLoader.loadImage(shopInfoVo.getHead_picture(),
				viewHolder.ivOWHead);
		hr_ImageLoader.loadImage(shopInfoVo.getShop_default_pic(),
				viewHolder.ivImage,R.drawable.ic_bg);
		viewHolder.tvOWName.setText(shopInfoVo.getNick_name());
		viewHolder.tvName.setText(shopInfoVo.getShop_name());
		viewHolder.tvDetail.setText("公告："+shopInfoVo.getAnnouncement());
		// The distance text is a fixed label followed by the output of
		// TextdescTool.getFormatDistance, which decides the units and rounding.
		viewHolder.tvDis.setText("距离我"
				+ TextdescTool.getFormatDistance(shopInfoVo.getDistance()));
		// String.valueOf is needed here: if surplus is an int, passing it straight to setText
		// would be taken as a string resource id and fail at runtime.
		viewHolder.tvNum.setText(String.valueOf(shopInfoVo.getSurplus()));
		
		// Only a status of exactly 2 gives the greyed style. Values such as 0, 1 or 3 take the
		// normal branch, unlike the goods adapter, which greys any positive status.
		if (shopInfoVo.getStatus()==2) {
			viewHolder.rlXJ.setVisibility(View.VISIBLE);
			viewHolder.tvDis.setTextColor(context.getResources().getColor(
					R.color.mygray));
			viewHolder.tvOWName.setTextColor(context.getResources().getColor(
					R.color.mygray));
			viewHolder.tvName.setTextColor(context.getResources().getColor(
					R.color.mygray));
			viewHolder.tvDetail.setTextColor(context.getResources().getColor(
					R.color.mygray));
			viewHolder.tvNum.setTextColor(context.getResources().getColor(
					R.color.mygray));
			viewHolder.tvTag1.setTextColor(context.getResources().getColor(
					R.color.mygray));
			viewHolder.tvTag2.setTextColor(context.getResources().getColor(
					R.color.mygray));
			viewHolder.tvLook.setTextColor(context.getResources().getColor(
					R.color.mygray));
			viewHolder.tvLookTag
					.setBackgroundResource(R.drawable.collectionfood_item_right_gray_icon);
		} else {
			// Every colour and visibility set in the grey branch is restored here, because
			// recycled rows keep their last styling. tvNum goes back to orange and the tag and
			// look views to black.
			viewHolder.rlXJ.setVisibility(View.GONE);
			viewHolder.tvDis.setTextColor(context.getResources().getColor(
					R.color.white));
			viewHolder.tvOWName.setTextColor(context.getResources().getColor(
					R.color.white));
			viewHolder.tvName.setTextColor(context.getResources().getColor(
					R.color.white));
			viewHolder.tvDetail.setTextColor(context.getResources().getColor(
					R.color.white));
			viewHolder.tvNum.setTextColor(context.getResources().getColor(
					R.color.myorange));
			viewHolder.tvTag1.setTextColor(context.getResources().getColor(
					R.color.myblack));
			viewHolder.tvTag2.setTextColor(context.getResources().getColor(
					R.color.myblack));
			viewHolder.tvLook.setTextColor(context.getResources().getColor(
					R.color.myblack));
			viewHolder.tvLookTag.setBackgroundResource(R.drawable.collectionfood_item_right_blak_icon);
		}
		return convertView;
	}

	private class ViewHolder {
		private ImageView ivImage;
		private TextView tvDis;
		private TextView tvOWName;
		private RoundedImageView ivOWHead;
		private TextView tvName;
		private TextView tvDetail;
		private TextView tvNum;
		private TextView tvPrice2;
		private TextView tvTag1;
		private TextView tvTag2;
		private TextView tvLook;
		private TextView tvLookTag;
		private RelativeLayout rlXJ;

		/**
		 * The parameter order must match the findViewById calls in getView, because most
		 * parameters are TextViews and a swap would bind the wrong view without a compile error.
		 */
		public ViewHolder(ImageView ivImage, TextView tvDis, TextView tvOWName,
				RoundedImageView ivOWHead, TextView tvName, TextView tvDetail,
				TextView tvNum, TextView tvTag1, TextView tvTag2, TextView tvLook,
				TextView tvLookTag, RelativeLayout rlXJ) {
			this.ivImage = ivImage;
			this.tvDis = tvDis;
			this.tvOWName = tvOWName;
			this.ivOWHead = ivOWHead;
			this.tvName = tvName;
			this.tvDetail = tvDetail;
			this.tvNum = tvNum;
			this.tvTag1 = tvTag1;
			this.tvTag2 = tvTag2;
			this.tvLook = tvLook;
			this.tvLookTag = tvLookTag;
			this.rlXJ = rlXJ;
		}
	}
}
