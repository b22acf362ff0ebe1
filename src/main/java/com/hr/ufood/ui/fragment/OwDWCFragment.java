/*
 * Fetches the current shop's orders with getMyShopOrderInfo using 2 as the second argument and
 * shows them in a pull-to-refresh list, whose adapter also receives 2. The first time the fragment
 * turns visible it builds the adapter over the shared list field and requests data; isRun blocks
 * repeats. Afterwards the pull gesture triggers each reload. Success clears and refills the list
 * and notifies the adapter, while failure only closes the progress dialog.
 */
package com.hr.ufood.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.zero.android.common.view.pulltorefresh.PullToRefreshBase;
import cn.zero.android.common.view.pulltorefresh.PullToRefreshListView;

import com.alibaba.fastjson.JSON;
import com.hr.ufood.Vo.OrderVo;
import com.hr.ufood.adapter.OwOrderAdapter;
import com.hr.ufood.api.ErrorCode;
import com.hr.ufood.api.OrderApi;
import com.hr.ufood.api.PanLvApi;
import com.hr.ufood.interfaces.Interface;
import com.hr.ufood.ui.base.HRBaseFragment;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zero.hcd.ui.R;

import java.util.ArrayList;
import java.util.List;

public class OwDWCFragment extends HRBaseFragment {

	@ViewInject(R.id.order_list)
	private PullToRefreshListView lvList;// 列表
	@ViewInject(android.R.id.empty)
	private TextView empty;// 空view
	private OwOrderAdapter adapter;
	/**
	 * Shared with the adapter for the fragment's life; reloads clear and refill it rather than
	 * replacing it.
	 */
	private List<OrderVo> list = new ArrayList<OrderVo>();

	/**
	 * Marks that the first-visibility setup is done, so later visibility changes do nothing.
	 */
	private boolean isRun = false;

	@Override
	protected int getLayoutResId() {
		return R.layout.order_fragment;
	}

	@Override
	protected void initialized() {
	}

	@Override
	protected void requestData() {
	}

	@Override
	protected void init(View currentView) {
		super.init(currentView);

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && !isRun) {
			// The adapter must exist before pull, whose success path calls notifyDataSetChanged on
			// it.
			initList();
			pull();
			isRun = true;
		}

	}

	@SuppressWarnings("unchecked")
	private void initList() {
		adapter = new OwOrderAdapter(getActivity(), list, 2, new orderItemActionCallBack());
		lvList.setAdapter(adapter);
		lvList.setEmptyView(empty);
		lvList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				pull();
			}
		});
	}

	/**
	 * Completes the pull-to-refresh state; used when a request starts and after a success.
	 */
	private void stopRefres() {
		lvList.onRefreshComplete();
	}

	// 从网络拉取
	private void pull() {
		OrderApi api = new OrderApi();
		api.getMyShopOrderInfo(getShopInfoVo().getShop_id(), 2, new PanLvApi.ApiCallBack() {
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog();
				stopRefres();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				removeProgressDialog();
				stopRefres();
				// When getData returns an empty payload the update is skipped and the old rows
				// remain.
				String res = ErrorCode.getData(getActivity(), responseInfo.result);
				if (!TextUtils.isEmpty(res)) {
					// Any exception while parsing or refilling is dropped, leaving the list as it
					// was.
					try {
						List<OrderVo> cartList = JSON.parseArray(res, OrderVo.class);
						list.clear();
						list.addAll(cartList);
						adapter.notifyDataSetChanged();
					} catch (Exception e) {
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				removeProgressDialog();
			}
		});
	}

	/**
	 * 订单列表操作回调
	 */
	private class orderItemActionCallBack implements Interface.OrderItemActionCallBack {
		/**
		 * Row actions are accepted and do nothing in this list.
		 */
		@Override
		public void ActionClink(int actionId, int position) {

		}
	}
}
