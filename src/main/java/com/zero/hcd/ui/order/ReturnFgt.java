/*
 * Shows a paged list of the current user's orders, fetched through Order.selectOrder with the
 * status argument "2" and the user's m_id. initialized creates the image loader and request
 * helper, and requestData sends the request for the current page. Each response comes back through
 * onComplete, which replaces or extends the list and passes the order counts from the response to
 * the hosting MyOrderAty. A pull-down resets to page 1 and a pull-up advances the page. MyAdapter
 * reads the shared list field, so when list is replaced, the new rows appear on the next notify or
 * setAdapter.
 */
package com.zero.hcd.ui.order;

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

public class ReturnFgt extends BaseFragment {

	@ViewInject(android.R.id.list)
	private PullToRefreshListView listView;
	@ViewInject(android.R.id.empty)
	private TextView empty;

	private ImageLoader imageLoader;

	private MyAdapter adapter;
	private List<Map<String, String>> list;
	private ArrayList<Map<String, String>> more;

	private Order order;

	/**
	 * getView picks a label by g_type: index 2 when g_type is "0" or cannot be used, otherwise
	 * g_type minus 5.
	 */
	private final String[] type = { "晚餐", "上门吃", "午餐", "免费送" };

	/**
	 * A 1-based page number sent with every request; on page 1 the response replaces list instead
	 * of extending it.
	 */
	private int page = 1;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listView.getRefreshableView().setDividerHeight(ScreenUtils.dpToPxInt(10));
		listView.setEmptyView(empty);
		showProgressDialog();
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Emptying the list before the request lets the view show the empty state at once,
				// instead of stale rows, while page 1 loads.
				if (!ListUtils.isEmpty(list)) {
					list.clear();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				page = 1;
				requestData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// page is advanced before the request, so onComplete sees the new value and
				// appends.
				page++;
				requestData();
			}
		});
	}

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
	protected void requestData() {
		// Sends the page as a string, null, the fixed status "2" and the logged-in user's m_id;
		// this fragment receives the result in onComplete.
		order.selectOrder(String.valueOf(page), null, "2", application.getUserInfo().get("m_id"), this);
	}

	@Override
	public void onComplete(String path, String json) {
		if (path.contains("selectOrder")) {
			// Page 1 builds a fresh list from the response's order array, and a new adapter is set
			// on the list view only when that list has rows; an empty result leaves any existing
			// adapter as it is, without a notify.
			if (page == 1) {
				list = JSONUtils.parseKeyAndValueToMapList(JSONUtils.parseKeyAndValueToMap(json).get("order"));
				if (!ListUtils.isEmpty(list)) {
					adapter = new MyAdapter();
					listView.setAdapter(adapter);
				}
			} else {
				// Later pages append to list and reuse adapter, so an earlier page-1 response must
				// already have set both; an empty page changes nothing, and page keeps its
				// advanced value.
				more = JSONUtils.parseKeyAndValueToMapList(JSONUtils.parseKeyAndValueToMap(json).get("order"));
				if (!ListUtils.isEmpty(more)) {
					list.addAll(more);
					adapter.notifyDataSetChanged();
				}
			}
			// Ends the pull animation whichever branch ran, including after an empty page.
			listView.onRefreshComplete();

			// Every selectOrder response also carries an ordernum object, and its five counts are
			// passed to the host. The cast means this fragment must sit in a MyOrderAty.
			Map<String, String> map = JSONUtils.parseKeyAndValueToMap(JSONUtils.parseKeyAndValueToMap(json).get(
					"ordernum"));
			((MyOrderAty) getActivity()).changeNum(map.get("dzf"), map.get("djd"), map.get("btd"), map.get("dwc"),map.get("dpj"));

		}
		// Runs for every response path, not only selectOrder.
		super.onComplete(path, json);
	}

	private class MyAdapter extends BaseAdapter {

		/**
		 * Reassigned on every getView call, so it only ever refers to the holder of the row being
		 * bound.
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

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Map<String, String> map = getItem(position);
			// A row is inflated only when none is recycled; the image width of half the display
			// width is set once here, because recycled rows keep their layout params.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(getActivity(), R.layout.listitem_myorder_return, null);
				ViewUtils.inject(viewHolder, convertView);
				params = (android.widget.LinearLayout.LayoutParams) viewHolder.imageView.getLayoutParams();
				params.width = Settings.displayWidth / 2;
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			imageLoader.disPlay(viewHolder.imageView, map.get("g_pic"));
			viewHolder.tvName.setText(map.get("g_name"));
			viewHolder.tvOrderNo.setText("订单号：" + map.get("order_sn"));
			// Worked examples: g_type "0" gives type[2], "5" gives index 0 and "8" gives index 3.
			// "9" gives index 4, which is out of range, so the catch falls back to type[2], as it
			// does for a null or non-numeric g_type.
			try {
				if (map.get("g_type").equals("0")) {
					viewHolder.tvType.setText("[" + type[2] + "]");
				} else {
					viewHolder.tvType.setText("[" + type[Integer.parseInt(map.get("g_type")) - 5] + "]");
				}
			} catch (Exception e) {
				viewHolder.tvType.setText("[" + type[2] + "]");
			}
			viewHolder.tvMoney.setText("金额：" + map.get("order_amount") + "     " + map.get("number") + "份");

			// A new listener is set on every bind, so a recycled row opens the shop of the item it
			// now shows, not the item it first held.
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
		 * ViewUtils.inject fills these fields from the inflated row by resource id.
		 */
		private class ViewHolder {

			@ViewInject(R.id.listitem_my_order_return_imgv_image)
			public ImageView imageView;
			@ViewInject(R.id.listitem_my_order_return_tv_name)
			public TextView tvName;
			@ViewInject(R.id.listitem_my_order_return_tv_type)
			public TextView tvType;
			@ViewInject(R.id.listitem_my_order_return_tv_orderno)
			public TextView tvOrderNo;
			@ViewInject(R.id.listitem_my_order_return_tv_money)
			public TextView tvMoney;
			@ViewInject(R.id.listitem_my_order_return_tv_return)
			public TextView tvReturn;

		}

	}
}
