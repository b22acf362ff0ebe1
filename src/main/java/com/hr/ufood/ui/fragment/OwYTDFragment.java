/*
 * Shows a shop's orders for status code 9, built the same way as the accepted-orders page. It
 * loads once on first visibility, then on pull-to-refresh or on the
 * "com.hr.ufood.ACTION_REFRESH_OW_YTD" broadcast, refilling one shared list that the adapter
 * reads. Row actions open a chat or an order detail screen. A further delete action asks for
 * confirmation, then sends status 10 for the order through modify_order_status. A success reloads
 * the list through pull.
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
import com.hr.ufood.widget.sweetalert.SweetAlertDialog;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zero.hcd.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 店长 已退单
 */
public class OwYTDFragment extends HRBaseFragment {

	@ViewInject(android.R.id.empty)
	private TextView empty;
	@ViewInject(R.id.order_list)
	private PullToRefreshListView lvList;

	private OwOrderAdapter adapter;
	/**
	 * pull swaps the contents of this one instance, so the adapter never needs a new list.
	 */
	private List<OrderVo> list = new ArrayList<OrderVo>();

	private BroadcastReceiver receiver;

	@Override
	protected void init(View v) {
		super.init(v);
		receiver = new MyBroadcast();
		// The receiver lives on the activity and is removed in onDestroy; a failed unregister is
		// ignored.
		registerReceiver();
	}

	private boolean isRun = false;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			if (!isRun) {
				// pull's callback uses adapter, so the adapter is built first.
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
			if ("com.hr.ufood.ACTION_REFRESH_OW_YTD".equals(action)) {
				pull();
			}
		}
	}

	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.hr.ufood.ACTION_REFRESH_OW_YTD");
		getActivity().registerReceiver(receiver, filter);
	}

	private void unregisterRecevier() {
		try {
			getActivity().unregisterReceiver(receiver);
		} catch (Exception e) {
		}
	}

	private void initList() {
		// 9 is also the status pull requests, so the adapter and the query agree.
		adapter = new OwOrderAdapter(getActivity(), list, 9,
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
		// Stops the spinner even when there is no shop to load for.
		if (getShopInfoVo() == null) {
			stopRefres();
			return;
		}
		OrderApi orderApi = new OrderApi();
		orderApi.getMyShopOrderInfo(getShopInfoVo().getShop_id(), 9,
				new PanLvApi.ApiCallBack() {
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						super.onSuccess(response);
						stopRefres();
						String result = ErrorCode.getData(getActivity(),
								response.result);
						// Old rows stay when the body is empty or fails to parse, since clear runs
						// only after parseArray returns.
						if (!TextUtils.isEmpty(result)) {
							try {
								List<OrderVo> temp = JSON.parseArray(result,
										OrderVo.class);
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
			// Stored in a shared field that the chat and detail branches read back immediately.
			tmpPosition = position;
			// Action 1000 opens a chat with the order's user, taken from the order_infor JSON.
			if (actionId == 1000) {
				try {
					OrderVo orderVo = adapter.getItem(tmpPosition);
					OrderInfoVo orderInfoVo = JSON.parseObject(
							orderVo.getOrder_infor(), OrderInfoVo.class);
					startChat(orderInfoVo.getUid() + "",
							orderInfoVo.getUser_name(), "");
				} catch (Exception e) {
				}
			} else if (actionId == 0) {
				// tmpPosition is overwritten by every tap, so the dialog holds its own final
				// reference to the row it was opened for.
				final OrderVo tappedOrder = adapter.getItem(position);
				new SweetAlertDialog(getActivity())
						.setTitleText("温馨提示")
						.setContentText("你确定要删除该订单么？")
						.setCancelText("取消")
						.setConfirmText("确定")
						.showCancelButton(true)
						.setCancelClickListener(
								new SweetAlertDialog.OnSweetClickListener() {
									@Override
									public void onClick(
											SweetAlertDialog sDialog) {
										// Cancel only closes the dialog; no request is sent.
										sDialog.dismiss();
									}
								})
						.setConfirmClickListener(
								new SweetAlertDialog.OnSweetClickListener() {
									@Override
									public void onClick(
											SweetAlertDialog sDialog) {
										sDialog.dismiss();
										try {
											// The row was taken when the item was tapped, so a
											// reload while the dialog is open does not change it.
											OrderVo orderVo = tappedOrder;
											OrderInfoVo orderInfoVo = JSON
													.parseObject(
															orderVo.getOrder_infor(),
															OrderInfoVo.class);
											// The id comes from order_infor; if parsing fails or
											// yields null, the exception is swallowed and no
											// request goes out.
											changeOrder(
													orderInfoVo
															.getGoods_order_id()
															+ "", 10);
										} catch (Exception e) {
										}
									}
								}).show();
			} else if (actionId == 999) {
				try {
					OrderVo orderVo = adapter.getItem(tmpPosition);
					List<GoodsVo> goodsList = JSON.parseArray(
							orderVo.getOrder_detail(), GoodsVo.class);
					// No goods means no detail screen. Otherwise goods_class "2" on the first item
					// selects Dinner2OrderInfoActivity.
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

	/**
	 * A uid equal to the logged-in user's is refused. Otherwise a cached user is used, or a
	 * placeholder is built and a broadcast asks for the real record.
	 */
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

	/**
	 * synchronized covers only building and issuing the request; the callbacks below are invoked
	 * by the API, outside this lock.
	 */
	private synchronized void changeOrder(String goods_order_id, int _status) {
		OrderApi orderApi = new OrderApi();
		// The status goes as text, so 10 is sent as "10".
		orderApi.modify_order_status(goods_order_id, _status + "",
				new PanLvApi.ApiCallBack() {
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						super.onSuccess(response);
						// Only error code 0 counts as success. Any other code is handed to
						// ErrorCode.getData, whose return value is ignored here.
						int error = ErrorCode.getError(response.result);
						if (error != 0) {
							ErrorCode.getData(getActivity(), response.result);
						} else {
							// The row vanishes only once the reloaded server list no longer
							// contains it.
							pull();
							showToast("删除成功!");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						showToast_HR("删除失败！错误：" + msg);
					}
				});
	}

}
