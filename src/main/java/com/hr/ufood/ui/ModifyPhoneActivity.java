/*
 * Handles changing the signed-in user's phone number: it checks the typed number, requests an SMS
 * code, then submits number and code and reports the result to the caller. Tapping "get code"
 * validates the phone, starts a 30-second countdown on the button and calls UserApi.getCode.
 * Tapping commit validates phone and code, calls UserApi.modifyPhone and, on success, stores an
 * updated copy of the user info and finishes with the new number. The countdown timer is the only
 * state shared between clicks and the lifecycle; onDestroy cancels it.
 */
package com.hr.ufood.ui;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.hr.ufood.Vo.UserInfoVo;
import com.hr.ufood.api.ErrorCode;
import com.hr.ufood.api.PanLvApi;
import com.hr.ufood.api.UserApi;
import com.hr.ufood.ui.base.HRTitleActivity;
import com.hr.ufood.utils.RegisterUtil;
import com.hr.ufood.widget.ClearEditText;
import com.hr.ufood.widget.sweetalert.SweetAlertDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zero.hcd.ui.R;

/**
 * 修改手机号时，验证码的获取
 */
public class ModifyPhoneActivity extends HRTitleActivity {
    /**
     * Passed to setResult as the result code, together with a "phone" extra, when the change
     * succeeds.
     */
    private static final int MODIFYPHONE_REQUESTCODE = 1003;
    @ViewInject(R.id.etPhone)
    private ClearEditText etPhone;
    @ViewInject(R.id.etCode)
    private ClearEditText etCode;
    @ViewInject(R.id.tvGetCode)
    private TextView tvGetCode;
    @ViewInject(R.id.tvCommit)
    private TextView tvCommit;
    /**
     * At most one countdown is kept here; startCountDownTimer replaces it and onDestroy cancels
     * it.
     */
    private CountDownTimer timer;
    /**
     * Created in initialized(), so both click handlers depend on that having run first.
     */
    private UserApi _userApi;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_modifyphone;
    }

    @Override
    protected void initTitle() {
        setBtnBack();
        setTitleContent("修改手机号");
    }

    @Override
    protected void initialized() {
        baseInit();
        _userApi = new UserApi();
    }

    @Override
    protected void requestData() {
    }

    @Override
    protected void onDestroy() {
        // cancel() alone does not fire onFinish, so it is called directly to reset the button
        // label; any exception is swallowed so super.onDestroy still runs.
        if (timer != null) {
            try {
                timer.cancel();
                timer.onFinish();
            } catch (Exception e) {
            }
        }
        super.onDestroy();
    }

    /**
     * 倒计时
     */
    private synchronized void startCountDownTimer() {
        if (timer != null) {
            timer.cancel();
            timer.onFinish();
        }
        // Runs for 30 seconds with one tick per second.
        timer = new CountDownTimer(30 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, e.g. 28999 ms left shows "重新获取(28)".
                tvGetCode.setText("重新获取(" + millisUntilFinished / 1000 + ")");
            }

            @Override
            public void onFinish() {
                tvGetCode.setText("重新获取");
                tvGetCode.setEnabled(true);
            }
        }.start();
        // The button stays disabled until onFinish re-enables it, which blocks repeat requests
        // during the countdown.
        tvGetCode.setEnabled(false);
    }

    /**
     * 修改手机号码
     */
    private void forget() {
        final String phone = etPhone.getText().toString().trim();
        if (!RegisterUtil.validatePhone(phone)) {
            new SweetAlertDialog(this).setTitleText("请正确输入你的手机号！").show();
            return;
        }
        String code = etCode.getText().toString().trim();
        if (!RegisterUtil.validateCode(code)) {
            new SweetAlertDialog(this).setTitleText("请输入短信验证码！").show();
            return;
        }
        // Sends the current user's uid with the new phone and code; the progress dialog shown in
        // onStart is removed in both onSuccess and onFailure.
        _userApi.modifyPhone(getUserInfoVo().getUid(), phone, code,
                new PanLvApi.ApiCallBack() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        super.onSuccess(responseInfo);
                        removeProgressDialog();
                        // 0 means success, 107 gets the "number already used by another user"
                        // toast, and every other code gets a generic failure toast.
                        int error = ErrorCode.getError(responseInfo.result);
                        if (error == 107) {
                            showToast_HR("该手机号已被其他用户使用了！");
                        } else if (error == 0) {
                            // The clone is edited and stored through setUserInfoVo, so the object
                            // returned by getUserInfoVo is not changed in place.
                            UserInfoVo infoVo = getUserInfoVo().clone();
                            infoVo.setUsername(phone);
                            setUserInfoVo(infoVo);
                            showToast("绑定成功");
                            // The caller receives the new number under "phone" with result code
                            // 1003 before this screen closes.
                            Intent more = new Intent();
                            more.putExtra("phone", phone);
                            setResult(MODIFYPHONE_REQUESTCODE, more);
                            finish();
                        } else {
                            showToast_HR("绑定失败！");
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        super.onFailure(error, msg);
                        removeProgressDialog();
                        showToast("网络异常");
                    }
                });
    }

    /**
     * 获取验证码
     */
    private void getcode() {
        String phone = etPhone.getText().toString().trim();
        if (!RegisterUtil.validatePhone(phone)) {
            new SweetAlertDialog(this).setTitleText("请正确输入你的手机号！").show();
            return;
        }
        startCountDownTimer();
        _userApi.getCode(phone, 0, new PanLvApi.ApiCallBack() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                // The success toast appears only when ErrorCode.getData returns non-empty text;
                // otherwise nothing is shown here.
                String msg = ErrorCode.getData(getBaseContext(), responseInfo.result);
                if (!TextUtils.isEmpty(msg)) {
                    showToast_HR("验证码已发送至你的手机，请注意查收！");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                // On network failure only a toast is shown, and the countdown keeps running.
                showToast_HR(getResources().getString(R.string.toast_network));
            }
        });
    }

    @OnClick({R.id.tvGetCode, R.id.tvCommit})
    public void myclink(View v) {
        if (tvGetCode == v) {
            getcode();
        } else if (tvCommit == v) {
            forget();
        }
    }
}
