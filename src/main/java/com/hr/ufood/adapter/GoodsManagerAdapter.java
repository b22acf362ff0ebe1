/*
 * Feeds an ExpandableListView with goods grouped under headings. groupList holds one label per
 * group, and childList holds the goods for each label at the same index, so the two lists must
 * match in length and order. Each row is inflated once, its views are cached in a holder kept as
 * the view tag, and the row is refilled on every bind. Bound rows also record their group and
 * child positions under keyed tags, with -1 as the child position of a group row.
 */
package com.hr.ufood.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hr.ufood.Vo.GoodsVo;
import com.hr.ufood.async.HR_HeadLoader;
import com.zero.hcd.ui.R;

import java.util.List;

public class GoodsManagerAdapter extends BaseExpandableListAdapter {

	private List<String> groupList;// 父组名列表
	
	private List<List<GoodsVo>> childList;// 子组名列表
	
	private Context context;
	
	private LayoutInflater mInflater;
	
	/**
	 * One loader per adapter, reused for the picture of every child row.
	 */
	private HR_HeadLoader hr_HeadLoader;
	 
	public GoodsManagerAdapter(Context context, List<String> groupList, List<List<GoodsVo>> childList) {
		this.context = context;
		this.groupList = groupList;
		this.childList = childList;
		this.mInflater = LayoutInflater.from(context);
		this.hr_HeadLoader = new HR_HeadLoader();
	}

	/**
	 * Only replaces the reference; the list is redrawn after a later notifyDataSetChanged, and
	 * this list must stay index-aligned with the one passed to setChildList.
	 */
	public void setGroupList(List<String> groupList) {
		this.groupList = groupList;
	}

	public void setChildList(List<List<GoodsVo>> childList) {
		this.childList = childList;
	}
	
	@Override
	public GoodsVo getChild(int groupPosition, int childPosition) {
		return childList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are just the position inside the group, so every group reuses ids 0, 1, 2 and
		// so on, and hasStableIds returns false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder childHolder = null;
		// Only a fresh row pays for inflation and the findViewById calls; a recycled row reuses
		// the holder stored in its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.item_shopmanager_menu, null);
			childHolder=new ChildHolder((ImageView) convertView
					.findViewById(R.id.ivMenuPicture), (ImageView) convertView
					.findViewById(R.id.ivWu), (ImageView) convertView
					.findViewById(R.id.ivWan), (ImageView) convertView
					.findViewById(R.id.ivTang), (TextView) convertView
					.findViewById(R.id.tvFoodName), (TextView) convertView
					.findViewById(R.id.tvDate), (TextView) convertView
					.findViewById(R.id.tvPrice), (TextView) convertView
					.findViewById(R.id.tvCount), (TextView) convertView
					.findViewById(R.id.tvFoodName_type));
			convertView.setTag(childHolder);
		} else {
			childHolder = (ChildHolder) convertView.getTag();
		}

		GoodsVo shopManagerVo = childList.get(groupPosition).get(childPosition);
		
		// 网络加载图片
		hr_HeadLoader.loadImage(shopManagerVo.getGoods_default_pic(),
				childHolder.ivMenuPicture);

		childHolder.tvFoodName.setText(shopManagerVo.getGoods_name());
		// Goods whose class is "2" show no time name; equals is called on getGoods_class(), so
		// that value must not be null here.
		if (shopManagerVo.getGoods_class().equals("2")) {
			childHolder.tvDate.setText("");
		} else {
			childHolder.tvDate.setText(shopManagerVo.getGoods_time_name());
		}
		// The stored price is divided by 100 for display: 1250 shows as 12 if the getter returns
		// an integer type, or 12.5 if it returns a floating type.
		childHolder.tvPrice.setText(shopManagerVo.getGoods_price() / 100 + "");
		childHolder.tvCount.setText(shopManagerVo.getStock() + "");
		// The category name is shown in parentheses only when it is non-empty. Otherwise the field
		// is cleared, so a recycled row shows no stale category.
		if (!TextUtils.isEmpty(shopManagerVo.getGoods_category_name())) {
			childHolder.tvFoodType.setText("("
					+ shopManagerVo.getGoods_category_name() + ")");
		} else {
			childHolder.tvFoodType.setText("");
		}
		// Keyed tags sit beside the holder tag, so listeners can read the positions back without
		// touching the holder.
		convertView.setTag(R.id.groupposition, groupPosition);
		convertView.setTag(R.id.childposition, childPosition);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childList.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder groupHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.item_goodsmanager_group, null);
			groupHolder = new GroupHolder((TextView) convertView
					.findViewById(R.id.tvGoodsTips), (TextView) convertView
					.findViewById(R.id.tvGoodsCount), (TextView) convertView
					.findViewById(R.id.tvGoodsOpen_image));
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupHolder) convertView.getTag();
		}

		groupHolder.tvGoodsTips.setText(groupList.get(groupPosition));
		// The count comes straight from the size of this group's child list, not from a separately
		// stored total.
		groupHolder.tvGoodsCount.setText("共计"+childList.get(groupPosition).size());
		// The up arrow needs both an expanded group and at least one child; an expanded but empty
		// group keeps the down arrow.
		if (isExpanded && 0 < childList.get(groupPosition).size()) {
			groupHolder.tvGoodsOpen_image
					.setBackgroundResource(R.drawable.up_normal_white);
		} else {
			groupHolder.tvGoodsOpen_image
					.setBackgroundResource(R.drawable.down_normal_white);
		}
		convertView.setTag(R.id.groupposition, groupPosition);
		// A child position of -1 marks this view as a group header rather than a goods row.
		convertView.setTag(R.id.childposition, -1);
		return convertView;
	}

	private class GroupHolder {
		private TextView tvGoodsTips;
		private TextView tvGoodsCount;
		private TextView tvGoodsOpen_image;
		

		public GroupHolder(TextView tvGoodsTips, TextView tvGoodsCount,
				TextView tvGoodsOpen_image) {
			this.tvGoodsTips = tvGoodsTips;
			this.tvGoodsCount = tvGoodsCount;
			this.tvGoodsOpen_image = tvGoodsOpen_image;
		}

	}

	private class ChildHolder {
		private ImageView ivMenuPicture;
		private ImageView ivWu;
		private ImageView ivWan;
		private ImageView ivTang;
		private TextView tvFoodName;
		private TextView tvDate;
		private TextView tvPrice;
		private TextView tvCount;
		private TextView tvFoodType; 

		public ChildHolder(ImageView ivMenuPicture, ImageView ivWu,
				ImageView ivWan, ImageView ivTang, TextView tvFoodName, TextView tvDate,
				TextView tvPrice, TextView tvCount, TextView tvFoodType) {
			this.ivMenuPicture = ivMenuPicture;
			this.ivWu = ivWu;
			this.ivWan = ivWan;
			this.ivTang = ivTang;
			this.tvFoodName = tvFoodName;
			this.tvDate = tvDate;
			this.tvPrice = tvPrice;
			this.tvCount = tvCount;
			this.tvFoodType=tvFoodType;
		}

	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets the list deliver click events for every child row.
		return true;
	}

}
