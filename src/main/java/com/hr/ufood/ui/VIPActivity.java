/*
 * Membership status screen. initialized takes a clone of the stored user record and shows it at
 * once through initdata. getinfo then asks the server for the latest membership fields. On success
 * only vip and member_time are copied onto the working record, which is saved back with
 * setUserInfoVo and shown again. The credit button replaces this screen with the apply screen.
 */
package com.hr.ufood.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hr.ufood.Vo.UserInfoVo;
import com.hr.ufood.api.ErrorCode;
import com.hr.ufood.api.PanLvApi;
import com.hr.ufood.api.UserInfoApi;
import com.hr.ufood.ui.base.HRTitleActivity;
import com.hr.ufood.utils.TextdescTool;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zero.hcd.ui.R;

public class VIPActivity extends HRTitleActivity
{
	@ViewInject(R.id.vip_status)
	private TextView tvStatus;

	@ViewInject(R.id.vip_name)
	private TextView tvName;

	@ViewInject(R.id.vip_time)
	private TextView tvTime;

	private UserInfoVo userInfoVo;

	@Override
	protected void initTitle() {
		setBtnBack();
		setTitleContent("Ufood 会员");
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.vip_activity;
	}

	@Override
	protected void initialized() {
		baseInit();
		// initdata must run after this assignment, since it reads userInfoVo and does nothing
		// while it is null.
		userInfoVo = getUserInfoVo().clone();
		initdata();
		getinfo();
	}

	@Override
	protected void requestData() {

	}

	private void initdata() {
		if (userInfoVo != null) {
			tvName.setText(userInfoVo.getNick_name());
			// Only a vip value of 1 counts as a member; any other value shows the non-member text
			// and hides the expiry line.
			if (userInfoVo.getVip() == 1) {
				tvStatus.setText("会员尊享中");
				tvTime.setText("会员期限："
						+ TextdescTool.timeStamp2Date(new StringBuilder(String.valueOf(userInfoVo.getMember_time())).toString(), "yyyy-MM-dd"));
				tvTime.setVisibility(View.VISIBLE);
			} else {
				tvStatus.setText("非会员");
				tvTime.setVisibility(View.GONE);
			}
		}
	}

	private void getinfo() {
		new UserInfoApi().getInfo(getUserInfoVo().getUid(), getUserInfoVo().getUid(), new PanLvApi.ApiCallBack() {
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				super.onSuccess(response);
				// An empty data string skips the update, and parse failures are swallowed, so the
				// earlier display stays as it was.
				String data = ErrorCode.getData(getBaseContext(), response.result);
				if (!TextUtils.isEmpty(data)) {
					try {
						UserInfoVo _userInfoVo = JSON.parseObject(data, UserInfoVo.class);
						userInfoVo.setMember_time(_userInfoVo.getMember_time());
						userInfoVo.setVip(_userInfoVo.getVip());
						setUserInfoVo(userInfoVo);
						initdata();
					} catch (Exception e) {

					}
				}
			}

			@Override
			public void onFailure(HttpException exception, String message) {
				super.onFailure(exception, message);
			}
		});
	}

	@OnClick({ R.id.vip_credit })
	public void myclink(View v) {
		switch (v.getId()) {
		case R.id.vip_credit:
			startActivity(VIPApplyActivity.class, null);
			// After a successful payment the apply screen opens a new VIPActivity, which fetches
			// the status again.
			finish();
			break;
		default:
			break;
		}
	}
}
