/*
 * Shows a modal warning that the account was signed in on another device, after logging the user
 * out right away. On creation it signs out of the third-party platform that matches the user's
 * login type, then runs the application-wide logout, then shows the message. The dialog can be
 * closed only with its OK button, which broadcasts the logout action and finishes; outside touches
 * and Back are ignored.
 */
package com.hr.ufood.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.hr.ufood.application.MyApplication;
import com.hr.ufood.manager.ThrirdLoginManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zero.hcd.ui.R;

public class MyDialogActivity extends Activity {
    @ViewInject(R.id.mydialog_ok)
    private TextView tvOk;
    @ViewInject(R.id.mydialog_text)
    private TextView tvText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mydialog_activity);
        ViewUtils.inject(this);
        // Keeps the dialog open on outside touches, so OK is the only way to close it.
        setFinishOnTouchOutside(false);
        String msg = "警告：您的帐号在另一台设备上登录，如有异常，请及时与我们联系！";
        // Third-party sign-out reads fromType from the current user info and runs before
        // MyApplication's logout.
        logout();
        MyApplication.getInstance().logout();
        tvText.setText(msg);
        tvOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The "com.hr.ufood.ACTION_Logout" broadcast is sent before finishing, for any
                // registered receivers.
                sendBroadcast(new Intent("com.hr.ufood.ACTION_Logout"));
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true; other keys get default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void logout() {
        // fromType 1 signs out of QQ, 2 of Sina and 3 of WeChat; any other value skips third-party
        // sign-out.
        int type = MyApplication.getInstance().getUserInfoVo().getFromType();
        switch (type) {
            case 1:
                ThrirdLoginManager tq = new ThrirdLoginManager(this, null);
                tq.logout(SHARE_MEDIA.QQ);
                break;
            case 2:
                ThrirdLoginManager ts = new ThrirdLoginManager(this, null);
                ts.logout(SHARE_MEDIA.SINA);
                break;
            case 3:
                ThrirdLoginManager tw = new ThrirdLoginManager(this, null);
                tw.logout(SHARE_MEDIA.WEIXIN);
                break;

        }
    }
}
