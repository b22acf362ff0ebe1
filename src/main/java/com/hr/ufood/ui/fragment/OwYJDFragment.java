/*
 * Shows a shop's orders for status code 2 in a pull-to-refresh list backed by an OwOrderAdapter.
 * The first time the page becomes visible it builds the adapter and loads. Later loads come from
 * the pull gesture or from a "com.hr.ufood.ACTION_REFRESH_OW_YJD" broadcast, which is registered
 * in init and removed in onDestroy. Each load refills one shared list in place. Row taps reported
 * by the adapter open either a chat with the ordering user or an order detail screen.
 */
package com.hr.ufood.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.zero.android.common.view.pulltorefresh.PullToRefreshBase;
import cn.zero.android.common.view.pulltorefresh.PullToRefreshListView;

import com.alibaba.fastjson.JSON;
import com.hr.ufood.Vo.GoodsVo;
import com.hr.ufood.Vo.OrderInfoVo;
import com.hr.ufood.Vo.OrderVo;
import com.hr.ufood.Vo.UserInfoVo;
import com.hr.ufood.adapter.OwOrderAdapter;
import com.hr.ufood.api.ErrorCode;
import com.hr.ufood.api.OrderApi;
import com.hr.ufood.api.PanLvApi;
import com.hr.ufood.interfaces.Interface;
import com.hr.ufood.ui.ChatActivity;
import com.hr.ufood.ui.Dinner2OrderInfoActivity;
import com.hr.ufood.ui.OrderInfoActivity;
import com.hr.ufood.ui.base.HRBaseFragment;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zero.hcd.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 店长 已接单
 */
public class OwYJDFragment extends HRBaseFragment {

	@ViewInject(android.R.id.empty)
	private TextView empty;
	@ViewInject(R.id.order_list)
	private PullToRefreshListView lvList;

	private OwOrderAdapter adapter;
	/**
	 * Handed to the adapter once; pull clears and refills this same instance, which is why
	 * notifyDataSetChanged is enough to show new rows.
	 */
	private List<OrderVo> list = new ArrayList<OrderVo>();

	private BroadcastReceiver receiver;

	@Override
	protected void init(View v) {
		super.init(v);
		// Registered on the host activity, so the refresh broadcast is heard even while this page
		// is off screen, until onDestroy.
		receiver = new MyBroadcast();
		registerReceiver();
	}

	/**
	 * Guards the first visible load so that returning to the page does not rebuild the adapter.
	 */
	private boolean isRun = false;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			if (!isRun) {
				// initList must run before pull, because pull's success callback calls
				// adapter.notifyDataSetChanged.
				initList();
				pull();
				isRun = true;
			}
		}
	}

	@Override
	public void onDestroy() {
		unregisterRecevier();
		super.onDestroy();
	}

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

	private class MyBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.hr.ufood.ACTION_REFRESH_OW_YJD".equals(action)) {
				pull();
			}
		}
	}

	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.hr.ufood.ACTION_REFRESH_OW_YJD");
		getActivity().registerReceiver(receiver, filter);
	}

	private void unregisterRecevier() {
		try {
			// Any exception, such as the receiver not being registered, is dropped so that
			// super.onDestroy is still reached.
			getActivity().unregisterReceiver(receiver);
		} catch (Exception e) {
		}
	}

	private void initList() {
		// The 2 matches the status that pull requests; this callback receives the row taps.
		adapter = new OwOrderAdapter(getActivity(), list, 2,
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
		// With no shop there is nothing to query, but the spinner is still stopped so a pull
		// gesture does not hang.
		if (getShopInfoVo() == null) {
			stopRefres();
			return;
		}
		OrderApi orderApi = new OrderApi();
		orderApi.getMyShopOrderInfo(getShopInfoVo().getShop_id(), 2,
				new PanLvApi.ApiCallBack() {
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						super.onSuccess(response);
						stopRefres();
						String result = ErrorCode.getData(getActivity(),
								response.result);
						if (!TextUtils.isEmpty(result)) {
							try {
								List<OrderVo> temp = JSON.parseArray(result,
										OrderVo.class);
								// The list is replaced only after parseArray succeeds; an empty or
								// unparsable result leaves the old rows shown.
								list.clear();
								list.addAll(temp);
								adapter.notifyDataSetChanged();
							} catch (Exception e) {
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						stopRefres();
						showToast_HR("数据获取失败，错误：" + msg);
					}
				});
	}

	private int tmpPosition;

	private class orderItemActionCallBack implements Interface.OrderItemActionCallBack {
		@Override
		public void ActionClink(int actionId, int position) {
			tmpPosition = position;
			// Action 1000 opens a chat. The uid becomes a string by concatenation, so a uid of 42
			// is passed as "42".
			if (actionId == 1000) {
				try {
					OrderVo orderVo = adapter.getItem(tmpPosition);
					OrderInfoVo orderInfoVo = JSON.parseObject(
							orderVo.getOrder_infor(), OrderInfoVo.class);
					startChat(orderInfoVo.getUid() + "",
							orderInfoVo.getUser_name(), "");
				} catch (Exception e) {
				}
			} else if (actionId == 999) {
				try {
					OrderVo orderVo = adapter.getItem(tmpPosition);
					List<GoodsVo> goodsList = JSON.parseArray(
							orderVo.getOrder_detail(), GoodsVo.class);
					// The first goods item picks the screen: goods_class "2" opens
					// Dinner2OrderInfoActivity, and any other value opens OrderInfoActivity. An
					// order with no goods opens nothing.
					if (goodsList.size() > 0) {
						Bundle _bundle = new Bundle();
						_bundle.putSerializable("data", orderVo);
						_bundle.putInt("InType", 1);
						if (goodsList.get(0).getGoods_class().equals("2")) {
							startActivity(Dinner2OrderInfoActivity.class,
									_bundle);
						} else {
							startActivity(OrderInfoActivity.class, _bundle);
						}
					}
				} catch (Exception e) {
				}
			}
		}
	}

	private void startChat(String fuid, String name, String head) {
		if (!TextUtils.isEmpty(fuid)) {
			if (fuid.equals(getUserInfoVo().getUid())) {
				showToast_HR("抱歉，你不能和自己聊天！");
			} else {
				UserInfoVo cacheVo = null;
				try {
					cacheVo = getDB().findById(UserInfoVo.class, fuid);
				} catch (DbException e) {
				}
				Intent intent = new Intent(getActivity(), ChatActivity.class);
				// On a cache miss a placeholder user is built from the given name and head, so the
				// chat opens at once while the broadcast asks for the full record.
				if (cacheVo == null) {
					// 发送广播去取得该用户信息
					Intent action = new Intent(
							"com.hr.ufood.ACTION_CACHE_USER_INFO");
					action.putExtra("ACTION_SEND_MESSAGE_TAG",
							fuid);
					getActivity().sendBroadcast(action);
					cacheVo = new UserInfoVo();
					cacheVo.setUid(fuid);
					cacheVo.setNick_name(name);
					cacheVo.setHead_picture(head);
				}
				intent.putExtra("data", cacheVo);
				startActivity(intent);
			}
		}
	}

}
