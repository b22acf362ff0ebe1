/*
 * Lists the current shop's orders fetched with getMyShopOrderInfo using 3 as the second argument,
 * in a pull-to-refresh view whose adapter also gets 3. Data loads on first visibility, on each
 * pull gesture, and whenever the host activity receives the com.hr.ufood.ACTION_REFRESH_OW_WC
 * broadcast, which the receiver registered in init turns into another pull. Row actions come back
 * from the adapter through orderItemActionCallBack: action 1000 opens a chat with the order's
 * customer and 999 opens an order detail screen chosen by the goods class. The callback records
 * the row in tmpPosition and reads the order from the adapter at that position.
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

public class OwWCFragment extends HRBaseFragment {
	@ViewInject(R.id.order_list)
	private PullToRefreshListView lvList;// 列表
	@ViewInject(android.R.id.empty)
	private TextView empty;// 空view
	private OwOrderAdapter adapter;
	/**
	 * The adapter wraps this instance; every reload, whether from a pull, a broadcast or first
	 * visibility, clears and refills it in place.
	 */
	private List<OrderVo> list = new ArrayList<OrderVo>();

	/**
	 * Keeps the first-visibility setup from running twice; reloads afterwards come from the pull
	 * gesture or the broadcast.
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
		// Registered with the host activity when the view is set up; onDestroy unregisters it.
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
	public void onDestroy() {
		unregisterRecevier();
		super.onDestroy();
	}

	/**
	 * 注册广播
	 */
	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.hr.ufood.ACTION_REFRESH_OW_WC");
		getActivity().registerReceiver(receiver, filter);
	}

	/**
	 * 销毁广播
	 */
	private void unregisterRecevier() {
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered; any such exception is ignored here.
		try {
			getActivity().unregisterReceiver(receiver);
		} catch (Exception e) {
		}
	}

	private BroadcastReceiver receiver;

	/**
	 * 广播
	 * 
	 */
	private class MyBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Any broadcast with this action reruns pull to reload the list from the server.
			if ("com.hr.ufood.ACTION_REFRESH_OW_WC".equals(action)) {
				pull();
			}
		};
	};

	@SuppressWarnings("unchecked")
	private void initList() {
		adapter = new OwOrderAdapter(getActivity(), list, 3, new orderItemActionCallBack());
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

	// 从网络拉取
	private void pull() {
		// Without shop info no request is sent.
		if (getShopInfoVo() != null) {
			OrderApi api = new OrderApi();
			// This request shows no progress dialog; success and failure both stop the
			// pull-to-refresh indicator.
			api.getMyShopOrderInfo(getShopInfoVo().getShop_id(), 3, new PanLvApi.ApiCallBack() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					super.onSuccess(responseInfo);
					stopRefres();
					// An empty payload or a parse exception leaves the previous rows unchanged.
					String res = ErrorCode.getData(getActivity(), responseInfo.result);
					if (!TextUtils.isEmpty(res)) {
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
					stopRefres();
					// The HTTP layer's message is appended to the toast text.
					showToast_HR("数据获取失败，错误：" + msg);
				}
			});
		}
	}

	// 和客户聊天
	private void startChat(String fuid, String toName, String toHead) {
		// An empty id does nothing, and the signed-in user's own uid is refused with a toast.
		if (!TextUtils.isEmpty(fuid)) {
			if (fuid.equals(getUserInfoVo().getUid())) {
				showToast_HR("抱歉，你不能和自己聊天！");
			} else {
				UserInfoVo vo = null;
				try {
					// A DbException leaves vo null, sending control to the fallback below.
					vo = getDB().findById(UserInfoVo.class, fuid);
				} catch (DbException e) {
				}
				Intent intent = new Intent(getActivity(), ChatActivity.class);
				if (vo == null) {
					// 数据库中没有数据最好去读取缓存
                    Intent re = new Intent("com.hr.ufood.ACTION_CACHE_USER_INFO");
                    re.putExtra("ACTION_SEND_MESSAGE_TAG", fuid);
                    getActivity().sendBroadcast(re);
					vo = new UserInfoVo();
					vo.setUid(fuid);
					vo.setNick_name(toName);
					vo.setHead_picture(toHead);
				}
				intent.putExtra("data", vo);
				startActivity(intent);
			}
		}

	}

	// 临时存储
	private int tmpPosition;

	/**
	 * 订单列表操作回调
	 */
	private class orderItemActionCallBack implements Interface.OrderItemActionCallBack {
		@Override
		public void ActionClink(int actionId, int position) {
			tmpPosition = position;
			if (actionId == 1000) {
				// 联系客户
				try {
					// Action 1000 parses the row's order_infor JSON and chats with its uid, turned
					// into a string (uid 42 becomes "42"), passing an empty avatar; any failure is
					// swallowed.
					OrderInfoVo vo = JSON.parseObject(adapter.getItem(tmpPosition).getOrder_infor(), OrderInfoVo.class);
					startChat(vo.getUid() + "", vo.getUser_name(), "");
				} catch (Exception e) {
				}

			} else if (actionId == 999) {
				// 点击订单信息
				try {
					OrderVo vo = adapter.getItem(tmpPosition);
					// Action 999 parses order_detail as a goods array; only the first item's
					// goods_class picks the screen: "2" opens Dinner2OrderInfoActivity, anything
					// else OrderInfoActivity. An empty array opens nothing.
					List<GoodsVo> goodsVos = JSON.parseArray(vo.getOrder_detail(), GoodsVo.class);
					if (goodsVos.size() > 0) {
						Bundle data = new Bundle();
						data.putSerializable("data", vo);
						data.putInt("InType", 1);
						if (goodsVos.get(0).getGoods_class().equals("2")) {
							startActivity(Dinner2OrderInfoActivity.class, data);
						} else {
							startActivity(OrderInfoActivity.class, data);
						}
					}
				} catch (Exception e) {
				}
			}
		}
	}

}
