/*
 * Shows the same kind of order list as CommentFgt, but without a comment button or broadcast
 * receiver, and it requests selectOrder with "6" as the third argument. page decides whether
 * onComplete replaces list (page 1) or appends to it; pull-down resets page and pull-up advances
 * it. After each selectOrder response the refresh ends and the ordernum counts go to the hosting
 * MyOrderAty.
 */
package com.zero.hcd.ui.order;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.util.ScreenUtils;
import cn.zero.android.common.view.pulltorefresh.PullToRefreshBase;
import cn.zero.android.common.view.pulltorefresh.PullToRefreshListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.milatec.frame.config.Settings;
import com.milatec.frame.image.ImageLoader;
import com.milatec.frame.ui.BaseFragment;
import com.zero.hcd.http.Order;
import com.zero.hcd.ui.R;
import com.zero.hcd.ui.shop.ShopDetailsAty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CompleteFgt extends BaseFragment {

	@ViewInject(android.R.id.empty)
	private TextView empty;
	@ViewInject(android.R.id.list)
	private PullToRefreshListView listView;

	/**
	 * getView looks this array up with g_type minus 5; index 2 doubles as the fallback.
	 */
	private final String[] type = { "晚餐", "上门吃", "午餐", "免费送" };

	/**
	 * Rows shown by MyAdapter: each page-1 response reassigns this field and later pages extend
	 * it.
	 */
	private List<Map<String, String>> list;
	private ArrayList<Map<String, String>> more;

	private MyAdapter adapter;
	private Order order;
	/**
	 * 1-based page sent by requestData; onComplete replaces the list on 1 and appends otherwise.
	 */
	private int page = 1;
	private ImageLoader imageLoader;

	@Override
	protected int getLayoutResId() {
		return R.layout.layout_list;
	}

	@Override
	protected void initialized() {
		imageLoader = new ImageLoader(getActivity());
		order = new Order();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listView.getRefreshableView().setDividerHeight(ScreenUtils.dpToPxInt(10));
		listView.setEmptyView(empty);
		showProgressDialog();
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// list is null until the first response, hence the check; a non-empty list means
				// adapter was already set.
				if (!ListUtils.isEmpty(list)) {
					list.clear();
					adapter.notifyDataSetChanged();
				}
				page = 1;
				requestData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The next response is appended because page is no longer 1.
				page++;
				requestData();
			}
		});
	}

	@Override
	protected void requestData() {
		// The member id comes from the stored user info, and the result arrives in onComplete.
		order.selectOrder(String.valueOf(page), null, "6", (String) application.getUserInfo().get("m_id"), this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		if (requestUrl.contains("selectOrder")) {
			if (page == 1) {
				// Unlike the pull-down path, the old list object is not cleared here; the field
				// simply points at the newly parsed list.
				list = JSONUtils.parseKeyAndValueToMapList(JSONUtils.parseKeyAndValueToMap(jsonStr).get("order"));
				if (!ListUtils.isEmpty(list)) {
					// Each non-empty first page builds and attaches a new adapter; an empty one
					// only notifies an existing adapter, which then reports zero rows.
					adapter = new MyAdapter();
					listView.setAdapter(adapter);
				} else if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else {
				// An empty later page appends nothing, but page keeps its advanced value.
				more = JSONUtils.parseKeyAndValueToMapList(JSONUtils.parseKeyAndValueToMap(jsonStr).get("order"));
				if (!ListUtils.isEmpty(more)) {
					list.addAll(more);
					adapter.notifyDataSetChanged();
				}
			}
			// Stops the refresh indicator after either branch.
			listView.onRefreshComplete();
			// Five counts from ordernum go to the host, which must be a MyOrderAty for this cast
			// to succeed.
			Map<String, String> map = JSONUtils.parseKeyAndValueToMap(JSONUtils.parseKeyAndValueToMap(jsonStr).get(
					"ordernum"));
			((MyOrderAty) getActivity()).changeNum(map.get("dzf"), map.get("djd"), map.get("btd"), map.get("dwc"),
					map.get("dpj"));
		}

		super.onComplete(requestUrl, jsonStr);
	}

	private class MyAdapter extends BaseAdapter {

		/**
		 * Shared holder field, reassigned on every getView to the row being bound.
		 */
		private ViewHolder viewHolder;
		private LinearLayout.LayoutParams params;

		@Override
		public int getCount() {
			return ListUtils.getSize(list);
		}

		@Override
		public Map<String, String> getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("SetTextI18n")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Final so the image click listener keeps this row's map after the holder moves on.
			final Map<String, String> map = getItem(position);

			// A row is inflated from listitem_myorder_complete only when nothing is recycled; the
			// holder is injected once and kept as the view's tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(getActivity(), R.layout.listitem_myorder_complete, null);
				ViewUtils.inject(viewHolder, convertView);
				params = (LinearLayout.LayoutParams) viewHolder.imageView.getLayoutParams();
				// Image width becomes half the display width, set once per inflated row.
				params.width = Settings.displayWidth / 2;
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			imageLoader.disPlay(viewHolder.imageView, map.get("g_pic"));
			viewHolder.tvName.setText(map.get("g_name"));
			viewHolder.tvOrderNo.setText("订单号：" + map.get("order_sn"));
			// g_type 0 or an unusable value shows type[2]; otherwise g_type - 5 indexes type
			try {
				if (map.get("g_type").equals("0")) {
					viewHolder.tvType.setText("[" + type[2] + "]");
				} else {
					// For example, "7" gives index 2, while "4" gives -1 and throws, as do
					// non-numeric or missing values, so all of them end in the catch.
					viewHolder.tvType.setText("[" + type[Integer.parseInt(map.get("g_type")) - 5] + "]");
				}
			} catch (Exception e) {
				viewHolder.tvType.setText("[" + type[2] + "]");
			}
			viewHolder.tvMoney.setText("金额：" + map.get("order_amount") + "     " + map.get("number") + "份");

			// Replaced on each bind, so the click opens ShopDetailsAty with this row's shop_id and
			// cate_id and an empty distance.
			viewHolder.imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("shop_id", map.get("shop_id"));
					bundle.putString("cate_id", map.get("cate_id"));
					bundle.putString("distance", "");
					startActivity(ShopDetailsAty.class, bundle);
				}
			});

			return convertView;
		}

		/**
		 * ViewUtils fills these fields from the annotated ids.
		 */
		private class ViewHolder {
			@ViewInject(R.id.listitem_my_order_complete_tv_complete)
			public TextView tvComplete;
			@ViewInject(R.id.listitem_my_order_complete_tv_type)
			public TextView tvType;
			@ViewInject(R.id.listitem_my_order_complete_imgv_image)
			public ImageView imageView;
			@ViewInject(R.id.listitem_my_order_complete_tv_name)
			public TextView tvName;
			@ViewInject(R.id.listitem_my_order_complete_tv_money)
			public TextView tvMoney;
			@ViewInject(R.id.listitem_my_order_complete_tv_orderno)
			public TextView tvOrderNo;
		}
	}

}
