/*
 * Lets a user reset a forgotten password by phone. One button requests an SMS code for the entered
 * number, and the other submits the phone, the new password and the code. Both paths check the
 * phone through RegisterUtil first; when the check fails they show a dialog and stop. Requesting a
 * code starts a 30-second countdown that disables the code button until it ends. The timer is kept
 * in a field so that a new request, or leaving the screen, can stop it.
 */
package com.hr.ufood.ui;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.hr.ufood.api.ErrorCode;
import com.hr.ufood.api.PanLvApi;
import com.hr.ufood.api.UserApi;
import com.hr.ufood.ui.base.HRBaseActivity;
import com.hr.ufood.utils.RegisterUtil;
import com.hr.ufood.widget.ClearEditText;
import com.hr.ufood.widget.sweetalert.SweetAlertDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zero.hcd.ui.R;

public class ForgetPasswdActivity extends HRBaseActivity {
	@ViewInject(R.id.register_uid)
	private ClearEditText edPhone;
	@ViewInject(R.id.register_pwd)
	private ClearEditText edPasswd;
	@ViewInject(R.id.register_code)
	private ClearEditText edCode;
	@ViewInject(R.id.register_getcode)
	private TextView tvGetCode;
	@ViewInject(R.id.register_enter)
	private TextView tvEnter;

	/**
	 * Holds the running countdown, if any. It is replaced on every code request and stopped in
	 * onDestroy.
	 */
	private CountDownTimer timer;
	/**
	 * 用户接口
	 */
	private UserApi _userApi;

	@Override
	protected int getLayoutResId() {
		return R.layout.forgetpasswd_activity;
	}

	@Override
	protected void initialized() {
		_userApi = new UserApi();
	}

	@Override
	protected void requestData() {

	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			try {
				timer.cancel();
				// cancel() alone does not call onFinish, so it is called by hand to put the button
				// back to its enabled, idle text.
				timer.onFinish();
			} catch (Exception e) {

			}
		}
		super.onDestroy();
	}

	@OnClick({ R.id.register_getcode, R.id.register_enter })
	public void myclink(View v) {
		// Both buttons share this handler, and the clicked view is matched by identity against the
		// injected fields.
		if (tvGetCode == v) {
			getcode();
		} else if (tvEnter == v) {
			forget();
		}
	}

	private synchronized void startCountDownTimer() {
		if (timer != null) {
			timer.cancel();
			timer.onFinish();
		}
		timer = new CountDownTimer(30 * 1000, 1000) {
			public void onTick(long millisUntilFinished) {
				// Shows the remaining whole seconds by integer division, so 12 500 ms left shows
				// 12.
				tvGetCode.setText("重新获取(" + millisUntilFinished / 1000 + ")");
			}

			public void onFinish() {
				tvGetCode.setText("重新获取");
				tvGetCode.setEnabled(true);
			}
		}.start();
		// Disabled right after the timer starts, so the button cannot be tapped again until
		// onFinish re-enables it.
		tvGetCode.setEnabled(false);
	}

	private void forget() {
		// Phone, password and code are checked in that order. The first one that fails shows its
		// own message and ends the method before any request.
		String phone = edPhone.getText().toString().trim();
		if (!RegisterUtil.validatePhone(phone)) {
			new SweetAlertDialog(this).setTitleText("请正确输入你的手机号！").show();
			return;
		}

		String pwd = edPasswd.getText().toString().trim();
		if (!RegisterUtil.validatePassword(pwd)) {
			new SweetAlertDialog(this).setTitleText("请输入不少于6位的新密码！")
					.show();
			return;
		}

		String code = edCode.getText().toString().trim();
		if (!RegisterUtil.validateCode(code)) {
			new SweetAlertDialog(this).setTitleText("请输入短信验证码！").show();
			return;
		}

		// The progress dialog shown in onStart is removed in both onSuccess and onFailure.
		_userApi.forget(phone, pwd, code, new PanLvApi.ApiCallBack() {
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				removeProgressDialog();
				String data = ErrorCode.getData(getBaseContext(),
						responseInfo.result);
				// Only data equal to "1" counts as success. Empty data or any other value leaves
				// the screen open, with no message from this method.
				if (!TextUtils.isEmpty(data) && data.equals("1")) {
					showToast("密码修改成功");
					finish();
				}
			}

			@Override
			public void onFailure(HttpException error, String message) {
				super.onFailure(error, message);
				removeProgressDialog();
				showToast("网络异常");
			}
		});
	}

	private void getcode() {
		String phone = edPhone.getText().toString().trim();
		if (!RegisterUtil.validatePhone(phone)) {
			new SweetAlertDialog(this).setTitleText("请正确输入你的手机号！").show();
			return;
		}
		// The countdown starts before the request is sent and is not stopped by its outcome. The
		// button therefore stays disabled for the full 30 seconds, even after a network failure.
		startCountDownTimer();
		_userApi.getCode(phone, 1, new PanLvApi.ApiCallBack() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				String data = ErrorCode.getData(getBaseContext(),
						responseInfo.result);
				// Any non-empty data is taken as sent. Its value is not checked, unlike the "1"
				// test in forget().
				if (!TextUtils.isEmpty(data)) {
					showToast_HR("验证码已发送至你的手机，请注意查收！");
				}
			}

			@Override
			public void onFailure(HttpException error, String message) {
				super.onFailure(error, message);
				showToast_HR(getResources().getString(R.string.toast_network));
			}
		});
	}

}
