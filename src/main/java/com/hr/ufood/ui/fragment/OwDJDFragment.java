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
 * Lists the shop's orders with status code 1. Rows can be refused (status 9), accepted (status 2),
 * chatted about or opened in detail.
 */
public class OwDJDFragment extends HRBaseFragment {

	@ViewInject(R.id.order_list)
	private PullToRefreshListView lvList;

	@ViewInject(android.R.id.empty)
	private TextView empty;

	private List<OrderVo> list = new ArrayList<OrderVo>();
	private OwOrderAdapter adapter;
	private int tmpPosition;
	private BroadcastReceiver receiver;
	private int status;

	@Override
	protected int getLayoutResId() {
		return R.layout.order_fragment;
	}

	@Override
	protected void init(View v) {
		super.init(v);
		initList();

		// One-shot timer: the interval equals the duration, so only onFinish matters. The first
		// load comes 250 ms after init.
		new CountDownTimer(250, 250) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				pull();
			}
		}.start();

		receiver = new MyBroadcast();
		registerReceiver();

	}

	@Override
	protected void initialized() {
	}

	@Override
	protected void requestData() {

	}

	@Override
	public void onDestroy() {
		// 反注册广播
		unregisterRecevier();
		super.onDestroy();
	}

	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.hr.ufood.ACTION_REFRESH_DJD");
		getActivity().registerReceiver(receiver, filter);
	}

	private void unregisterRecevier() {
		try {
			getActivity().unregisterReceiver(receiver);
		} catch (Exception e) {
		}
	}

	private void initList() {
		adapter = new OwOrderAdapter(getActivity(), list, 1,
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
		// Without shop info no request is made and the list stays as it is.
		if (getShopInfoVo() != null) {
			OrderApi orderApi = new OrderApi();
			orderApi.getMyShopOrderInfo(getShopInfoVo().getShop_id(), 1,
					new PanLvApi.ApiCallBack() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							super.onSuccess(responseInfo);

							stopRefres();
							String jsons = ErrorCode.getData(getActivity(),
									responseInfo.result);
							if (!TextUtils.isEmpty(jsons)) {
								try {
									List<OrderVo> retLines = JSON.parseArray(
											jsons, OrderVo.class);
									// The list is cleared only after a successful parse, so a bad
									// or empty response keeps the old rows.
									list.clear();
									list.addAll(retLines);

									adapter.notifyDataSetChanged();
								} catch (Exception e) {
								}
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							super.onFailure(error, msg);
							stopRefres();
						}
					});
		}
	}

	/**
	 * The callback reads the status field, not _status. It therefore sees the value from the most
	 * recent call when its response arrives.
	 */
	private synchronized void changeOrder(String goods_order_id, int _status) {
		this.status = _status;
		OrderApi orderApi = new OrderApi();
		orderApi.modify_order_status(goods_order_id, status + "",
				new PanLvApi.ApiCallBack() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						int errorno = ErrorCode.getError(responseInfo.result);
						// On a non-zero error number the list is not reloaded and no broadcast is
						// sent.
						if (errorno != 0) {
							ErrorCode.getData(getActivity(),
									responseInfo.result);
						} else {
							// After success this list reloads and another page is told to refresh:
							// status 9 sends the YTD action, any other value sends the YJD action.
							pull();

							if (status == 9) {
								// 拒绝订单
								getActivity().sendBroadcast(
										new Intent(
												"com.hr.ufood.ACTION_REFRESH_OW_YTD"));
							} else {
								// 以接单
								getActivity().sendBroadcast(
										new Intent(
												"com.hr.ufood.ACTION_REFRESH_OW_YJD"));
							}

							showToast("操作成功!");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						showToast_HR("操作失败！错误：" + msg);
					}
				});
	}

	private class MyBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.hr.ufood.ACTION_REFRESH_DJD".equals(action)) {
				pull();
			}
		}
	}

	private class orderItemActionCallBack implements Interface.OrderItemActionCallBack {

		@Override
		public void ActionClink(int actionId, int position) {
			// The position is kept in a field because the dialog's confirm reads it later. A
			// second tap before confirming changes which row is acted on.
			tmpPosition = position;
			// Action ids: 0 asks for confirmation, then sets status 9. 1 sets status 2 at once.
			// 1000 opens chat. 999 opens details. Any other id is ignored.
			if (actionId == 0) {
				try {
					new SweetAlertDialog(getActivity())
							.setTitleText("温馨提示")
							.setContentText("你确定要退掉该订单么？！")
							.setCancelText("取消")
							.setConfirmText("确定")
							.showCancelButton(true)
							.setCancelClickListener(
									new SweetAlertDialog.OnSweetClickListener() {
										@Override
										public void onClick(
												SweetAlertDialog sDialog) {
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
												String jsons = adapter
														.getItem(tmpPosition)
														.getOrder_infor();
												OrderInfoVo orderInfoVo = JSON
														.parseObject(
																jsons,
																OrderInfoVo.class);

												changeOrder(
														orderInfoVo
																.getGoods_order_id()
																+ "", 9);
											} catch (Exception e) {
											}
										}
									}).show();
				} catch (Exception e) {
				}

			} else if (actionId == 1) {
				String jsons = adapter.getItem(tmpPosition).getOrder_infor();
				OrderInfoVo orderInfoVo = JSON.parseObject(jsons,
						OrderInfoVo.class);

				changeOrder(orderInfoVo.getGoods_order_id() + "", 2);
			} else if (actionId == 1000) {
				// 聊天
				try {
					String jsons = adapter.getItem(tmpPosition)
							.getOrder_infor();
					OrderInfoVo orderInfoVo = JSON.parseObject(jsons,
							OrderInfoVo.class);

					startChat(orderInfoVo.getUid() + "",
							orderInfoVo.getUser_name(), "");
				} catch (Exception e) {
				}
			} else if (actionId == 999) {
				try {
					OrderVo orderVo = adapter.getItem(tmpPosition);
					List<GoodsVo> retLines = JSON.parseArray(
							orderVo.getOrder_detail(), GoodsVo.class);
					// An empty goods list opens nothing. The first item's goods class decides the
					// screen: "2" opens Dinner2OrderInfoActivity, anything else opens
					// OrderInfoActivity.
					if (retLines.size() > 0) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("data", orderVo);
						bundle.putInt("InType", 1);
						if (retLines.get(0).getGoods_class().equals("2")) {
							startActivity(Dinner2OrderInfoActivity.class,
									bundle);
						} else {
							startActivity(OrderInfoActivity.class, bundle);
						}
					}
				} catch (Exception e) {
				}
			}
		}

	}

	/**
	 * An empty fuid does nothing. Chatting with your own uid is refused.
	 */
	private void startChat(String fuid, String name, String head) {
		if (!TextUtils.isEmpty(fuid)) {

			if (fuid.equals(getUserInfoVo().getUid())) {
				showToast_HR("抱歉，你不能和自己聊天！");
			} else {

				UserInfoVo userInfoVo = null;
				try {
					// A DbException is treated the same as not found.
					userInfoVo = getDB().findById(UserInfoVo.class, fuid);

				} catch (DbException e) {
				}

				Intent intent = new Intent(getActivity(), ChatActivity.class);
				// When the user is not cached locally, a broadcast asks for their info to be
				// cached. Chat then opens with a minimal object built from the arguments.
				if (userInfoVo == null) {

					// 使用广播缓存该用户的基本信息
					Intent _intent = new Intent("com.hr.ufood.ACTION_CACHE_USER_INFO");
					_intent.putExtra("ACTION_SEND_MESSAGE_TAG", fuid);
					getActivity().sendBroadcast(_intent);

					userInfoVo = new UserInfoVo();
					userInfoVo.setUid(fuid);
					userInfoVo.setNick_name(name);
					userInfoVo.setHead_picture(head);
				}

				intent.putExtra("data", userInfoVo);
				startActivity(intent);
			}
		}
	}
}
