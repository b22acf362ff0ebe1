/*
 * Sets or changes the member card payment password. The screen needs HRConstants.tmpAccountVo and
 * closes without it. The current-password field is shown only when that account already has a card
 * password. Saving checks the fields in order and stops at the first failure with a dialog, then
 * calls the server. On success the new password is written into tmpAccountVo and stored with
 * setAccountVo, and the screen closes.
 */
package com.hr.ufood.ui;

import android.text.TextUtils;
import android.view.View;

import com.hr.ufood.api.ErrorCode;
import com.hr.ufood.api.PanLvApi;
import com.hr.ufood.api.UserInfoApi;
import com.hr.ufood.constants.HRConstants;
import com.hr.ufood.ui.base.HRTitleActivity;
import com.hr.ufood.widget.ClearEditText;
import com.hr.ufood.widget.sweetalert.SweetAlertDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zero.hcd.ui.R;

public class VIPPasswdActivity extends HRTitleActivity {
	@ViewInject(R.id.vippwd_pwd1)
	private ClearEditText edPwd1;

	@ViewInject(R.id.vippwd_pwd2)
	private ClearEditText edPwd2;

	@ViewInject(R.id.vippwd_pwd3)
	private ClearEditText edPwd3;
	private String pwd1, pwd2, pwd3;

	@Override
	protected void initTitle() {
		setTitleTxtLeft("取消");
		setTitleContent("设置密码");
		setTitleTxtRight("保存");
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.vippasswd_activity;
	}

	@Override
	protected void initialized() {
		baseInit();
		if (HRConstants.tmpAccountVo == null) {
			this.finish();
		} else {
			if (TextUtils.isEmpty(HRConstants.tmpAccountVo.getCard_password()))
				edPwd1.setVisibility(View.GONE);
			else
				edPwd1.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void requestData() {

	}

	@Override
	protected void titleTxtRight() {
		super.titleTxtRight();
		enter();
	}

	@Override
	protected void titleTxtLeft() {
		super.titleTxtLeft();
		this.finish();
	}

	private void enter() {
		// With no existing card password, pwd1 stays empty and is sent that way.
		pwd1 = "";
		if (!TextUtils.isEmpty(HRConstants.tmpAccountVo.getCard_password())) {
			pwd1 = edPwd1.getText().toString().trim();
			if (!validatePassword(pwd1)) {
				new SweetAlertDialog(this).setTitleText("请输入6位数的当前密码！")
						.show();
				return;
			}
		}
		pwd2 = edPwd2.getText().toString().trim();
		if (!validatePassword(pwd2)) {
			new SweetAlertDialog(this).setTitleText("请输入6位数的新密码！")
					.show();
			return;
		}

		pwd3 = edPwd3.getText().toString().trim();
		if (!validatePassword(pwd3)) {
			new SweetAlertDialog(this).setTitleText("请输入6位数的确认密码！")
					.show();
			return;
		}
		// New and confirm entries are compared only after all three lengths have passed.
		if (!pwd2.equals(pwd3)) {
			new SweetAlertDialog(this).setTitleText("新密码两次输入不一致")
					.show();
			return;
		}
		new UserInfoApi().set_memberCard_pass(getUserInfoVo().getUid(), pwd1,
				pwd2, new PanLvApi.ApiCallBack() {
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						super.onSuccess(response);
						// Any non-zero error code counts as failure, and the stored account
						// changes only for 0.
						int error = ErrorCode.getError(response.result);
						if (error == 0) {
							HRConstants.tmpAccountVo.setCard_password(pwd2);
							setAccountVo(HRConstants.tmpAccountVo);
							showToast_HR("支付密码设置成功！");
							finish();
						}
						else
						{
							showToast_HR("支付密码设置失败！");
						}
					}

					@Override
					public void onFailure(HttpException exception, String message) {
						super.onFailure(exception, message);
						showToast_HR("支付密码设置失败！错误："+message);
					}
				});
	}

	/**
	 * Rejects null or empty input, then checks length only: "12345" fails, while "123456" and
	 * "abc123" both pass.
	 */
	public static boolean validatePassword(String password) {
		boolean result = false;
		if (TextUtils.isEmpty(password))
			return false;
		if (password.length() == 6) {
			result = true;
		}
		return result;
	}
}
