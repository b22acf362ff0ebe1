/*
 * Sets or changes the six-character payment password of the account held in
 * HRConstants.tmpAccountVo. The current-password field shows only when that account already has a
 * password. Save checks the fields, then sends the uid, the current password and the new one to
 * the server. Only on error code 0 does it write the new password into the shared account and
 * store it through setAccountVo.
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

public class PayPasswdActivity extends HRTitleActivity {

	@Override
	protected void initTitle() {
		setTitleTxtLeft("取消");
		setTitleContent("设置密码");
		setTitleTxtRight("保存");
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.paypasswd_activity;
	}

	@ViewInject(R.id.vippwd_pwd1)
	private ClearEditText edPwd1;
	@ViewInject(R.id.vippwd_pwd2)
	private ClearEditText edPwd2;
	@ViewInject(R.id.vippwd_pwd3)
	private ClearEditText edPwd3;
	private String pwd1, pwd2, pwd3;

	@Override
	protected void initialized() {
		baseInit();
		// Without an account there is nothing to edit. The return stops the field setup below,
		// which would dereference the null account.
		if (HRConstants.tmpAccountVo == null) {
			finish();
			return;
		}
		if (TextUtils.isEmpty(HRConstants.tmpAccountVo.getCard_password())) {
			edPwd1.setVisibility(View.GONE);
		} else {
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
		finish();
	}

	private void enter() {
		// With no existing password, an empty string is sent as the current password.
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
			new SweetAlertDialog(this).setTitleText("请输入6位数的新密码！").show();
			return;
		}
		pwd3 = edPwd3.getText().toString().trim();
		if (!validatePassword(pwd3)) {
			new SweetAlertDialog(this).setTitleText("请输入6位数的确认密码！").show();
			return;
		}
		// Both entries are checked for length before they are compared, so a mismatch message only
		// appears for two valid-length entries.
		if (!pwd2.equals(pwd3)) {
			new SweetAlertDialog(this).setTitleText("新密码两次输入不一致").show();
			return;
		}
		new UserInfoApi().set_memberCard_pass(getUserInfoVo().getUid(), pwd1,
				pwd2, new PanLvApi.ApiCallBack() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						int flag = ErrorCode
								.getError(responseInfo.result);
						// Only error code 0 counts as success. Any other code keeps the old
						// password locally and leaves the screen open.
						if (flag == 0) {
							HRConstants.tmpAccountVo.setCard_password(pwd2);
							setAccountVo(HRConstants.tmpAccountVo);
							showToast_HR("支付密码设置成功！");
							finish();
						} else {
							showToast_HR("支付密码设置失败！");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						showToast_HR("支付密码设置失败！错误：" + msg);
					}
				});
	}

	/**
	 * Checks only the length. Any six-character string passes, such as "abc123", while "12345" and
	 * an empty string fail.
	 */
	public static boolean validatePassword(String password) {
		boolean bResult = false;
		if (TextUtils.isEmpty(password)) {
			return false;
		}
		if (password.length() == 6) {
			bResult = true;
		}
		return bResult;
	}
}
