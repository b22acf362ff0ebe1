/*
 * Lists a shop's goods grouped by big category in an expandable list, and lets the user open one
 * for editing or delete one with a long-press. The parallel lists groupList and childList are
 * shared by the adapter and by the refresh path. initialized() first fills them from the per-user
 * cache, then getGoods() fetches the server copy, which Cache() parses, stores and swaps in before
 * the adapter is notified. A broadcast of the add-goods action and each successful delete both
 * call getGoods() again, so the screen reloads from the server rather than editing rows in place.
 */
package com.hr.ufood.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hr.ufood.Vo.GoodsVo;
import com.hr.ufood.Vo.ShopInfoVo;
import com.hr.ufood.adapter.GoodsManagerAdapter;
import com.hr.ufood.api.ErrorCode;
import com.hr.ufood.api.GoodsApi;
import com.hr.ufood.api.PanLvApi;
import com.hr.ufood.api.ShopApi;
import com.hr.ufood.preferences.ConfigPrefereces;
import com.hr.ufood.ui.base.HRTitleActivity;
import com.hr.ufood.widget.sweetalert.SweetAlertDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zero.hcd.ui.R;

import java.util.ArrayList;
import java.util.List;

public class GoodsManagerActivity extends HRTitleActivity {

	@ViewInject(R.id.elvList)
	private ExpandableListView elvList;

	private GoodsManagerAdapter goodsManagerAdapter;
	/**
	 * Index i of groupList names the category whose goods sit at index i of childList; both parse
	 * paths add exactly one entry to each list per JSON element, which keeps them aligned.
	 */
	private List<String> groupList = new ArrayList<String>();
	private List<List<GoodsVo>> childList = new ArrayList<List<GoodsVo>>();
	/**
	 * Item chosen by the last long-press; delGoods() reads it later, after the dialog is
	 * confirmed.
	 */
	private GoodsVo tmpGoodsVo;
	private BroadcastReceiver receiver;

	@Override
	protected void initTitle() {
		setBtnBack();
		setTitleContent("商品管理");
		setTitleTxtRight("添加");
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_shopmanager;
	}

	@Override
	protected void initialized() {
		baseInit();
		// init() runs before getGoods(), so the adapter already exists when the network callback
		// notifies it.
		init();
		getGoods();
		// The receiver is created before registerReceiver(), which hands this field to the
		// platform.
		receiver = new MyBroadcast();
		registerReceiver();
	}

	@Override
	public void onDestroy() {
		unregisterRecevier();
		super.onDestroy();
	}

	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.hr.ufood.ACTION_SUCCESS_add_goods");
		registerReceiver(receiver, filter);
	}

	private void unregisterRecevier() {
		try {
			// Wrapped in try because the platform throws when the receiver was never registered,
			// for example if initialized() did not reach registerReceiver().
			unregisterReceiver(receiver);
		} catch (Exception e) {
		}
	}

	@Override
	protected void requestData() {

	}

	@Override
	protected void titleTxtRight() {
		super.titleTxtRight();
		startActivity(GoodsBigCategoryActivity.class, null);
	}

	private void init() {
		// Null removes the default expand and collapse arrow.
		elvList.setGroupIndicator(null);
		// Cached rows are loaded before the adapter is built, so the list shows the last stored
		// data before the network reply arrives.
		getDataFromCache();
		goodsManagerAdapter = new GoodsManagerAdapter(getBaseContext(),
				groupList, childList);
		elvList.setAdapter(goodsManagerAdapter);
		// Only the groups present now are expanded; groups that appear later through getGoods()
		// are not expanded by this loop.
		for (int i = 0; i < goodsManagerAdapter.getGroupCount(); i++) {
			elvList.expandGroup(i);
		}
		elvList.setOnChildClickListener(new onChildClickListener());
		elvList.setOnItemLongClickListener(new onItemLongClickListener());
	}

	// Stores the response in the preferences and rebuilds the group and child lists from it
	private void Cache(String data) {
		// Both lists are cleared and refilled once the whole response has parsed, so a refresh
		// replaces the groups instead of appending to them.
		List<String> newGroupList = new ArrayList<String>();
		List<List<GoodsVo>> newChildList = new ArrayList<List<GoodsVo>>();
		JSONArray jsonArray = JSON.parseArray(data);
		if (jsonArray.size() != 0) {
			for (int i = 0; i < jsonArray.size(); i++) {
				JSONObject jsonObject = (JSONObject) jsonArray.get(i);
				String menuData = jsonObject.getString("goods_infor");
				GoodsVo shopManagerVo = JSON.parseObject(menuData,
						GoodsVo.class);
				newGroupList.add(shopManagerVo.getGoods_big_category_name());
				String dinnerData = jsonObject.getString("goods_detail");
				List<GoodsVo> menuListData = JSON.parseArray(dinnerData,
						GoodsVo.class);
				if (menuListData != null) {
					newChildList.add(menuListData);
				} else {
					newChildList.add(new ArrayList<GoodsVo>());
				}
			}
		}
		// Reached only after every element has parsed. A malformed response throws above, which
		// leaves both the stored copy and the on-screen lists as they were, and the caller then
		// shows its error toast.
		ConfigPrefereces.setMyGoods(getBaseContext(), getUserInfoVo().getUid(),
				data);
		groupList.clear();
		childList.clear();
		groupList.addAll(newGroupList);
		childList.addAll(newChildList);
	}

	/**
	 * Appends to the lists instead of replacing them, which works only because its single caller,
	 * init(), runs it while both lists are still empty.
	 */
	private void getDataFromCache() {
		String data = ConfigPrefereces.getMyGoods(getBaseContext(),
				getUserInfoVo().getUid());
		if (!TextUtils.isEmpty(data)) {
			JSONArray jsonArray = JSON.parseArray(data);
			if(jsonArray == null || jsonArray.size() == 0){
				return;
			}
			for (int i = 0; i < jsonArray.size(); i++) {
				JSONObject jsonObject = (JSONObject) jsonArray.get(i);
				String menuData = jsonObject.getString("goods_infor");
				GoodsVo shopManagerVo = JSON.parseObject(menuData,
						GoodsVo.class);
				groupList.add(shopManagerVo.getGoods_big_category_name());
				String dinnerData = jsonObject.getString("goods_detail");
				List<GoodsVo> menuListData = JSON.parseArray(dinnerData,
						GoodsVo.class);
				if (menuListData != null) {
					childList.add(menuListData);
				} else {
					childList.add(new ArrayList<GoodsVo>());
				}
			}
		}
	}

	private void getGoods() {
		new ShopApi().getMyGoods(getShopInfoVo().getShop_id(),
				new PanLvApi.ApiCallBack() {

					@Override
					public void onStart() {
						super.onStart();
						// The spinner appears only when the cache gave no groups; otherwise the
						// cached list stays visible during the refresh.
						if (groupList.size() == 0) {
							showProgressDialog();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						super.onSuccess(arg0);
						removeProgressDialog();
						String data = ErrorCode.getData(getBaseContext(),
								arg0.result);
						// An empty payload leaves the current lists and the adapter untouched.
						if (!TextUtils.isEmpty(data)) {
							try {
								Cache(data);
								goodsManagerAdapter.setGroupList(groupList);
								goodsManagerAdapter.setChildList(childList);
								goodsManagerAdapter.notifyDataSetChanged();
							} catch (Exception e) {
								showToast_HR("数据异常！");
							}
						}

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						super.onFailure(arg0, arg1);
						// The dialog is removed on failure too, and whatever rows were showing
						// remain on screen.
						removeProgressDialog();
						showToast_HR(getResources().getString(
								R.string.toast_network));
					}
				});
	}

	private void delGoods() {
		if (tmpGoodsVo != null) {
			// goods_id is turned into a String by concatenation for the API call.
			new GoodsApi().delete_goods(tmpGoodsVo.getGoods_id() + "",
					new PanLvApi.ApiCallBack() {
						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							super.onSuccess(arg0);
							int error = ErrorCode.getError(arg0.result);
							if (error == 0) {
								showToast_HR("删除成功!");
								// A dish lowers only goods_counts. A banquet (class "2") lowers
								// both goods_counts and other_goods_counts, each through a clone
								// passed to setShopInfoVo, as AddDinner2Activity raised both.
								if (!tmpGoodsVo.getGoods_class().equals("2")) {
									ShopInfoVo shopInfoVo = getShopInfoVo()
											.clone();
									shopInfoVo.setGoods_counts(shopInfoVo.getGoods_counts() - 1);
									setShopInfoVo(shopInfoVo);
								} else {
									ShopInfoVo shopInfoVo = getShopInfoVo().clone();
									shopInfoVo.setGoods_counts(shopInfoVo.getGoods_counts() - 1);
									setShopInfoVo(shopInfoVo);
									ShopInfoVo otherShopInfoVo = getShopInfoVo().clone();
									otherShopInfoVo
											.setOther_goods_counts(otherShopInfoVo
													.getOther_goods_counts() - 1);
									setShopInfoVo(otherShopInfoVo);
								}
								// Announces that the stored shop info has changed after the counts
								// were lowered.
								sendBroadcast(new Intent(
										"com.hr.ufood.ACTION_shopinfo_change"));
								// The list is fetched again instead of the row being removed
								// locally, so the groups come back as the server now has them.
								getGoods();
							} else {
								showToast_HR("删除失败！");
							}
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							super.onFailure(arg0, arg1);
							showToast_HR("删除失败!错误：" + arg1);
						}
					});
		}
	}

	private class onChildClickListener implements ExpandableListView.OnChildClickListener {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			GoodsVo goodsVo = goodsManagerAdapter.getChild(groupPosition,
					childPosition);
			Bundle bundle = new Bundle();
			bundle.putSerializable("data", goodsVo);
			// Goods class "2" opens AddDinner2Activity and every other class opens
			// AddGoodsActivity; either one receives the item under the "data" key.
			if (goodsVo.getGoods_class().equals("2")) {
				startActivity(AddDinner2Activity.class, bundle);
			} else {
				startActivity(AddGoodsActivity.class, bundle);
			}
			return true;
		}

	}

	private class MyBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Goods added on another screen trigger a full reload from the server.
			if ("com.hr.ufood.ACTION_SUCCESS_add_goods".equals(action)) {
				getGoods();
			}
		}

	}

	private class onItemLongClickListener implements AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Positions come from tags on the row view rather than from the flat position
			// argument, which in an expandable list also counts group rows.
			int groupPos = (Integer) view.getTag(R.id.groupposition);
			int childPos = (Integer) view.getTag(R.id.childposition);
			// Rows tagged with child position -1 open no dialog.
			if (childPos != -1) {
				try {
					// Kept in a field because delGoods() runs later, from the confirm button.
					tmpGoodsVo = childList.get(groupPos).get(childPos);
					new SweetAlertDialog(GoodsManagerActivity.this)
							.setTitleText("温馨提示").setContentText("确定要删除该商品？")
							.setCancelText("取消").setConfirmText("确定")
							.showCancelButton(true)
							.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

								@Override
								public void onClick(SweetAlertDialog sDialog) {
									sDialog.dismiss();
								}
							})
							.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sDialog) {
									sDialog.dismiss();
									delGoods();
								}
							}).show();
				} catch (Exception e) {
				}
			}
			// Returning true consumes the long-press, so no click follows it.
			return true;
		}

	}

}
