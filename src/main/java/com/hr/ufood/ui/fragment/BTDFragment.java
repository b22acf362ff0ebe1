/*
 * Shows the orders requested with the code "9" for the current user in a pull-to-refresh list.
 * Loading starts the first time the fragment becomes visible, and again on each pull-down, on each
 * "com.hr.ufood.ACTION_REFRESH_BTD" broadcast, and after a successful status change. Each load
 * refills the shared list and notifies the adapter. Row actions come in through
 * orderItemActionCallBack, which opens a chat with the shop, confirms and sends status 11, or
 * opens a detail screen chosen by the goods class of the first item. The receiver is registered in
 * init and unregistered in onDestroy.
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
import com.hr.ufood.adapter.OrderAdapter;
import com.hr.ufood.api.ErrorCode;
import com.hr.ufood.api.OrderApi;
import com.hr.ufood.api.PanLvApi;
import com.hr.ufood.interfaces.Interface;
import com.hr.ufood.ui.ChatActivity;
import com.hr.ufood.ui.Dinner2OrderInfoActivity;
import com.hr.ufood.ui.OrderInfoActivity;
import com.hr.ufood.ui.base.HRBaseFragment;
import com.hr.ufood.widget.sweetalert.SweetAlertDialog;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zero.hcd.ui.R;

import java.util.ArrayList;
import java.util.List;

public class BTDFragment extends HRBaseFragment {

	@ViewInject(R.id.order_list)
	private PullToRefreshListView lvList;
	@ViewInject(android.R.id.empty)
	private TextView empty;
	private OrderAdapter adapter;

	/**
	 * Passed to the adapter in initList. pull clears and refills this same instance before calling
	 * notifyDataSetChanged.
	 */
	private List<OrderVo> list = new ArrayList<OrderVo>();

	/**
	 * Row of the last action. The delete dialog reads it again when confirmed, so it must still
	 * point at the intended row at that time.
	 */
	private int tmpPosition;

	private BroadcastReceiver receiver;

	/**
	 * Makes sure the adapter and refresh listener are created, and the first load runs, only once.
	 */
	private boolean isRun = false;

	@Override
	protected void initialized() {

	}

	@Override
	protected void requestData() {

	}

	@Override
	protected void init(View view) {
		super.init(view);
		receiver = new MyBroadcast();
		registerReceiver();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && !isRun) {
			initList();
			pull();
			isRun = true;
		}
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.order_fragment;
	}

	@Override
	public void onDestroy() {
		unregisterRecevier();
		super.onDestroy();
	};

	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.hr.ufood.ACTION_REFRESH_BTD");
		getActivity().registerReceiver(receiver, filter);
	}

	private void unregisterRecevier() {
		try {
			// Exceptions are ignored, for example IllegalArgumentException when the receiver was
			// never registered.
			getActivity().unregisterReceiver(receiver);
		} catch (Exception e) {
		}
	}

	private void initList() {
		adapter = new OrderAdapter(getActivity(), list, 9, new orderItemActionCallBack());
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
		new OrderApi().getMyOrderInfo(getUserInfoVo().getUid(), "9", new PanLvApi.ApiCallBack() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				// The refresh indicator is stopped on both success and failure.
				stopRefres();
				String data = ErrorCode.getData(getActivity(), responseInfo.result);
				// An empty data string leaves the list unchanged. Because clear runs only after
				// parsing succeeds, a parse failure also leaves the old rows in place.
				if (!TextUtils.isEmpty(data)) {
					try {
						List<OrderVo> orderVos = JSON.parseArray(data, OrderVo.class);
						list.clear();
						list.addAll(orderVos);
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

	/**
	 * 开启聊天
	 */
	private void startChat(String fuid, String nickName, String headIcon) {
		// Empty ids and the user's own id are rejected before any lookup.
		if (TextUtils.isEmpty(fuid)) {
			return;
		}
		if (fuid.equals(getUserInfoVo().getUid())) {
			showToast_HR("抱歉，你不能和自己聊天！");
			return;
		}
		UserInfoVo userInfoVo = null;
		try {
			// A DbException is ignored and treated as a missing local record.
			userInfoVo = getDB().findById(UserInfoVo.class, fuid);
		} catch (DbException e) {
		}
		Intent intent = new Intent(getActivity(), ChatActivity.class);
		// When the user is not stored locally, a broadcast asks for the user to be cached.
		// Meanwhile a temporary UserInfoVo built from the order's nickname and picture is sent to
		// the chat screen.
		if (userInfoVo == null) {
			// 加入缓存
			Intent cacheIntent = new Intent("com.hr.ufood.ACTION_CACHE_USER_INFO");
			cacheIntent.putExtra("ACTION_SEND_MESSAGE_TAG",
					fuid);
			getActivity().sendBroadcast(cacheIntent);
			// 给一个临时用户值
			userInfoVo = new UserInfoVo();
			userInfoVo.setUid(fuid);
			userInfoVo.setNick_name(nickName);
			userInfoVo.setHead_picture(headIcon);
		}
		intent.putExtra("data", userInfoVo);
		startActivity(intent);
	}

	private synchronized void changeOrder(String goods_order_id, int _status) {
		new OrderApi().modify_order_status(goods_order_id, _status + "", new PanLvApi.ApiCallBack() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				int error = ErrorCode.getError(responseInfo.result);
				// Error 0 reloads the list and shows a toast. Any other code is passed to
				// ErrorCode.getData, and its return value is discarded.
				if (error == 0) {
					pull();
					showToast("删除成功!");
				} else {
					ErrorCode.getData(getActivity(), responseInfo.result);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				showToast_HR("删除失败！错误：" + msg);
			}
		});
	}

	// 我发送订单的监听

	private class orderItemActionCallBack implements Interface.OrderItemActionCallBack {

		@Override
		public void ActionClink(int actionId, int position) {
			tmpPosition = position;
			// 1000 opens a chat, 0 asks before deleting, and 999 shows details; any other id is
			// ignored. Any exception while reading or parsing the row is swallowed, so a bad row
			// does nothing.
			if (actionId == 1000) {// 聊一聊
				try {
					OrderVo orderVo = adapter.getItem(tmpPosition);
					OrderInfoVo orderInfoVo = JSON.parseObject(orderVo.getOrder_infor(), OrderInfoVo.class);
					startChat(orderInfoVo.getShop_uid() + "", orderInfoVo.getNick_name(), orderInfoVo.getHead_picture());
				} catch (Exception e) {
				}
			} else if (actionId == 0) {// 删除订单
				new SweetAlertDialog(getActivity()).setTitleText("温馨提示").setContentText("你确定要删除该订单么？").setCancelText("取消")
						.setConfirmText("确定").showCancelButton(true)
						.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								sDialog.dismiss();
							}
						}).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

							@Override
							public void onClick(SweetAlertDialog sDialog) {
								sDialog.dismiss();
								try {
									OrderVo orderVo = adapter.getItem(tmpPosition);
									OrderInfoVo orderInfoVo = JSON.parseObject(orderVo.getOrder_infor(),
											OrderInfoVo.class);
									// The order is sent status 11; on success the list reloads.
									changeOrder(orderInfoVo.getGoods_order_id() + "", 11);
								} catch (Exception e) {
								}
							}
						}).show();
			} else if (actionId == 999) {
				// 查看订单
				try {
					OrderVo orderVo = adapter.getItem(tmpPosition);
					List<GoodsVo> goodsVos = JSON.parseArray(orderVo.getOrder_detail(), GoodsVo.class);
					// An order with no goods opens nothing. A goods class of "2" on the first item
					// opens Dinner2OrderInfoActivity, and every other value opens
					// OrderInfoActivity; both receive InType 0.
					if (goodsVos.size() > 0) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("data", orderVo);
						bundle.putInt("InType", 0);

						if (goodsVos.get(0).getGoods_class().equals("2")) {
							startActivity(Dinner2OrderInfoActivity.class, bundle);
						} else {
							startActivity(OrderInfoActivity.class, bundle);
						}
					}
				} catch (Exception e) {
				}
			}

		}

	}

	// 广播接受者
	private class MyBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String act = intent.getAction();
			// Only the refresh action triggers a reload, which is the one action the filter
			// registers.
			if ("com.hr.ufood.ACTION_REFRESH_BTD".equals(act)) {
				pull();
			}
		}
	}

}
