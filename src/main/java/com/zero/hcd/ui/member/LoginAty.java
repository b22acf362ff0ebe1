/*
 * Signs a member in with a phone number and an SMS code. Both buttons go through onClick, which
 * checks the phone before asking registerLog to send a code or to log in, with this activity as
 * the callback. onComplete sorts each reply by whether the request URL contains "getCode" or
 * "doLogin". A successful code request starts a 60-second countdown that locks the get-code
 * button, and onDestroy cancels that countdown.
 */
package com.zero.hcd.ui.member;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.view.ClearEditText;
import cn.zero.android.common.view.FButton;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.milatec.frame.tool.Commonly;
import com.milatec.frame.tool.Toolkit;
import com.zero.hcd.http.RegisterLog;
import com.zero.hcd.ui.BaseAty;
import com.zero.hcd.ui.R;

import java.util.Map;

/**
 * @des 登录
 *
 * Sign-in with the phone number and the SMS code sent to it (RegisterLog/getCode, doLogin). On
 * success the member becomes the application's user info and the screen returns RESULT_OK.
 */
public class LoginAty extends BaseAty {

	@ViewInject(R.id.aty_login_textPhone)
	private ClearEditText textPhone;
	@ViewInject(R.id.aty_login_textCode)
	private ClearEditText textCode;
	@ViewInject(R.id.aty_login_fbtnGetCode)
	private FButton fbtnGetCode;

	private RegisterLog registerLog;
	/**
	 * The latest countdown, kept so onDestroy can cancel it; startCountDownTimer replaces it on
	 * each successful code request.
	 */
	private CountDownTimer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.setTitle("登录");
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			// Cancelling stops onTick and onFinish from writing to fbtnGetCode after the screen is
			// gone.
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_login;
	}

	@Override
	protected void initialized() {
		// onClick uses registerLog without a null check, so it has to exist before either button
		// can be tapped.
		registerLog = new RegisterLog();
	}

	@Override
	protected void requestData() {
	}

	@Override
	@OnClick({ R.id.aty_login_fbtnGetCode, R.id.aty_login_fbtnLogin })
	public void onClick(View view) {
		// The phone is read once for both buttons, and each branch validates it before sending
		// anything, so no request goes out with an empty or malformed number.
		String phone = Commonly.getViewText(textPhone);
		switch (view.getId()) {
		case R.id.aty_login_fbtnGetCode:
			if (!checkPhone(phone)) {
				return;
			}
			showProgressDialog();
			registerLog.getCode(phone, this);
			break;
		case R.id.aty_login_fbtnLogin:
			if (!checkPhone(phone)) {
				return;
			}
			String vc = Commonly.getViewText(textCode);
			// An empty code is stopped here; its format is left to the server.
			if (TextUtils.isEmpty(vc)) {
				showToast("请输入验证码");
				return;
			}
			showProgressDialog();
			registerLog.doLogin(phone, vc, this);
			break;
		default:
			break;
		}
	}

	/**
	 * Empty is tested before format, so a blank field gets "请输入手机号码" and never the format message;
	 * the toast names the first failed check and the result is false.
	 */
	private boolean checkPhone(String phone) {
		if (TextUtils.isEmpty(phone)) {
			showToast("请输入手机号码");
			return false;
		}
		if (!Toolkit.isMobile(phone)) {
			showToast("手机格式不正确");
			return false;
		}
		return true;
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
		// The two URL tests are separate ifs, and each matches by substring.
		if (requestUrl.contains("getCode")) {
			// The countdown starts only on flag "success", but the server's message is toasted
			// either way, so a failure shows its text and the button stays enabled.
			if ("success".equals(map.get("flag"))) {
				startCountDownTimer();
			}
			showToast(map.get("message"));
		}
		if (requestUrl.contains("doLogin")) {
			showToast(map.get("message"));
			// "data" is itself a JSON string inside the flat map, so it is parsed a second time
			// before it is stored as user info; RESULT_OK tells the caller that sign-in happened.
			if ("success".equals(map.get("flag"))) {
				application.setUserInfo(JSONUtils.parseKeyAndValueToMap(map.get("data")));
				setResult(RESULT_OK);
				finish();
			}
		}
		super.onComplete(requestUrl, jsonStr);
	}

	/**
	 * 60秒内不能再次获取验证码
	 */
	private void startCountDownTimer() {
		fbtnGetCode.setEnabled(false);
		// 60000 ms in all with a tick every 1000 ms; integer division truncates, so 59400 ms left
		// shows as "重新获取(59)".
		timer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				fbtnGetCode.setText("重新获取(" + millisUntilFinished / 1000 + ")");
			}

			@Override
			public void onFinish() {
				// The button comes back only once the full 60 seconds have passed, or never if
				// onDestroy cancelled the timer first.
				fbtnGetCode.setText("重新获取");
				fbtnGetCode.setEnabled(true);
			}
		};
		timer.start();
	}
}
