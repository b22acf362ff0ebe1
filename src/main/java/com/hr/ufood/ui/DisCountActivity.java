/*
 * Shows the signed-in user's coupons in two lists, usable and unusable, and lets the user claim a
 * coupon with a share code. On start, rows cached in the local database fill both lists at once. A
 * request for usable coupons then runs; when it returns data it replaces the usable list and its
 * cache, then starts the request for unusable coupons, which does the same for the second list.
 * The shared type counter lets the second request tell whether both replies were empty. A
 * successful share-code claim runs the whole chain again.
 */
package com.hr.ufood.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hr.ufood.Vo.DisCountUnUerVo;
import com.hr.ufood.Vo.DisCountVo;
import com.hr.ufood.adapter.DisCountUnUserAdapter;
import com.hr.ufood.adapter.DisCountUserAdapter;
import com.hr.ufood.api.CreditApi;
import com.hr.ufood.api.ErrorCode;
import com.hr.ufood.api.PanLvApi;
import com.hr.ufood.api.UserInfoApi;
import com.hr.ufood.ui.base.HRTitleActivity;
import com.hr.ufood.widget.ClearEditText;
import com.hr.ufood.widget.MyScrollList;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zero.hcd.ui.R;

import java.util.ArrayList;
import java.util.List;

public class DisCountActivity extends HRTitleActivity {
	@ViewInject(R.id.discount_type)
	private TextView discount_type;
	@ViewInject(R.id.discount_code)
	private ClearEditText edCode;
	@ViewInject(R.id.Invalid)
	private TextView lnvalid;
	@ViewInject(R.id.userfulDisCountList)
	private MyScrollList userfulDisCountList;
	@ViewInject(R.id.unUserfulDisCountList)
	private MyScrollList un_UserfulDisCountList;
	/**
	 * Both adapters are created in init before any data exists, so every later load reaches the
	 * screen only through setList and notifyDataSetChanged.
	 */
	private DisCountUserAdapter userfulAdapter;
	private DisCountUnUserAdapter un_UserfulAdapter;

	/**
	 * Counts empty lists across one load. Each "[]" response adds 1, so 3 means both lists came
	 * back empty. It is reset to 1 at the start of every load.
	 */
	private int type = 1;

	private List<DisCountVo> userfulList = new ArrayList<DisCountVo>();
	private List<DisCountUnUerVo> un_UserfulList = new ArrayList<DisCountUnUerVo>();

	@Override
	protected void initTitle() {
		setBtnBack();
		setTitleContent("优惠券");
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.discount_activity;
	}

	@Override
	protected void initialized() {
		// Order matters: the adapters must exist before getData pushes cached rows into them, and
		// the cache is shown first so the lists are not blank while the network load runs.
		this.baseInit();
		init();
		getData();
		readUserFulDisCountMethod();
	}

	// 初始化控件和相关数据
	private void init() {
		userfulAdapter = new DisCountUserAdapter(this.getBaseContext(),
				userfulList);
		un_UserfulAdapter = new DisCountUnUserAdapter(this.getBaseContext(),
				un_UserfulList);
		userfulDisCountList.setAdapter(userfulAdapter);
		un_UserfulDisCountList.setAdapter(un_UserfulAdapter);
	}

	// 初始化数据(缓存)
	private void getData() {
		try {
			// Each result is null-checked before it reaches its adapter, so a null from findAll
			// leaves that list as it was.
			userfulList = this.getDB().findAll(DisCountVo.class);
			un_UserfulList = this.getDB().findAll(DisCountUnUerVo.class);
			if (userfulList != null) {
				userfulAdapter.setList(userfulList);
				userfulAdapter.notifyDataSetChanged();
			}
			if (un_UserfulList != null) {
				un_UserfulAdapter.setList(un_UserfulList);
				un_UserfulAdapter.notifyDataSetChanged();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void requestData() {

	}

	@OnClick(R.id.discount_getcode)
	public void myclink(View v) {
		switch (v.getId()) {
		case R.id.discount_getcode:
			getCode();
			break;

		default:
			break;
		}
	}

	// 获取可用和不可用优惠券
	private void readUserFulDisCountMethod() {
		// Reset so a count from an earlier load, such as the one started after a share-code claim,
		// does not carry over.
		type = 1;
		// This call asks with "0" and fills the usable list; readUnUserFulDisCountMethod asks with
		// "9" for the unusable one.
		UserInfoApi mUserInfoApi = new UserInfoApi();
		// The dialog shown here is removed by the unusable-list request, or here when no usable
		// data comes back, so the two requests form one chain.
		mUserInfoApi.readDisCount(getUserInfoVo().getUid(), "0", null,
				new PanLvApi.ApiCallBack() {
					
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						super.onSuccess(arg0);
						String jsonData = ErrorCode.getData(getBaseContext(), arg0.result);
						// An empty value from ErrorCode.getData ends the chain: the dialog is
						// closed, and the unusable list is not requested and keeps its cached
						// rows.
						if (!TextUtils.isEmpty(jsonData)) {
							// Example: a usable reply of "[]" raises type from 1 to 2; if the
							// unusable reply is also "[]" it reaches 3.
							if(jsonData.equals("[]")){
								type=type+1;
							}
							List<DisCountVo> listData = JSON
									.parseArray(jsonData, DisCountVo.class);
							if (listData != null) {
								userfulAdapter.setList(listData);
								userfulAdapter.notifyDataSetChanged();
								try {
									// The table is cleared before saving, so the cache holds only
									// the latest reply and does not accumulate rows.
									getDB().deleteAll(DisCountVo.class);
									getDB().saveAll(listData);
								} catch (DbException e) {
									e.printStackTrace();
								}
							}

							readUnUserFulDisCountMethod();
						} else {
							removeProgressDialog();
						}

					}
					
					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog();
					}
					
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						super.onFailure(arg0, arg1);
						removeProgressDialog();
					}
				});
	}

	private void readUnUserFulDisCountMethod() {
		UserInfoApi mUserInfoApi = new UserInfoApi();
		mUserInfoApi.readDisCount(getUserInfoVo().getUid(), "9", null,
				new PanLvApi.ApiCallBack() {
					
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						super.onSuccess(arg0);
						// Closed before the empty check, so the dialog goes away even when this
						// reply has no data.
						removeProgressDialog();
						String jsonData = ErrorCode.getData(getBaseContext(), arg0.result);
						if (!TextUtils.isEmpty(jsonData)) {
							if(jsonData.equals("[]")){
								type=type+1;
							}
							List<DisCountUnUerVo> un_listData = JSON
									.parseArray(jsonData, DisCountUnUerVo.class);
							// The "Invalid" label is only made visible here, when at least one
							// unusable coupon comes back.
							if (un_listData != null && un_listData.size()>0) {
								lnvalid.setVisibility(View.VISIBLE);
							}
							if (un_listData != null) {
								un_UserfulAdapter.setList(un_listData);
								un_UserfulAdapter.notifyDataSetChanged();
								try {
									// type is 3 only when both replies were "[]". Then the label
									// is shown and the counter goes back to 1; any other count
									// hides it.
									if(type==3){
										discount_type.setVisibility(View.VISIBLE);
										type=1;
									} else {
										discount_type.setVisibility(View.GONE);
									}
									getDB().deleteAll(DisCountUnUerVo.class);
									getDB().saveAll(un_listData);
								} catch (DbException e) {
									e.printStackTrace();
								}
							}
						}
					}
					
					@Override
					public void onStart() {
						super.onStart();
						
					}
					
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						super.onFailure(arg0, arg1);
						removeProgressDialog();
					}
				});
	}

	// 优惠券分享码 获取优惠券
	private void getCode() {
		// Without a signed-in user the tap does nothing, not even a toast.
		if (getUserInfoVo() != null) {
			String code = edCode.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				showToast_HR("请输入分享码！");
			} else {
				CreditApi creditApi = new CreditApi();
				creditApi.give_invite_code_Coupon(getUserInfoVo().getUid(),
						code, new PanLvApi.ApiCallBack() {
							
							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								super.onSuccess(arg0);
								// This local code is the server's result code and shadows the
								// share code read above; 0 means the claim succeeded.
								int code = ErrorCode
										.getError(arg0.result);
								if (code == 0) {
									edCode.setText("");
									hideSoftKeyboard(edCode);
									showToast_HR("获取成功！");
									// Reloads both lists so the new coupon appears; this also
									// resets type.
									readUserFulDisCountMethod();
								} else {
									// For a non-zero result the reply goes to ErrorCode.getData,
									// its return value is dropped, and the typed code stays in the
									// field.
									ErrorCode
											.getData(
													getBaseContext(),
													arg0.result);
								}
							}
							
							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								super.onFailure(arg0, arg1);
								showToast_HR("获取失败，网络访问失败！");
							}
						});
			}
		}
	}
}
