/*
 * Shows the signed-in user's orders from selectOrder as a pull-to-refresh list whose rows carry an
 * image, name, order number, type tag, amount and a comment button. requestData sends the current
 * page, and onComplete replaces the list when page is 1 and appends to it otherwise. It then ends
 * the refresh and passes the ordernum counts to the hosting MyOrderAty. Pull-down and a
 * com.zero.hcd.action.comment broadcast both reset page to 1 and empty the list before requesting
 * again, while pull-up advances page. The receiver is registered on the activity in
 * onActivityCreated and removed in onDestroyView.
 */
package com.zero.hcd.ui.order;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.zero.hcd.ui.comment.PushCommentAty;
import com.zero.hcd.ui.shop.ShopDetailsAty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommentFgt extends BaseFragment {

	@ViewInject(android.R.id.empty)
	private TextView empty;
	@ViewInject(android.R.id.list)
	private PullToRefreshListView listView;

	/**
	 * getView indexes this array with g_type minus 5, so only g_type 5 to 8 picks an entry
	 * directly; index 2 is also the fallback.
	 */
	private final String[] type = { "晚餐", "上门吃", "午餐", "免费送" };

	/**
	 * Rows read by MyAdapter: a page-1 response replaces this field and later pages extend it, so
	 * the adapter must read the field rather than keep a copy.
	 */
	private List<Map<String, String>> list;
	private ArrayList<Map<String, String>> more;

	private MyAdapter adapter;
	private Order order;
	/**
	 * 1-based page sent by requestData; onComplete checks it to choose between replacing and
	 * appending.
	 */
	private int page = 1;
	private ImageLoader imageLoader;

	@Override
	protected int getLayoutResId() {
		return R.layout.layout_list;
	}

	@Override
	protected void initialized() {
		// requestData and getView use these, so they must exist before either runs.
		order = new Order();
		imageLoader = new ImageLoader(getActivity());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Lets another screen ask this list to reload; the unregister in onDestroyView matches
		// this registration.
		receiver = new MyBroadcastReceiver();
		intentFilter = new IntentFilter();
		intentFilter.addAction("com.zero.hcd.action.comment");
		getActivity().registerReceiver(receiver, intentFilter);
		// Converts 10 dp to pixels so the gap between rows scales with screen density.
		listView.getRefreshableView().setDividerHeight(ScreenUtils.dpToPxInt(10));
		listView.setEmptyView(empty);
		showProgressDialog();
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// list stays null until the first response, hence the check; a non-empty list
				// means onComplete has already created adapter.
				if (!ListUtils.isEmpty(list)) {
					list.clear();
					adapter.notifyDataSetChanged();
				}
				page = 1;
				requestData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Advancing page makes onComplete append the response instead of replacing the
				// list.
				page++;
				requestData();
			}
		});
	}

	@Override
	public void onDestroyView() {
		// Nulling the field after unregistering stops a second call from unregistering again,
		// which Android rejects with IllegalArgumentException.
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroyView();
	}

	@Override
	protected void requestData() {
		// The member id m_id comes from the stored user info, and the result arrives in
		// onComplete; the third argument "1" is the only one that differs from CompleteFgt's
		// request.
		order.selectOrder(String.valueOf(page), null, "1", (String) application.getUserInfo().get("m_id"), this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		// Other request URLs skip this block and go straight to the base handler.
		if (requestUrl.contains("selectOrder")) {
			if (page == 1) {
				if (!ListUtils.isEmpty(list)) {
					list.clear();
				}
				list = JSONUtils.parseKeyAndValueToMapList(JSONUtils.parseKeyAndValueToMap(jsonStr).get("order"));
				// On an empty first page the adapter is not created, but an existing one is notified.
				if (!ListUtils.isEmpty(list)) {
					// The adapter is created and attached on the first non-empty page; later first
					// pages reuse it, because it reads the list field that was just reassigned.
					if (adapter == null) {
						adapter = new MyAdapter();
						listView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				} else if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else {
				// On page 3, for example, the rows follow those of pages 1 and 2; an empty batch
				// changes nothing, but page keeps its advanced value.
				more = JSONUtils.parseKeyAndValueToMapList(JSONUtils.parseKeyAndValueToMap(jsonStr).get("order"));
				if (!ListUtils.isEmpty(more)) {
					list.addAll(more);
					adapter.notifyDataSetChanged();
				}
			}
			// Ends the refresh indicator whichever branch ran.
			listView.onRefreshComplete();
			// ordernum carries five counts that are forwarded in order to the host, which this
			// cast requires to be a MyOrderAty.
			Map<String, String> map = JSONUtils.parseKeyAndValueToMap(JSONUtils.parseKeyAndValueToMap(jsonStr).get(
					"ordernum"));
			((MyOrderAty) getActivity()).changeNum(map.get("dzf"), map.get("djd"), map.get("btd"), map.get("dwc"),
					map.get("dpj"));
		}
		super.onComplete(requestUrl, jsonStr);
	}

	private class MyAdapter extends BaseAdapter {

		/**
		 * A single holder field is reassigned on every getView, so it only refers to the row being
		 * bound at that moment.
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
			// Final so the click listeners below keep this row's map after the holder moves to
			// another row.
			final Map<String, String> map = getItem(position);

			// A row is inflated only when no recycled view is offered; its holder is injected once
			// and stored as the tag for reuse.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(getActivity(), R.layout.listitem_myorder_comment, null);
				ViewUtils.inject(viewHolder, convertView);
				params = (LinearLayout.LayoutParams) viewHolder.imageView.getLayoutParams();
				// Sets the image to half the display width; recycled rows keep the width already
				// set.
				params.width = Settings.displayWidth / 2;
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			imageLoader.disPlay(viewHolder.imageView, map.get("g_pic"));
			viewHolder.tvName.setText(map.get("g_name"));
			viewHolder.tvOrderNo.setText("订单号：" + map.get("order_sn"));
			// INVISIBLE hides the comment button but keeps its space; other statuses show it
			// again, which a recycled row needs.
			if (map.get("status").equals("7")) {
				viewHolder.tvComment.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.tvComment.setVisibility(View.VISIBLE);
			}
			// g_type 0 or an unusable value shows type[2]; otherwise g_type - 5 indexes type
			try {
				if (map.get("g_type").equals("0")) {
					viewHolder.tvType.setText("[" + type[2] + "]");
				} else {
					// For example, "6" - 5 = 1 selects type[1]; "9" gives index 4, past the end,
					// and it throws, as do non-numeric or missing values, so all of them reach the
					// catch.
					viewHolder.tvType.setText("[" + type[Integer.parseInt(map.get("g_type")) - 5] + "]");
				}
			} catch (Exception e) {
				viewHolder.tvType.setText("[" + type[2] + "]");
			}
			viewHolder.tvMoney.setText("金额：" + map.get("order_amount") + "     " + map.get("number") + "份");

			// Listeners are set on every bind and replace those left by the row's previous data.
			viewHolder.tvComment.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("order_id", map.get("order_id"));
					startActivity(PushCommentAty.class, bundle);
				}
			});

			viewHolder.imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("shop_id", map.get("shop_id"));
					bundle.putString("cate_id", map.get("cate_id"));
					bundle.putString("distance", "");
					// Distance is passed as an empty string.
					startActivity(ShopDetailsAty.class, bundle);
				}
			});

			return convertView;
		}

		private class ViewHolder {
			@ViewInject(R.id.listitem_my_order_comment_tv_comment)
			public TextView tvComment;
			@ViewInject(R.id.listitem_my_order_comment_tv_type)
			public TextView tvType;
			@ViewInject(R.id.listitem_my_order_comment_imgv_image)
			public ImageView imageView;
			@ViewInject(R.id.listitem_my_order_comment_tv_name)
			public TextView tvName;
			@ViewInject(R.id.listitem_my_order_comment_tv_money)
			public TextView tvMoney;
			@ViewInject(R.id.listitem_my_order_comment_tv_orderno)
			public TextView tvOrderNo;
			@ViewInject(R.id.listitem_my_order_comment_tv_commentOver)
			public TextView tv_commentOver;
		}

	}

	private IntentFilter intentFilter;
	private MyBroadcastReceiver receiver;

	class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (!isAdded()) return; // ignore broadcasts once detached
			// Only the comment action reloads: like a pull-down, it empties the list and resets
			// page to 1, then shows a progress dialog before the request.
			if (intent.getAction().equals("com.zero.hcd.action.comment")) {
				if (!ListUtils.isEmpty(list)) {
					list.clear();
					adapter.notifyDataSetChanged();
				}
				page = 1;
				showProgressDialog();
				requestData();
			}
		}
	}

}
