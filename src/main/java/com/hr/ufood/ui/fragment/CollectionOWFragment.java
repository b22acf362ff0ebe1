/*
 * Lists the user's favourited shops, opens a shop detail screen on tap, and removes a favourite
 * after a confirmation dialog on long press. init creates the adapter over the shared list and
 * fires the first get_myfavorite request. Each response either replaces the list on page 1 or
 * appends to it on later pages, then notifies the adapter. After a confirmed deletion through
 * GoodsApi.delete_fav returns error 0, page returns to 1 and the list is reloaded.
 */
package com.hr.ufood.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hr.ufood.Vo.ShopInfoVo;
import com.hr.ufood.adapter.CollectionOwAdapter;
import com.hr.ufood.api.ErrorCode;
import com.hr.ufood.api.GoodsApi;
import com.hr.ufood.api.PanLvApi;
import com.hr.ufood.api.UserInfoApi;
import com.hr.ufood.ui.OWDetailActivity;
import com.hr.ufood.ui.base.HRBaseFragment;
import com.hr.ufood.widget.sweetalert.SweetAlertDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zero.hcd.ui.R;

import java.util.ArrayList;
import java.util.List;

public class CollectionOWFragment extends HRBaseFragment {
	private UserInfoApi _userInfoApi;

	private CollectionOwAdapter adapter;

	/**
	 * Shared with the adapter by reference. Callbacks mutate this list in place and then call
	 * notifyDataSetChanged.
	 */
	private List<ShopInfoVo> list = new ArrayList<>();
	@ViewInject(R.id.collectionow_list2)
	private ListView lvList;
	@ViewInject(android.R.id.empty)
	private TextView empty;
	/**
	 * Current request page. It is decremented when a page above 1 fails or comes back empty, so a
	 * retry asks for the same page.
	 */
	private int page;

	@Override
	protected int getLayoutResId() {
		return R.layout.conllectionow_fragment;
	}

	@Override
	protected void initialized() {
		_userInfoApi = new UserInfoApi();
		// Page 1 makes the first pulldata replace rather than append.
		page = 1;
	}

	@Override
	protected void requestData() {
	}

	protected void init(View v) {
		super.init(v);
		// initList must run first, because pulldata's callback relies on adapter being non-null.
		initList();
		pulldata();
	}

	private void initList() {
		adapter = new CollectionOwAdapter(getActivity(), list);
		lvList.setAdapter(adapter);
		lvList.setOnItemClickListener(new onItemClickListener());
		lvList.setOnItemLongClickListener(new onItemLongClickListener());
		lvList.setEmptyView(empty);
	}

	private void pulldata() {
		// Passes 1 where CollectionFoodFragment passes 0, along with the uid and current page.
		_userInfoApi.get_myfavorite(getUserInfoVo().getUid(), 1, page,
				new PanLvApi.ApiCallBack() {
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						super.onSuccess(arg0);
						String data = ErrorCode.getData(arg0.result);
						stopRefresh();
						// An empty result on page 1 clears the list and shows the empty view. On
						// later pages it only undoes the page step.
						if (TextUtils.isEmpty(data)) {
							if (page > 1)
								page--;
							else {
								list.clear();
								adapter.notifyDataSetChanged();
							}
						} else {
							try {
									// Clearing happens only on page 1. A reload after a deletion
									// therefore shows just the server's rows, without duplicates
									// of the old ones.
									if (page == 1) {
										list.clear();
									}
									List<ShopInfoVo> tmplist = JSON.parseArray(
											data, ShopInfoVo.class);
									list.addAll(tmplist);

									adapter.notifyDataSetChanged();
							} catch (Exception e) {
								// A parse failure keeps the current rows and, past page 1, steps
								// page back.
								if (page > 1)
									page--;
							}
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						super.onFailure(arg0, arg1);
						// A network failure steps page back the same way, then shows the network
						// toast.
						if (page > 1)
							page--;
						stopRefresh();
						showToast_HR(getResources().getString(
								R.string.toast_network));
					}
				});
	}

	private void stopRefresh() {

	}

	private class onItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			try {
				ShopInfoVo tmpCart = adapter.getItem(arg2);
				Bundle bundle = new Bundle();
				// The detail screen gets the shop id as a string plus the whole serialized shop
				// under "data".
				bundle.putString("shop_id", tmpCart.getShop_id());
				bundle.putSerializable("data", tmpCart);
				startActivity(OWDetailActivity.class, bundle, 0);
			} catch (Exception e) {
			}

		}

	}

	/**
	 * Shop picked by the last long press. delAction reads it only after the dialog is confirmed.
	 */
	private ShopInfoVo tmpsShopInfoVo;

	private class onItemLongClickListener implements AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
				int arg2, long arg3) {
			try {
				tmpsShopInfoVo = adapter.getItem(arg2);
				new SweetAlertDialog(getActivity())
						.setTitleText("温馨提示").setContentText("确定要删除该大厨？")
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
								delAction();
							}
						}).show();
			} catch (Exception e) {
			}
			// Returning true consumes the long press, so the normal item click does not also open
			// the detail screen.
			return true;
		}
	}

	private void delAction() {
		// Deletes by the favourite record's id, sent as a string, rather than by the shop id.
		new GoodsApi().delete_fav(
				tmpsShopInfoVo.getMyfavorite_id() + "",
				new PanLvApi.ApiCallBack() {
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						super.onSuccess(arg0);
						int error = ErrorCode.getError(arg0.result);
						// Error 0 means success. Page resets to 1 so pulldata rebuilds the list
						// from scratch.
						if (error == 0) {
							page = 1;
							pulldata();
							showToast_HR("删除成功！");
						} else {
							showToast_HR("删除失败！");
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						super.onFailure(arg0, arg1);
						showToast_HR("删除失败！错误：" + arg1);
					}
				});
	}
}
