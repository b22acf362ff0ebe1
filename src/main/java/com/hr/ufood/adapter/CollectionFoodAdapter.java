/*
 * Binds a list of GoodsVo records to rows built from the collectionfood_item layout, one row per
 * element in list order. getView either inflates a row and caches its child views in a ViewHolder
 * kept as the row's tag, or reuses a recycled row with its cached holder, then fills it from the
 * element at that position. Pictures go through two loader instances the adapter creates for
 * itself. Each row's text colours and overlay visibility switch between two fixed styles based on
 * the element's status.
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

import com.hr.ufood.Vo.GoodsVo;
import com.hr.ufood.async.HR_HeadLoader;
import com.hr.ufood.async.HR_ImageLoader;
import com.zero.hcd.ui.R;

import java.util.List;

public class CollectionFoodAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference, not copied. getCount, getItem and getView read it directly, so it must be
	 * non-null, and changes made by the caller show only after the owning list view is refreshed.
	 */
	private List<GoodsVo> list;
	private LayoutInflater mInflater;

	/**
	 * Created once per adapter. The head loader fills the round owner picture and the image loader
	 * fills the main picture.
	 */
	private HR_HeadLoader hr_HeadLoader;
	private HR_ImageLoader hr_ImageLoader;

	public CollectionFoodAdapter(Context context, List<GoodsVo> list) {
		this.context = context;
		this.list = list;
		this.mInflater = LayoutInflater.from(context);

		this.hr_HeadLoader = new HR_HeadLoader();
		this.hr_ImageLoader = new HR_ImageLoader();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public GoodsVo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable: after an insert or removal the
		// same element gets a different id.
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
			// Inflating with a null parent means the layout_ attributes on the XML root element
			// are not applied, and the list supplies its own layout params.
			convertView = mInflater.inflate(R.layout.collectionfood_item, null);
			viewHolder = new ViewHolder(
					(ImageView) convertView
							.findViewById(R.id.collectionfood_item_img),
					(TextView) convertView
							.findViewById(R.id.collectionfood_item_dis),
					(TextView) convertView
							.findViewById(R.id.collectionfood_item_owname),
					(RoundedImageView) convertView
							.findViewById(R.id.collectionfood_item_owhead),
					(TextView) convertView
							.findViewById(R.id.collectionfood_item_name),
					(TextView) convertView
							.findViewById(R.id.collectionfood_item_detail),
					(TextView) convertView
							.findViewById(R.id.collectionfood_item_price1),
					(TextView) convertView
							.findViewById(R.id.collectionfood_item_price2),
					(TextView) convertView
							.findViewById(R.id.collectionfood_item_tag1),
					(TextView) convertView
							.findViewById(R.id.collectionfood_item_tag2),
					(TextView) convertView
							.findViewById(R.id.collectionfood_item_tag3),
					(TextView) convertView
							.findViewById(R.id.collectionfood_item_look),
					(TextView) convertView
							.findViewById(R.id.collectionfood_item_looktag),
					(RelativeLayout) convertView
							.findViewById(R.id.collectionfood_item_xj));
			// Caches the fourteen looked-up views on the row so later binds skip findViewById. The
			// cast in the else branch depends on every row from this adapter carrying this tag.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final GoodsVo goodvos = list.get(position);
		hr_HeadLoader.loadImage(goodvos.getHead_picture(),
				viewHolder.ivOWHead);
		hr_ImageLoader.loadImage(goodvos.getGoods_default_pic(),
				viewHolder.ivImage, R.drawable.ic_bg);
		viewHolder.tvOWName.setText(goodvos.getNick_name());
		viewHolder.tvName.setText(goodvos.getGoods_name());
		// The description gets a fixed label prefix. Through string concatenation, a null
		// description shows as the text "null".
		viewHolder.tvDetail.setText("内容：" + goodvos.getGoods_desc());

		// Any status above zero selects the greyed style with the rlXJ overlay visible. For
		// example, status 1 or 2 gives grey text, while 0 or a negative value falls to the else
		// branch.
		if (goodvos.getStatus() > 0) {
			viewHolder.rlXJ.setVisibility(View.VISIBLE);
			viewHolder.tvDis.setTextColor(context.getResources().getColor(
					R.color.mygray));
			viewHolder.tvOWName.setTextColor(context.getResources().getColor(
					R.color.mygray));
			viewHolder.tvName.setTextColor(context.getResources().getColor(
					R.color.mygray));
			viewHolder.tvDetail.setTextColor(context.getResources().getColor(
					R.color.mygray));
			viewHolder.tvPrice1.setTextColor(context.getResources().getColor(
					R.color.mygray));
			viewHolder.tvPrice2.setTextColor(context.getResources().getColor(
					R.color.mygray));
			viewHolder.tvTag1.setTextColor(context.getResources().getColor(
					R.color.mygray));
			viewHolder.tvTag2.setTextColor(context.getResources().getColor(
					R.color.mygray));
			viewHolder.tvTag3.setTextColor(context.getResources().getColor(
					R.color.mygray));
			viewHolder.tvLook.setTextColor(context.getResources().getColor(
					R.color.mygray));
			viewHolder.tvLookTag
					.setBackgroundResource(R.drawable.collectionfood_item_right_gray_icon);
		} else {
			// Restores every property the grey branch changes, so a row recycled from a greyed
			// element does not keep its grey colours or visible overlay. Any property added to one
			// branch needs its counterpart here.
			viewHolder.rlXJ.setVisibility(View.GONE);
			viewHolder.tvDis.setTextColor(context.getResources().getColor(
					R.color.white));
			viewHolder.tvOWName.setTextColor(context.getResources().getColor(
					R.color.white));
			viewHolder.tvName.setTextColor(context.getResources().getColor(
					R.color.white));
			viewHolder.tvDetail.setTextColor(context.getResources().getColor(
					R.color.white));
			viewHolder.tvPrice1.setTextColor(context.getResources().getColor(
					R.color.myorange));
			viewHolder.tvPrice2.setTextColor(context.getResources().getColor(
					R.color.myorange));
			viewHolder.tvTag1.setTextColor(context.getResources().getColor(
					R.color.myblack));
			viewHolder.tvTag2.setTextColor(context.getResources().getColor(
					R.color.myblack));
			viewHolder.tvTag3.setTextColor(context.getResources().getColor(
					R.color.myblack));
			viewHolder.tvLook.setTextColor(context.getResources().getColor(
					R.color.myblack));
			viewHolder.tvLookTag
					.setBackgroundResource(R.drawable.collectionfood_item_right_blak_icon);
		}
		return convertView;
	}

	/**
	 * Holds the row's child views, found once at inflation. It is a non-static inner class, so
	 * each holder also keeps a reference to the adapter.
	 */
	private class ViewHolder {
		private ImageView ivImage;
		private TextView tvDis;
		private TextView tvOWName;
		private RoundedImageView ivOWHead;
		private TextView tvName;
		private TextView tvDetail;
		private TextView tvPrice1;
		private TextView tvPrice2;
		private TextView tvTag1;
		private TextView tvTag2;
		private TextView tvTag3;
		private TextView tvLook;
		private TextView tvLookTag;
		private RelativeLayout rlXJ;

		/**
		 * Arguments must come in the order getView passes the findViewById results. Most share the
		 * TextView type, so a swap would still compile but bind the wrong view.
		 */
		public ViewHolder(ImageView ivImage, TextView tvDis,
				TextView tvOWName, RoundedImageView ivOWHead,
				TextView tvName, TextView tvDetail, TextView tvPrice1,
				TextView tvPrice2, TextView tvTag1, TextView tvTag2,
				TextView tvTag3, TextView tvLook, TextView tvLookTag,RelativeLayout rlXJ) {
			this.ivImage = ivImage;
			this.tvDis = tvDis;
			this.tvOWName = tvOWName;
			this.ivOWHead = ivOWHead;
			this.tvName = tvName;
			this.tvDetail = tvDetail;
			this.tvPrice1 = tvPrice1;
			this.tvPrice2 = tvPrice2;
			this.tvTag1 = tvTag1;
			this.tvTag2 = tvTag2;
			this.tvTag3 = tvTag3;
			this.tvLook = tvLook;
			this.tvLookTag = tvLookTag;
			this.rlXJ=rlXJ;
		}
	}
}
