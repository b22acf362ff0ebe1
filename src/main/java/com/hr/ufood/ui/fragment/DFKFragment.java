/*
 * Lists the user's orders that the server returns for the status argument "0". Each list row
 * offers delete, continue-to-order and chat actions. The list is fetched 250 ms after init, again
 * on every pull-to-refresh, after a successful delete, and when a payment-result broadcast arrives
 * with tag 0. Every fetch replaces the contents of the single list that the adapter shares, then
 * notifies the adapter. Row actions go through orderItemActionCallBack, which stores the tapped
 * position in tmpPosition. That stored position is later read by the delete dialog and by the
 * screen-opening code.
 */
package com.hr.ufood.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.zero.android.common.view.pulltorefresh.PullToRefreshBase;
import cn.zero.android.common.view.pulltorefresh.PullToRefreshListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hr.ufood.Vo.GoodsTimeTableVo;
import com.hr.ufood.Vo.GoodsVo;
import com.hr.ufood.Vo.OrderVo;
import com.hr.ufood.Vo.UserInfoVo;
import com.hr.ufood.adapter.BuyCarAdapter;
import com.hr.ufood.api.ErrorCode;
import com.hr.ufood.api.OrderApi;
import com.hr.ufood.api.PanLvApi;
import com.hr.ufood.constants.HRConstants;
import com.hr.ufood.interfaces.Interface;
import com.hr.ufood.ui.ChatActivity;
import com.hr.ufood.ui.Dinner2OrderEnterActivity;
import com.hr.ufood.ui.OrderEnterActivity;
import com.hr.ufood.ui.base.HRBaseFragment;
import com.hr.ufood.utils.TextdescTool;
import com.hr.ufood.widget.sweetalert.SweetAlertDialog;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zero.hcd.ui.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DFKFragment extends HRBaseFragment {
	@ViewInject(R.id.order_list)
	private PullToRefreshListView lvList;
	@ViewInject(android.R.id.empty)
	private TextView empty;
	/**
	 * The adapter is bound to this same list instance, so pull must change it in place and then
	 * call notifyDataSetChanged.
	 */
	private BuyCarAdapter adapter;
	private List<OrderVo> list = new ArrayList<OrderVo>();

	@Override
	protected int getLayoutResId() {
		return R.layout.order_fragment;
	}

	@Override
	protected void initialized() {
		
	}

	@Override
	protected void init(View v) {
		super.init(v);
		initList();
		receiver = new MyBroadcast();
		registerReceiver();
		/** 延迟0.25秒后刷新 */
		new CountDownTimer(250, 250) {
			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {

				// 下拉刷新
				pull();
			}
		}.start();
	}

	@Override
	protected void requestData() {

	}

	@Override
	public void onDestroy() {
		// The receiver is unregistered before the base teardown, while getActivity() can still
		// return the host.
		unregisterRecevier();
		super.onDestroy();
	}

	/**
	 * 注册广播
	 */
	private BroadcastReceiver receiver;

	private void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		// Only payment-result broadcasts are received; MyBroadcast filters them further by tag.
		intentFilter.addAction(HRConstants.MyBroadAction.ACTION_PAY_RESURLT);
		getActivity().registerReceiver(receiver, intentFilter);
	}

	private void unregisterRecevier() {
		// Android throws if the receiver is not registered. Swallowing that exception lets
		// onDestroy always finish.
		try {
			getActivity().unregisterReceiver(receiver);
		} catch (Exception e) {

		}
	}

	/** 初始化列表 */
	private void initList() {
		// The empty view is shown while the list holds no orders. Pulling the list down calls the
		// same fetch that init schedules.
		adapter = new BuyCarAdapter(getActivity(), list, -1,
				new orderItemActionCallBack());
		lvList.setAdapter(adapter);
		lvList.setEmptyView(empty);
		lvList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新
				pull();
			}
		});
	}

	private void stopRefres() {
		// Called on both success and failure, so the refresh indicator always stops whatever the
		// outcome.
		lvList.onRefreshComplete();
	}

	/**
	 * 下拉刷新
	 */
	private void pull() {
		// An empty payload, or an array that fails to parse, leaves the previous rows on screen. A
		// successful parse replaces all the rows.
		new OrderApi().getMyOrderInfo(getUserInfoVo().getUid(), "0",
				new PanLvApi.ApiCallBack() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						stopRefres();
						String data = ErrorCode.getData(getActivity(),
								responseInfo.result);
						if (!TextUtils.isEmpty(data)) {
							try {
								List<OrderVo> list2 = JSON.parseArray(data,
										OrderVo.class);
								list.clear();
								list.addAll(list2);
								adapter.notifyDataSetChanged();
							} catch (Exception e) {
							}
						}
					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						super.onFailure(exception, msg);
						stopRefres();
						showToast_HR("数据获取失败，错误：" + msg);
					}
				});
	}

	/**
	 * 删除购物车
	 */
	private synchronized void delcar(OrderVo orderVo) {
		// The shop id comes from the order's info JSON, and the cart ids come from each detail
		// item. For example, ids 3 and 7 build ",3,7", and substring(1) turns that into "3,7".
		int shop_id = JSON.parseObject(orderVo.getOrder_infor()).getIntValue(
				"shop_id");
		StringBuffer sb = new StringBuffer();
		List<GoodsVo> beans = JSON.parseArray(orderVo.getOrder_detail(),
				GoodsVo.class);
		for (GoodsVo goodsVo : beans) {
			sb.append("," + goodsVo.getGoods_buycart_id());
		}
		String ids = "";
		try {
			ids = sb.toString();
			if (!TextUtils.isEmpty(ids) || ids.length() > 0)
				ids = ids.substring(1);
		} catch (Exception e) {
		}
		// The progress dialog opens in onStart and is closed on both outcomes. A non-zero error
		// code passes the response to ErrorCode.getData and the list is not reloaded. An error
		// code of 0 reloads the list.
		new OrderApi().delCar(getUserInfoVo().getUid(), shop_id + "", ids,
				new PanLvApi.ApiCallBack() {
					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						removeProgressDialog();
						int error = ErrorCode.getError(responseInfo.result);
						if (error != 0) {
							ErrorCode.getData(getActivity(),
									responseInfo.result);
						} else {
							pull();
							showToast("删除成功!");
						}
					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						super.onFailure(exception, msg);
						removeProgressDialog();
						showToast_HR("删除失败，错误：" + msg);
					}
				});
	}

	private class MyBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			final String action = arg1.getAction();
			if (HRConstants.MyBroadAction.ACTION_PAY_RESURLT.equals(action)) {
				// A missing extra defaults to -1. Only a tag of 0 reloads the orders.
				int tag = arg1.getIntExtra(
						"ACTION_PAY_RESURLT_TAG", -1);
				if (tag == 0)
					pull();
			}
		}
	}

	private class orderItemActionCallBack implements Interface.OrderItemActionCallBack {
		@Override
		public void ActionClink(int actionId, int position) {
			// The confirm listener reads this field when it is tapped, not when the dialog opens.
			// If another row action runs in between, the newer position is the one used.
			tmpPosition = position;
			if (actionId == 0) {
				new SweetAlertDialog(getActivity())
						.setTitleText("温馨提示")
						.setContentText("你确定要删除该订单么？")
						.setCancelText("取消")
						.setConfirmText("确定")
						.showCancelButton(true)
						.setCancelClickListener(
								new SweetAlertDialog.OnSweetClickListener() {
									@Override
									public void onClick(SweetAlertDialog sDialog) {
										sDialog.dismiss();
									}
								})
						.setConfirmClickListener(
								new SweetAlertDialog.OnSweetClickListener() {
									@Override
									public void onClick(SweetAlertDialog sDialog) {
										sDialog.dismiss();
										try {
											// Any exception from delcar, such as from malformed
											// order JSON, is swallowed, and the dialog has already
											// closed.
											delcar(adapter.getItem(tmpPosition));
										} catch (Exception e) {
										}
									}
								}).show();
			} else if (actionId == 1 || actionId == 999) {
				// 进入订单确认页
				try {
					JSONObject jsonObject = JSON.parseObject(adapter.getItem(
							tmpPosition).getOrder_infor());
					List<GoodsVo> beans = JSON.parseArray(adapter.getItem(
							tmpPosition).getOrder_detail(), GoodsVo.class);
					if (beans.size() > 0) {
						// A first item whose goods_class is "2" opens the dinner order screen with
						// only that item and a timetable built from its delivery time. Any other
						// class opens the normal order screen with the shop id, the shop name and
						// every item.
						if (beans.get(0).getGoods_class().equals("2")) {
							GoodsVo goodsVo = beans.get(0);
							GoodsTimeTableVo goodsTimeTableVo = new GoodsTimeTableVo();
							try {
								// A non-numeric delivery time makes Integer.valueOf throw. The
								// exception is caught here, so the timestamp stays unset but the
								// date, week and category are still filled in.
								goodsTimeTableVo.setTimestamp(Integer.valueOf(goodsVo.getOrder_delivery_time()));
							} catch (Exception e) {
							}
							goodsTimeTableVo.setDate(TextdescTool.timeStamp2Date(goodsVo.getOrder_delivery_time(), "yyyy-MM-dd"));
							goodsTimeTableVo.setWeek(goodsVo.getOrder_week_day());
							goodsTimeTableVo.setGoods_category_id(goodsVo.getGoods_category_id());
							goodsTimeTableVo.setGoods_category_name(goodsVo.getGoods_category_name());
							Bundle bundle = new Bundle();
							bundle.putSerializable("data", beans.get(0));
							bundle.putSerializable("time", goodsTimeTableVo);
							startActivity(Dinner2OrderEnterActivity.class,
									bundle);
						} else {
							Bundle bundle = new Bundle();
							bundle.putInt("shop_id",
									jsonObject.getIntValue("shop_id"));
							bundle.putString("shop_name",
									jsonObject.getString("shop_name"));
							bundle.putSerializable("data", (Serializable) beans);
							startActivity(OrderEnterActivity.class, bundle);
						}
					}
				} catch (Exception e) {
				}
			} else if (actionId == 1000) {
				// 与厨师聊天
				try {
					// The chat partner comes from the first detail item, and an order with no
					// items does nothing.
					List<GoodsVo> beans = JSON.parseArray(adapter.getItem(
							tmpPosition).getOrder_detail(), GoodsVo.class);
					if (beans.size() > 0) {
						GoodsVo goodsVo = beans.get(0);
						startChat(goodsVo);
					}
				} catch (Exception e) {
				}

			}
		}
	}

	/**
	 * An empty uid does nothing, and the user's own uid shows a toast. Otherwise the cached user
	 * row is used if it exists. When there is no row, a minimal user is built from the goods' uid,
	 * nickname and avatar, so ChatActivity always receives a non-null "data" extra.
	 */
	private void startChat(GoodsVo goodsVo) {
		UserInfoVo userInfoVo = null;
		String fuid = goodsVo.getUid();
		if (!TextUtils.isEmpty(fuid)) {
			if (fuid.equals(getUserInfoVo().getUid())) {
				showToast_HR("抱歉，你不能和自己聊天！");
			} else {
				try {
					userInfoVo = getDB().findById(UserInfoVo.class, fuid);
				} catch (DbException e) {
				}
				Intent intent = new Intent(getActivity(), ChatActivity.class);
				if (userInfoVo == null) {
					userInfoVo = new UserInfoVo();
					userInfoVo.setUid(fuid);
					userInfoVo.setNick_name(goodsVo.getNick_name());
					userInfoVo.setHead_picture(goodsVo.getHead_picture());
				}
				intent.putExtra("data", userInfoVo);
				startActivity(intent);
			}
		}
	}

	/**
	 * Written by ActionClink before it takes any action, and read later by the dialog listener and
	 * the screen-opening code.
	 */
	private int tmpPosition;
}
