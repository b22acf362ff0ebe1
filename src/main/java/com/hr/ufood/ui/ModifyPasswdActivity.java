/*
 * Changes the login password: the title bar's left action cancels, and the right action hides the
 * keyboard, validates the three fields and calls UserApi.modifyPassword for the current user.
 * Validation stops at the first failing check and reports it in a dialog, while the server call
 * shows a progress dialog that is removed on success or failure.
 */
package com.hr.ufood.ui;

import android.text.TextUtils;
import android.widget.EditText;

import com.hr.ufood.api.ErrorCode;
import com.hr.ufood.api.PanLvApi;
import com.hr.ufood.api.UserApi;
import com.hr.ufood.ui.base.HRTitleActivity;
import com.hr.ufood.utils.RegisterUtil;
import com.hr.ufood.widget.sweetalert.SweetAlertDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zero.hcd.ui.R;

/**
 * 修改密码
 */
public class ModifyPasswdActivity extends HRTitleActivity {
    @ViewInject(R.id.etOldPwd)
    private EditText etOldPwd;
    @ViewInject(R.id.etNewPwd)
    private EditText etNewPwd;
    @ViewInject(R.id.etNewPwd2)
    private EditText etNewPwd2;

    @Override
    protected void initTitle() {
        setTitleLeft("取消");
        setTitleContent("修改登录密码");
        setTitleTxtRight("确定");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.modifypasswd_activity;
    }

    @Override
    protected void initialized() {
        baseInit();
    }

    @Override
    protected void requestData() {

    }

    @Override
    protected void titleBtnLeft() {
        super.titleBtnLeft();
        finish();
    }

    @Override
    protected void titleTxtRight() {
        super.titleTxtRight();
        hideSoftKeyboard();
        modifyPwdMethod();
    }

    /**
     * Checks run in the order old password, new password, confirmation, then equality, so only the
     * first problem is reported; the dialog texts ask for at least six characters.
     */
    private void modifyPwdMethod() {
        String oldPwd = etOldPwd.getText().toString();
        String newPwd = etNewPwd.getText().toString();
        String newPwd2 = etNewPwd2.getText().toString();
        if (!RegisterUtil.validatePassword(oldPwd)) {
            new SweetAlertDialog(this).setTitleText("请输入不少于6位的原密码！")
                    .show();
        } else if (!RegisterUtil.validatePassword(newPwd)) {
            new SweetAlertDialog(this).setTitleText("请输入不少于6位的新密码！")
                    .show();
        } else if (!RegisterUtil.validatePassword(newPwd2)) {
            new SweetAlertDialog(this).setTitleText("请输入不少于6位的新密码！")
                    .show();
        } else if (!newPwd.equals(newPwd2)) {
            new SweetAlertDialog(this).setTitleText("两次输入的新密码不相同！")
                    .show();
        } else {
            // Sends the user's uid with the old and new passwords; the confirmation is only
            // compared locally and never sent.
            UserApi userApi = new UserApi();
            userApi.modifyPassword(getUserInfoVo().getUid(), oldPwd, newPwd,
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
                            // ErrorCode.getData extracts the payload from the raw response. The
                            // screen closes only when that payload is non-empty; otherwise it
                            // stays open with no toast from this callback.
                            String data = ErrorCode.getData(getBaseContext(),
                                    responseInfo.result);
                            if (!TextUtils.isEmpty(data)) {
                                ModifyPasswdActivity.this.showToast("修改成功");
                                finish();
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            super.onFailure(error, msg);
                            removeProgressDialog();
                            // A network or HTTP failure keeps the screen open so the user can try
                            // again.
                            ModifyPasswdActivity.this.showToast("修改失败");
                        }
                    });
        }
    }
}
