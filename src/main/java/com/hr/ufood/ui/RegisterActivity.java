/*
 * Registers a new account from phone, password, name, sex, agreement tick and SMS code, and can
 * request that code. Taps on the six interactive views all arrive in myclink, which dispatches by
 * comparing the clicked view with the injected fields. getcode checks the phone, starts a
 * 30-second countdown that disables the code button, then asks UserApi for a code. register checks
 * the form in a fixed order, stopping at the first failure with a dialog, then calls
 * UserApi.register. On a successful response the returned user is stored in MyApplication as
 * logged in, LoginActivity is closed, a login-success broadcast is sent and this activity
 * finishes.
 */
package com.hr.ufood.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hr.ufood.Vo.UserInfoVo;
import com.hr.ufood.api.ErrorCode;
import com.hr.ufood.api.PanLvApi;
import com.hr.ufood.api.UserApi;
import com.hr.ufood.application.MyApplication;
import com.hr.ufood.ui.base.HRTitleActivity;
import com.hr.ufood.utils.RegisterUtil;
import com.hr.ufood.widget.ClearEditText;
import com.hr.ufood.widget.sweetalert.SweetAlertDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.milatec.frame.tool.AppManager;
import com.zero.hcd.ui.R;

public class RegisterActivity extends HRTitleActivity {

	@ViewInject(R.id.register_enter)
	private TextView tvRegister; // 注册
	@ViewInject(R.id.register_sex_boy_layout)
	private LinearLayout llBoy; // 男
	@ViewInject(R.id.register_sex_girl_layout)
	private LinearLayout llGirl; // 女
	@ViewInject(R.id.register_protocol_checked)
	private TextView protocol; // 是否同意协议 默认同意
	@ViewInject(R.id.protocol_text)
	private TextView protocol_text; // 协议文字
	@ViewInject(R.id.register_sex_boy_checked)
	private TextView tvBoy; // 男 button
	@ViewInject(R.id.register_sex_girl_checked)
	private TextView tvGirl; // 女 button
	@ViewInject(R.id.register_name)
	private ClearEditText edName; // 姓名
	@ViewInject(R.id.register_uid)
	private ClearEditText edPhone; // 手机号
	@ViewInject(R.id.register_pwd)
	private ClearEditText edPasswd; // 密码
	@ViewInject(R.id.register_code)
	private ClearEditText edCode; // 验证码
	@ViewInject(R.id.register_getcode)
	private TextView tvGetCode;
	// -1 未选择 0 女 1 男 ；
	private int sex = -1;
	/**
	 * The parity stands for the agreement tick: even means ticked, odd means unticked, and
	 * register refuses odd values. Starting at 4 gives the default ticked state, and each tap adds
	 * one: 4 goes to 5 (unticked), then 5 goes to 6 (ticked again).
	 */
	private int protoco_type = 4;
	/**
	 * Countdown for the get-code button; it is replaced on each code request and cancelled in
	 * onDestroy.
	 */
	private CountDownTimer timer;
	private UserApi _userApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.register_activity;
	}

	@Override
	protected void initTitle() {

	}

	@Override
	protected void initialized() {
		_userApi = new UserApi();
		// Starts with no sex chosen, so register asks for a choice before submitting.
		sex = -1;

	}

	@Override
	protected void requestData() {

	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			try {
				// cancel stops further ticks but does not invoke onFinish, so onFinish is called
				// by hand to restore the label and re-enable the button. Exceptions are swallowed
				// so that super.onDestroy still runs.
				timer.cancel();
				timer.onFinish();
			} catch (Exception e) {
			}
		}
		super.onDestroy();
	}

	private void sexAction() {
		// Only called after myclink sets sex to 0 or 1, so the else branch means male. The chosen
		// option gets checked_icon and the other gets check_icon.
		if (sex == 0) {
			tvGirl.setBackgroundResource(R.drawable.checked_icon);
			tvBoy.setBackgroundResource(R.drawable.check_icon);
		} else {
			tvGirl.setBackgroundResource(R.drawable.check_icon);
			tvBoy.setBackgroundResource(R.drawable.checked_icon);
		}
	}

	/**
	 * @Description：协议
	 */
	private void protocoAction() {
		// Both branches increment, so a tap only flips the parity. An even value shows check_icon
		// and moves to odd (unticked); an odd value shows checked_icon and moves to even (ticked).
		if (protoco_type % 2 == 0) {
			protocol.setBackgroundResource(R.drawable.check_icon);
			protoco_type++;
		} else {
			protocol.setBackgroundResource(R.drawable.checked_icon);
			protoco_type++;
		}
	}

	@OnClick({ R.id.register_getcode, R.id.register_enter,
			R.id.register_sex_boy_layout, R.id.register_sex_girl_layout,
			R.id.register_protocol_checked, R.id.protocol_text })
	public void myclink(View v) {
		// Dispatch is by reference identity on the injected views; a view that matches none of the
		// six branches is ignored.
		if (tvGetCode == v) {
			getcode();// 获取验证码
		} else if (tvRegister == v) {
			register();// 注册
		} else if (llBoy == v) {
			sex = 1;
			sexAction();
		} else if (llGirl == v) {
			sex = 0;
			sexAction();
		} else if (protocol == v) {
			protocoAction();
		} else if (protocol_text == v) {
			startActivity(ArticleActivity.class, null);
		}
	}

	/**
	 * @Description： 30秒倒计时
	 */
	private synchronized void startCountDownTimer() {
		// Finishing any running timer first re-enables the button, and replacing it leaves only
		// one countdown driving the label.
		if (timer != null) {
			timer.cancel();
			timer.onFinish();
		}
		// 30000 ms in total with 1000 ms ticks, so the label counts down in whole seconds.
		timer = new CountDownTimer(30000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division truncates, so with 29,600 ms left the label reads "重新获取(29)".
				tvGetCode.setText("重新获取("
						+ (millisUntilFinished / 1000 + ")"));
			}

			@Override
			public void onFinish() {
				tvGetCode.setText("重新获取");
				tvGetCode.setEnabled(true);
			}
		};
		timer.start();
		tvGetCode.setEnabled(false);
	}

	/**
	 * @Description:注册
	 */
	private void register() {

		String phone = edPhone.getText().toString().trim();
		// The checks run in order: phone, password, name, sex, agreement, code. Each tap shows
		// only the first rule that fails.
		if (!RegisterUtil.validatePhone(phone)) {
			new SweetAlertDialog(this).setTitleText("请正确输入你的手机号！").show();
			return;
		}

		String pwd = edPasswd.getText().toString().trim();
		if (!RegisterUtil.validatePassword(pwd)) {
			new SweetAlertDialog(this).setTitleText("请输入不少于6位的密码！").show();
			return;
		}

		String name = edName.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			new SweetAlertDialog(this).setTitleText("请输入姓名！").show();
			return;
		}

		if (sex == -1) {
			new SweetAlertDialog(this).setTitleText("请选择性别！").show();
			return;
		}

		if (protoco_type % 2 == 1) {
			new SweetAlertDialog(this).setTitleText("请勾选协议！").show();
			return;
		}

		String code = edCode.getText().toString().trim();
		if (!RegisterUtil.validateCode(code)) {
			new SweetAlertDialog(this).setTitleText("请输入短信验证码！").show();
			return;
		}

		_userApi.register(phone, pwd, name, sex, code,
				new PanLvApi.ApiCallBack() {
					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog();
					}
					// 响应成功
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						super.onSuccess(arg0);
						removeProgressDialog();
						// ErrorCode.getData extracts the payload from the raw response. When it is
						// empty, this handler shows nothing further and the activity stays open.
						String data = ErrorCode.getData(RegisterActivity.this.getBaseContext(), arg0.result);
						if (!TextUtils.isEmpty(data)) {
							try {
								JSONObject jsonObject = JSON.parseObject(data);
								String uid = jsonObject.getString("uid");
								String phone = jsonObject.getString("phone");
								String password = jsonObject.getString("password");
								// The key is "infor"; it holds a nested JSON string that is parsed
								// into the user record below.
								String info = jsonObject.getString("infor");
								int from_type = jsonObject.getIntValue("from_type");
								// 解析个人信息
								UserInfoVo userInfoVo = JSON.parseObject(info, UserInfoVo.class);
								// The top-level uid, password, phone (stored as username) and
								// from_type overwrite whatever the nested record carried.
								userInfoVo.setUid(uid);
								userInfoVo.setPassword(password);
								userInfoVo.setUsername(phone);
								userInfoVo.setFromType(from_type);
								if (userInfoVo != null) {
									// The user and the login flag are stored before LoginActivity
									// is closed and the broadcast is sent, so the new session is
									// already in MyApplication when
									// com.hr.ufood.ACTION_Login_success goes out.
									MyApplication.getInstance().setUserInfoVo(userInfoVo);
									MyApplication.getInstance().setLogin(true);
									AppManager.getInstance().killActivity(LoginActivity.class);
									sendBroadcast(new Intent("com.hr.ufood.ACTION_Login_success"));
									finish();
									return;
								} else {
									showToast_HR("注册失败！");
									return;
								}
							} catch (Exception e) {
								// Parse errors end here with a failure toast. If "infor" is
								// missing, the record is null and the setUid call throws, which
								// also lands here. The progress dialog was already removed above.
								showToast_HR("注册失败！");
								return;
							}
						}
					}
					// 响应失败
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						super.onFailure(arg0, arg1);
						// The progress dialog is dismissed on both outcomes, matching
						// showProgressDialog in onStart.
						removeProgressDialog();
						showToast("网络异常");
						return;
					}
				});
	}

	/**
	 * @Description:获取验证码
	 */
	private void getcode() {
		String phone = edPhone.getText().toString().trim();
		if (!RegisterUtil.validatePhone(phone)) {
			new SweetAlertDialog(this).setTitleText("请正确输入你的手机号！").show();
			return;
		}

		// The countdown starts before the request is sent, so the button stays disabled for the
		// full 30 seconds even if the request fails.
		startCountDownTimer();

		_userApi.getCode(phone, 0, new PanLvApi.ApiCallBack() {
				// 响应成功
				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					super.onSuccess(arg0);
					String data = ErrorCode.getData(RegisterActivity.this.getBaseContext(), arg0.result);
					if (!TextUtils.isEmpty(data)) {
						// The confirmation toast appears only when ErrorCode.getData yields a
						// non-empty payload.
						showToast_HR("验证码已发送至你的手机，请注意查收！");
						return;
					}
				}

				// 响应失败
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					super.onFailure(arg0, arg1);
					showToast_HR(getResources().getString(R.string.toast_network));
					return;
				}
			});
	}
}
