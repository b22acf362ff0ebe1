/*
 * Lists a shop's orders in a pull-to-refresh list, fetched with OrderApi for the current shop id
 * and type 3, the same value given to the adapter. init wires the adapter; the first time the
 * fragment becomes visible it rewires the list and fetches, and each later pull fetches again. The
 * JSON from a fetch replaces the contents of the list field, which the adapter reads, and the
 * adapter is then notified.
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

public class OwDDSFragment extends HRBaseFragment {
	@ViewInject(R.id.order_list)
	private PullToRefreshListView lvList;

	@ViewInject(android.R.id.empty)
	private TextView empty;

	private List<OrderVo> list = new ArrayList<OrderVo>();
	private OwOrderAdapter adapter;

	/**
	 * Makes the fetch on visibility happen once per instance; later loads come only from pulls.
	 */
	private boolean isRun = false;

	@Override
	protected int getLayoutResId() {
		return R.layout.order_fragment;
	}

	@Override
	protected void init(View v) {
		super.init(v);

		initList();
	}

	@Override
	protected void initialized() {
	}

	@Override
	protected void requestData() {
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			if (!isRun) {
				// Rebuilds the adapter over the same list, replacing the one set up in init.
				initList();
				pull();
				isRun = true;
			}
		}
	}

	private void initList() {
		// The list field is passed in, so clearing and refilling it in pull shows up after
		// notifyDataSetChanged.
		adapter = new OwOrderAdapter(getActivity(), list, 3,
				new orderItemActionCallBack());
		lvList.setAdapter(adapter);
		lvList.setEmptyView(empty);

		lvList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				pull();
			}
		});
	}

	private void stopRefres() {
		lvList.onRefreshComplete();
	}

	private void pull() {
		OrderApi orderApi = new OrderApi();
		orderApi.getMyShopOrderInfo(getShopInfoVo().getShop_id(), 3,
				new PanLvApi.ApiCallBack() {
					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog();
						// Ends the pull indicator at once; the progress dialog shows progress from
						// here on.
						stopRefres();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						removeProgressDialog();
						stopRefres();
						// ErrorCode.getData pulls the data part out of the raw response; an empty
						// result leaves the list as it was.
						String jsons = ErrorCode.getData(getActivity(),
								responseInfo.result);
						if (!TextUtils.isEmpty(jsons)) {
							try {
								List<OrderVo> retLines = JSON.parseArray(jsons,
										OrderVo.class);
								// Clear then addAll replaces the rows. A parse failure throws
								// before the clear, so the old rows stay and a toast is shown.
								list.clear();
								list.addAll(retLines);

								adapter.notifyDataSetChanged();
							} catch (Exception e) {
								showToast_HR("抱歉,获取错误！");
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						// On failure only the dialog is removed; the list keeps its old rows.
						removeProgressDialog();
					}
				});
	}

	/**
	 * Item actions from the adapter are ignored.
	 */
	private class orderItemActionCallBack implements Interface.OrderItemActionCallBack {

		@Override
		public void ActionClink(int actionId, int position) {

		}

	}
}
